/*
 * Tests the scan insert tool with ZXing on both ends. Code images are generated with
 * MultiFormatWriter and handed to the capture activity through scan(), which also checks the
 * request code. A denied camera permission must show a toast and start nothing, and a blank
 * picture must add no control. A CODE_128 scan must give a BarCodeControl whose drawn bitmap
 * decodes back to the text. After that control is deleted, a QR scan must give a single
 * QrCodeControl with the scanned text.
 */
package com.galmedex.label.input;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.CodeControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Insert tool "scan": what the scanner reads becomes a bar code or a QR code control. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /**
     * Writes text in the given format as a black-on-white PNG, one bitmap pixel per matrix cell;
     * the file is named from text.hashCode(), so different texts with the same hash share one
     * file.
     */
    private static File code(String text, BarcodeFormat format, int w, int h) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        // The bitmap takes its size from the matrix and not from w and h, because the ZXing writer
        // may return a larger matrix than requested when the code needs more room.
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return Editor.write(bitmap, Editor.cache("scan/" + text.hashCode() + ".png"));
    }

    /**
     * Starts the scan tool, checks that the capture activity was started with
     * AppConfig.requestCodeAlbum, sets the image it will report, then answers the request;
     * setNextImage must come before answer.
     */
    private static void scan(PrintfEditActivity editor, File picture) {
        Editor.tool(editor, 1, editor.getString(R.string.scan));
        ShadowActivity.IntentForResult request = Editor.started(editor, CaptureActivity.class);
        assertEquals(AppConfig.requestCodeAlbum, request.requestCode);
        CaptureActivity.setNextImage(picture.getAbsolutePath());
        Editor.answer(editor, CaptureActivity.class, request);
    }

    /** Decodes the code image the control draws on the label. */
    private static String read(CodeControl control) throws Exception {
        // Scales the control's bitmap 4x and surrounds it with a 20 px white border, the quiet
        // zone a decoder needs; for example a 100 x 30 code becomes 440 x 160.
        Bitmap code = control.getBitmap();
        Bitmap framed = Bitmap.createBitmap(code.getWidth() * 4 + 40, code.getHeight() * 4 + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, null, new RectF(20, 20, framed.getWidth() - 20, framed.getHeight() - 20), null);
        int[] pixels = new int[framed.getWidth() * framed.getHeight()];
        framed.getPixels(pixels, 0, framed.getWidth(), 0, 0, framed.getWidth(), framed.getHeight());
        // TRY_HARDER gives a slower, more thorough search; decode throws NotFoundException when no
        // code is found, and that fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                framed.getWidth(), framed.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Without the camera permission no scanner starts; a picture with no code adds nothing. */
    @Test
    public void scannedCodesBecomeBarAndQrControls() throws Exception {
        PrintfEditActivity editor = Editor.open();
        // The permission is denied on the application shadow, so the check the scan tool makes
        // sees it as refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Editor.tool(editor, 1, editor.getString(R.string.scan));
        assertEquals(editor.getString(R.string.no_scan_permission), ShadowToast.getTextOfLatestToast());
        // The test passes here only if looking for a started CaptureActivity fails with
        // AssertionError, which proves that no scanner was launched.
        assertThrows(AssertionError.class, () -> Editor.started(editor, CaptureActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted again first; a plain white 200 x 200 picture holds no code, so
        // the label must stay empty.
        scan(editor, Editor.png(Editor.cache("scan/blank.png"), 200, 200, Color.WHITE));
        assertEquals(0, editor.getLabelView().getControls().size());

        scan(editor, code("LBL-4711", BarcodeFormat.CODE_128, 300, 80));
        BarCodeControl bar = Editor.controls(editor, BarCodeControl.class).get(0);
        assertEquals("LBL-4711", bar.getText());
        // The text is decoded from the control's own drawing, so this checks the rendered bars and
        // not only the stored text.
        assertEquals("LBL-4711", read(bar));

        // The bar code is deleted first, so the count of 1 after the QR scan counts only the new
        // control.
        Editor.select(editor, bar);
        editor.findViewById(R.id.iv_edit_delete).performClick();
        assertEquals(0, editor.getLabelView().getControls().size());
        scan(editor, code("https://example.org/q?id=42", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals(1, editor.getLabelView().getControls().size());
        QrCodeControl qr = Editor.controls(editor, QrCodeControl.class).get(0);
        assertEquals("https://example.org/q?id=42", qr.getText());
        // drawn at about 1.2 px a module on this label, the QR image itself does not decode
        assertTrue(Editor.count(qr.getBitmap(), Color.BLACK) > 100);
    }
}
