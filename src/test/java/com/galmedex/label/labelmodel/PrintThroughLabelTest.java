/*
 * Prints a label three times through a BluetoothPrinter whose sent bytes are read back. label()
 * connects the shared PrintManager, sets the model to TSPL and builds a label with a QR code
 * numbered from 1001 and a bar code bound to an Excel column. It also resizes the QR code by its
 * handles. jobs() turns each TSPL BITMAP job into an image at K pixels a dot inside an M pixel
 * white margin, and decode() reads one code format from it as a scanner would. @After resets the
 * shared printer state.
 */
package com.galmedex.label.labelmodel;

import android.graphics.RectF;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.excel.XlsModel;
import com.galmedex.label.serialize.NumberSequence;
import com.galmedex.label.serialize.SerializeBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Printing through the model: copies of one label, and a run in which serials and Excel rows step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PrintThroughLabelTest {
    private PrintManager printer;

    /** A label with a QR code numbered 1001.. and a bar code bound to an Excel column. */
    private PrintfEditActivity label() {
        // The printer is a process-wide instance, so its connection and model must be reset after
        // each test.
        printer = PrintManager.getInstance(RuntimeEnvironment.getApplication());
        printer.setPrinterConnection(new BluetoothPrinter(RuntimeEnvironment.getApplication(), null, printer.handler));
        printer.getPrinterInfo().setModelNumber("TSPL"); // as the printer reports it: TSPL bitmap jobs
        // Clears the data sent so far, so jobs() sees only this test's print run.
        BluetoothPrinter.clear();

        PrintfEditActivity a = LabelSteps.newLabel("40", "30");
        LabelView lv = a.getLabelView();
        QrCodeControl qr = (QrCodeControl) LabelSteps.insert(a, a.getString(R.string.qr_code));
        qr.changContent("1001");
        // Three numbers from 1001 on, one for each copy printed below.
        LabelSteps.numbered(qr, 3);
        // sized up with its handles: the box first grows down, then the code grows with a drag to the right
        RectF box = qr.getSelectRect();
        float size = qr.getW();
        // The tap selects the QR code, so the two drags below grab its handles.
        LabelSteps.tap(lv, box.centerX(), box.centerY());
        LabelSteps.drag(lv, box.centerX(), box.bottom, 0, size);
        box = qr.getSelectRect();
        // The box is read again because the first drag changed it; the second drag starts at the
        // new right edge.
        LabelSteps.drag(lv, box.right, box.centerY(), size, 0);
        assertTrue(qr.getW() > 1.5f * size);
        // The code must grow by more than half and stay square within 1 px.
        assertEquals(qr.getW(), qr.getH(), 1);

        XlsModel sheet = new XlsModel();
        sheet.setSheetName("Sheet1");
        sheet.setColumnNames(Arrays.asList("name", "code"));
        // Column data as lists, one per column in setColumnNames order: index 0 is name, index 1
        // is code.
        sheet.setJudgeData(new List[]{Arrays.asList("n1", "n2", "n3"), Arrays.asList("C-1", "C-2", "C-3")});
        lv.setExcelData(0, Collections.singletonList(sheet), "list.xls");
        BarCodeControl bar = (BarCodeControl) LabelSteps.insert(a, a.getString(R.string.qc_code));
        // A FILE sequence takes its values from the code column, so print i gets C-(i+1).
        bar.setSerializeBase(new NumberSequence(SerializeBase.SerializeType.FILE));
        bar.getSerializeBase().setValues(sheet.getJudgeData()[1]).setColumnName("code");
        bar.changContent("C-1");
        // Moves the bar code to the lower half of the label, below the QR code, so each code can
        // be decoded without overlap.
        bar.changLeftAndTop(0, lv.getHeight() / 2f);
        bar.notifySelectChange(lv.getWidth() / 2f, 0, true);
        return a;
    }

    @After
    public void disconnect() {
        printer.setPrinterConnection(null);
        printer.getPrinterInfo().setModelNumber(null);
    }

    @Test
    public void runStepsSerialsAndExcelRows() throws Exception {
        LabelView lv = label().getLabelView();
        // Three copies; each must carry the next serial and the next Excel row.
        lv.printRepeated(3);
        List<RGBLuminanceSource> jobs = jobs(3);
        for (int i = 0; i < 3; i++) {
            // Job i must read 1001 + i in the QR code and C-(i+1) in the bar code, e.g. job 2
            // reads 1003 and C-3.
            assertEquals(String.valueOf(1001 + i), decode(jobs.get(i), BarcodeFormat.QR_CODE));
            assertEquals("C-" + (i + 1), decode(jobs.get(i), BarcodeFormat.CODE_128));
        }
        // after the run the label shows its first record again
        TestSupport.idleUntil(() -> "1001".equals(lv.getControls().get(0).getText()), 5000);
        assertEquals("C-1", lv.getControls().get(1).getText());
    }

    /**
     * K is the pixels drawn per printer dot and M the white margin in pixels around each printout.
     */
    private static final int K = 3, M = 16;

    /** Waits for n TSPL BITMAP jobs; each comes back as its printout (a dot K x K pixels, white margin M). */
    private static List<RGBLuminanceSource> jobs(int n) throws Exception {
        // Splitting on PRINT gives one part more than the commands sent, so length > n means at
        // least n PRINT commands.
        TestSupport.idleUntil(() -> new String(BluetoothPrinter.sentBytes()).split("PRINT ").length > n, 30000);
        List<RGBLuminanceSource> jobs = new ArrayList<>();
        List<byte[]> sent = BluetoothPrinter.sentData();
        for (int i = 0; i < sent.size(); i++) {
            // ISO-8859-1 maps each byte to one char, so the text parts of the command read back
            // unchanged.
            String[] f = new String(sent.get(i), "ISO-8859-1").split(",");
            if (f[0].startsWith("BITMAP ")) {
                // In a TSPL BITMAP command, field 2 is the width in bytes and field 3 the height
                // in dots; the raster comes in the next chunk sent.
                int bytes = Integer.parseInt(f[2]), h = Integer.parseInt(f[3]);
                // E.g. 40 bytes by 240 rows gives 40 * 8 * 3 + 32 = 992 by 240 * 3 + 32 = 752
                // pixels.
                int width = bytes * 8 * K + 2 * M, height = h * K + 2 * M;
                byte[] data = sent.get(i + 1);
                assertEquals(bytes * h, data.length);
                int[] pixels = new int[width * height];
                Arrays.fill(pixels, 0xFFFFFFFF);
                for (int y = 0; y < h * K; y++) {
                    for (int x = 0; x < bytes * 8 * K; x++) {
                        int dot = x / K, row = y / K; // bit 0 = black
                        // Bits are read most significant first, so dot 0 of each byte is bit 7.
                        boolean black = (data[row * bytes + dot / 8] >> (7 - dot % 8) & 1) == 0;
                        pixels[(y + M) * width + x + M] = black ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                jobs.add(new RGBLuminanceSource(width, height, pixels));
            }
        }
        // Exactly n BITMAP jobs must be found, no more.
        assertEquals(n, jobs.size());
        return jobs;
    }

    /** Reads the code from the printout as a scanner would. */
    private static String decode(RGBLuminanceSource printout, BarcodeFormat format) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricting the decoder to one format makes it read the QR code or the bar code on the
        // same printout separately.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(printout)), hints).getText();
    }
}
