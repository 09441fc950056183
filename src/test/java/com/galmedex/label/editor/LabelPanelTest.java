/*
 * Edits the label itself through the panel shown when nothing is selected, checking the label
 * model, the panel texts and the drawn result. The first test covers size, margins, print density,
 * direction, mirror, tail and a background picture, in one editor whose state builds up step by
 * step. The second shows that malformed or blank input leaves width and height as they were and
 * reports why. The text helper reads a row's text after asserting the row exists.
 */
package com.galmedex.label.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.background.ImageDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The label panel (page 2 with nothing selected). */
@RunWith(RobolectricTestRunner.class)
public class LabelPanelTest {

    @Test
    public void labelPanelSetsSizeMarginsDensityDirectionMirrorTailAndBackground() throws Exception {
        Editor e = Editor.open(Editor.sized("Panel", "40", "30"));
        View panel = e.panel();
        int oldWidth = e.label.getWidth(), oldHeight = e.label.getHeight();
        // The row shows one decimal and the unit, so 40 reads as 40.0 mm.
        assertEquals("40.0 mm", text(panel, R.id.tv_label_W));

        e.input(R.id.rl_label_w, "60");
        e.input(R.id.rl_label_h, "20");
        assertEquals(60f, e.label.getLabelWidth(), 0);
        assertEquals(20f, e.label.getLabelHeight(), 0);
        assertEquals("20.0 mm", text(panel, R.id.tv_label_H));
        Bitmap resized = e.drawn();
        // At 60 by 20 mm the drawn bitmap is 3 times as wide as it is tall, within 0.05, and its
        // pixel size differs from before.
        assertEquals(3.0, resized.getWidth() / (double) resized.getHeight(), 0.05);
        assertTrue(resized.getWidth() != oldWidth || resized.getHeight() != oldHeight);

        e.input(R.id.tv_f_label_paper_right_margin, "3");
        e.input(R.id.tv_f_label_paper_bottom_margin, "2");
        assertEquals(3, e.label.getRightMarginInt());
        assertEquals(2, e.label.getBottomMarginInt());
        // Margin rows show whole millimetres without a decimal, unlike the size rows.
        assertEquals("2 mm", text(panel, R.id.tv_f_label_paper_bottom_margin));
        // The margin popup opens on the margin set; confirming it as it is keeps it.
        e.click(R.id.tv_f_label_paper_right_margin);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming the popup with its preset text must leave the margin at 3, not reset it.
        assertEquals("3", ((TextView) popup.findViewById(R.id.et_pop)).getText().toString());
        popup.findViewById(R.id.determine).performClick();
        assertEquals(3, e.label.getRightMarginInt());

        e.input(R.id.rl_label_printf_concentration, "150");
        assertEquals(150, e.label.getPrintfConcentration());
        e.insert(0, TextControl.class);
        e.activity.findViewById(R.id.iv_edit_delete).performClick();
        // After a control is inserted and deleted, the label panel returns and still shows density
        // 150.
        assertEquals("150", text(e.panel(), R.id.tv_label_printf_concentration));

        e.click(R.id.tv_f_label_ninety);
        assertEquals(90, e.label.getPrintingDirection());

        // The tail row is hidden until mirror mode is on.
        assertEquals(View.GONE, panel.findViewById(R.id.rl_label_tail).getVisibility());
        e.click(R.id.iv_label_mirror);
        assertTrue(e.label.isMirrorMode());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_label_tail).getVisibility());
        e.input(R.id.rl_label_tail, "4");
        assertEquals(4f, e.label.getTailMm(), 0.001f);
        assertEquals("4.0 mm", text(panel, R.id.tv_label_tail));
        e.click(R.id.tv_f_label_tail_add);
        // One tail add raises 4.0 by 0.1 mm to 4.1.
        assertEquals(4.1f, e.label.getTailMm(), 0.001f);
        e.click(R.id.tv_f_label_tail_left);
        // Tail left is stored as direction 0.
        assertEquals(0, e.label.getTAIL_DIRECTION());

        // Background picture: "do not cut", then the gallery answers with a red picture.
        File png = new File(e.activity.getCacheDir(), "red.png");
        // A plain red 40 by 30 PNG makes it easy to check that the background was drawn.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        e.click(R.id.tv_label_back_pic);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is do not cut, so the picture is used as is, then the gallery
        // answers with the file.
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        e.answer(Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(e.label.getLabelViewBackgroundInterface() instanceof ImageDecoration);
        Bitmap drawn = e.drawn();
        // The centre pixel of the drawn label is pure red, so the picture covers the label.
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        e.click(R.id.tv_label_back_pic_clear);
        // Clearing replaces the image background with another kind.
        assertTrue(!(e.label.getLabelViewBackgroundInterface() instanceof ImageDecoration));
    }

    @Test
    public void badOrEmptyInputLeavesTheLabelAsItWas() {
        Editor e = Editor.open(Editor.sized("Panel", "40", "30"));
        // A letter O in place of a zero is refused with abnormal_data, and the width stays 40.
        e.input(R.id.rl_label_w, "4O");
        assertEquals(e.activity.getString(R.string.abnormal_data), ShadowToast.getTextOfLatestToast());
        assertEquals(40f, e.label.getLabelWidth(), 0);
        e.input(R.id.rl_label_h, " ");
        // Blank input gets a different toast and keeps the popup open for correction, and the
        // height stays 30.
        assertEquals(e.activity.getString(R.string.please_improve_the_parameters), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(30f, e.label.getLabelHeight(), 0);
    }

    /**
     * Fails the test if the id is missing from the panel, rather than throwing a null error.
     */
    private static String text(View panel, int id) {
        TextView v = panel.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }
}
