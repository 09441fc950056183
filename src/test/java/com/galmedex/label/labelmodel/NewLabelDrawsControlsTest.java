/*
 * Builds a new 40 x 30 mm label and checks its size, its 4:3 aspect and that it starts with no
 * dark pixels. drawn() then inserts one control of each kind through the tools: a CODE_39 bar
 * code, a picture, a horizontal and a vertical line, and a numbered text among them. Each edit is
 * applied, and drawn() checks that the label bitmap changed only around that control's rect and
 * has dark pixels there. Ten controls are expected at the end, and a snapshot of the whole label
 * is written under OUT.
 */
package com.galmedex.label.labelmodel;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.LineControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A new W x H mm label holds one control of each kind and draws each on the label bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NewLabelDrawsControlsTest {
    /**
     * Snapshots are written under target/label-model.
     */
    static final File OUT = new File("target/label-model");

    @Test
    public void newLabelHoldsAndDrawsOneControlOfEachKind() throws Exception {
        PrintfEditActivity a = LabelSteps.newLabel("40", "30");
        LabelView lv = a.getLabelView();
        assertEquals(40f, lv.getLabelWidth(), 0);
        assertEquals(30f, lv.getLabelHeight(), 0);
        // 40 / 30 mm is 4:3, so the view's pixel aspect must match within 0.02.
        assertEquals(4f / 3f, lv.getWidth() / (float) lv.getHeight(), 0.02f);
        Bitmap empty = LabelSteps.capture(lv);
        assertEquals(0, LabelSteps.darkIn(empty, new RectF(0, 0, lv.getWidth(), lv.getHeight())));

        drawn(a, R.string.text, null);
        BarCodeControl bar = (BarCodeControl) drawn(a, R.string.qc_code, c -> ((BarCodeControl) c).changType("CODE_39"));
        assertEquals("CODE_39", bar.getCurrentType());
        drawn(a, R.string.qr_code, null);
        // The picture needs no edit; the empty edit still makes drawn() idle once before
        // capturing.
        drawn(a, R.string.picture, c -> { });
        drawn(a, R.string.link, null);
        // The second line is turned vertical, so it must end up taller than wide.
        LineControl vertical = (LineControl) drawn(a, R.string.link, c -> ((LineControl) c).changPositionToV(true));
        assertTrue(vertical.getH() > vertical.getW());
        drawn(a, R.string.rectangle, null);
        drawn(a, R.string.table, null);
        drawn(a, R.string.data, null);
        // The serial text is numbered from its content, and the label must still show the first
        // value, 1001.
        TextControl serial = (TextControl) drawn(a, R.string.text, c -> {
            c.changContent("1001");
            LabelSteps.numbered((TextControl) c, 5);
        });
        assertEquals("1001", serial.getText());
        // Count check: ten drawn() calls, each of which added one control.
        assertEquals(10, lv.getControls().size());
        TestSupport.snapshot(lv, new File(OUT, "all-controls.png"));
    }

    /**
     * An edit applied to a freshly inserted control before it is captured; null means no edit and
     * no extra idle.
     */
    interface Edit {
        void apply(LabelControl c);
    }

    /** Inserts through the tool, applies an edit, and checks the new control drew dark pixels in its own area only. */
    private LabelControl drawn(PrintfEditActivity a, int toolId, Edit edit) throws Exception {
        // Returns the control it inserted. The area is the content rect joined with the select
        // rect, and anything changed outside it grown by 8 px fails.
        LabelView lv = a.getLabelView();
        String tool = a.getString(toolId);
        Bitmap before = LabelSteps.capture(lv);
        // The picture tool needs its gallery pick answered, so it goes through pickPicture and not
        // insert.
        LabelControl c = toolId == R.string.picture ? LabelSteps.pickPicture(a) : LabelSteps.insert(a, tool);
        assertNotNull(tool, c);
        if (edit != null) {
            edit.apply(c);
            TestSupport.idleUntil(() -> true, 0);
        }
        Bitmap after = LabelSteps.capture(lv);
        RectF area = new RectF(c.getContentRect());
        area.union(c.getSelectRect());
        // strokes (the label's 2.5 dp paint) are centred on the control's edges
        int[] changed = LabelSteps.changes(before, after, area, 8);
        String what = tool + " " + c.getClass().getSimpleName() + " " + area + " changed in/out " + changed[0] + "/" + changed[1];
        // More than 30 changed pixels near the control, none elsewhere, and more than 10 dark
        // pixels in its area.
        assertTrue(what, changed[0] > 30);
        assertEquals(what, 0, changed[1]);
        assertTrue(what, LabelSteps.darkIn(after, area) > 10);
        return c;
    }

}
