/*
 * Runs the editor's picture insert from start to finish: a 60 x 40 solid-blue PNG is written to
 * the cache, the insert tool is started, the crop question is declined, and the gallery
 * ACTION_PICK request is answered with that file's URI. The test then expects exactly one
 * BitmapControl, and more than 100 blue pixels in a snapshot of the label view.
 */
package com.galmedex.label.input;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Insert tool "picture": the gallery pick becomes an image control on the label. */
@RunWith(RobolectricTestRunner.class)
public class InsertPictureTest {

    @Test
    public void galleryPictureBecomesImageControl() throws Exception {
        PrintfEditActivity editor = Editor.open();
        // The blue fill is what the pixel count at the end looks for, so the colour must differ
        // from anything else the label draws.
        File picked = Editor.png(Editor.cache("gallery/blue.png"), 60, 40, Color.BLUE);

        Editor.tool(editor, 1, editor.getString(R.string.picture));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is pressed, so the gallery pick has to follow without a crop step.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // do not cut
        // The condition is already true and the timeout is zero, so this wait cannot fail; it only
        // gives queued work a turn before the started activities are read.
        Editor.waitFor(() -> true, 0);
        ShadowActivity.IntentForResult pick;
        do {
            // Requests started earlier are skipped until the pick is found; if no pick was
            // started, getNextStartedActivityForResult returns null and the loop ends the test
            // with an exception.
            pick = shadowOf(editor).getNextStartedActivityForResult(); // past the permission requests
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        // Answers the pick as a gallery would, with RESULT_OK and the file URI as the data.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Editor.waitFor(() -> true, 0);

        assertEquals(1, Editor.controls(editor, BitmapControl.class).size());
        Bitmap label = TestSupport.snapshot(editor.getLabelView(), new File("target/input/picture.png"));
        // The picture has 60 x 40 = 2400 pixels, so a count above 100 still passes when the image
        // is scaled down on the label.
        assertTrue("the picked picture is drawn on the label", Editor.count(label, Color.BLUE) > 100);
    }
}
