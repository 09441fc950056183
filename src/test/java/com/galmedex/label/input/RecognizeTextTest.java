/*
 * Tests text recognition from a photo. The word LABEL is drawn in large bold black on a white 640
 * x 200 bitmap and saved to the cache. The image entry of the distinguish tool must then start the
 * OCR CameraActivity with request code 106 and an output path from PhotoFiles. The camera is set
 * to return the saved picture, and the test waits for a TextControl whose text is exactly LABEL.
 */
package com.galmedex.label.input;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.PhotoFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.*;

/** File tool "distinguish", image: the text of a photographed picture becomes a text control (tesseract). */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTextTest {

    @Test
    public void pictureTextBecomesTextControl() throws Exception {
        Bitmap page = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text 110 px tall with its baseline at y 140 stays inside the 200 px height with white
        // space above and below, which gives recognition clear margins.
        paint.setTextSize(110);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText("LABEL", 60, 140, paint);
        File photo = Editor.write(page, Editor.cache("ocr/word.png"));

        PrintfEditActivity editor = Editor.open();
        Editor.tool(editor, 0, editor.getString(R.string.distinguish));
        Editor.pick(0); // image
        ShadowActivity.IntentForResult request = Editor.started(editor, CameraActivity.class);
        assertEquals(106, request.requestCode);
        // The camera has to write to the picture file PhotoFiles gives for this application.
        assertEquals(PhotoFiles.getPicFile(editor.getApplication()).getAbsolutePath(),
                request.intent.getStringExtra("outputFilePath"));
        // Set before the request is answered, so that the result carries the saved word picture
        // and not an empty capture.
        CameraActivity.setNextPicture(photo.getAbsolutePath());
        Editor.answer(editor, CameraActivity.class, request);

        // Polls for up to 60000 ms rather than checking once, so the control is only expected once
        // recognition has finished.
        Editor.waitFor(() -> !Editor.controls(editor, TextControl.class).isEmpty(), 60000);
        assertEquals("LABEL", Editor.controls(editor, TextControl.class).get(0).getText());
    }
}
