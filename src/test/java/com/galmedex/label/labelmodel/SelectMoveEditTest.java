/*
 * Drives touches and toolbar tools on a 40 by 30 label holding a rectangle and a QR code. One test
 * goes through single select and drag, copy, lock, delete with undo and redo, then multi-select
 * drag and clearing. The other drags a QR code past the top left corner and checks that its centre
 * stops there and that it can still be moved. Positions are compared with a 0.5 px tolerance.
 */
package com.galmedex.label.labelmodel;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Select (single and multi), move, copy, delete, lock, undo and redo act on the selected controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SelectMoveEditTest {

    @Test
    public void touchesAndToolsActOnTheSelectedControls() {
        PrintfEditActivity a = LabelSteps.newLabel("40", "30");
        LabelView lv = a.getLabelView();
        // A new label starts in single-select mode; the toolbar switch later turns it to
        // MODE_FREE.
        assertEquals(LabelView.MODE_SINGLE, lv.getMODE());
        LabelControl rect = LabelSteps.insert(a, a.getString(R.string.rectangle));
        // Inserted after the rectangle, the QR code is on top and wins a touch where the two
        // overlap.
        LabelControl qr = LabelSteps.insert(a, a.getString(R.string.qr_code));

        // single select: a touch picks the top control; a drag moves it
        RectF qrStart = new RectF(qr.getContentRect());
        // Dragging from the QR's centre selects it and moves it by exactly the finger's offset of
        // 500 by 300 px.
        LabelSteps.drag(lv, qrStart.centerX(), qrStart.centerY(), 500, 300);
        assertSame(qr, lv.getCurrentControl());
        assertEquals(qrStart.left + 500, qr.getContentRect().left, 0.5f);
        assertEquals(qrStart.top + 300, qr.getContentRect().top, 0.5f);
        Bitmap moved = LabelSteps.capture(lv);
        assertTrue(LabelSteps.darkIn(moved, qr.getContentRect()) > 1000);
        // After the move, the old QR area below the rectangle must be fully blank, proving the old
        // drawing is gone.
        assertEquals(0, LabelSteps.darkIn(moved, new RectF(qrStart.left + 5, rect.getContentRect().bottom + 5,
                qrStart.right, qrStart.bottom)));

        LabelSteps.tap(lv, rect.getContentRect().centerX(), rect.getContentRect().centerY());
        assertSame(rect, lv.getCurrentControl());
        assertTrue(rect.isSelect());
        assertFalse(qr.isSelect());

        // copy: a copy of the selected rectangle, 7 dp right and down
        LabelSteps.fileTool(a, a.getString(R.string.copy));
        // The copy is appended, so it sits at index 2 after the rectangle and the QR code.
        assertEquals(3, lv.getControls().size());
        LabelControl copy = lv.getControls().get(2);
        assertTrue(copy instanceof RectangleControl);
        // The 7 dp offset in pixels; at the xxhdpi density of 3 this is 21 px.
        float step = 7 * a.getResources().getDisplayMetrics().density;
        assertEquals(rect.getContentRect().left + step, copy.getContentRect().left, 0.5f);
        assertEquals(rect.getContentRect().top + step, copy.getContentRect().top, 0.5f);
        assertEquals(rect.getW(), copy.getW(), 0.5f);

        // lock: the locked copy no longer moves, and the tool shows "unlock"
        // (its lower right corner: the centre lies on the selected rectangle's bottom handle, which takes the touch)
        float cx = copy.getContentRect().right - 10, cy = copy.getContentRect().bottom - 5;
        LabelSteps.tap(lv, cx, cy);
        assertSame(copy, lv.getCurrentControl());
        LabelSteps.fileTool(a, a.getString(R.string.lock));
        // The lock tool is label item 5; locking turns its description to the unlock text.
        assertEquals(a.getString(R.string.un_lock), a.getLabelItems().get(5).getDesc());
        RectF locked = new RectF(copy.getContentRect());
        // Dragging a locked control must leave its rectangle exactly unchanged.
        LabelSteps.drag(lv, cx, cy, 200, 100);
        assertEquals(locked, copy.getContentRect());

        // delete, undo, redo through the toolbar
        assertSame(copy, lv.getCurrentControl());
        // Delete acts on the current control, the locked copy.
        a.findViewById(R.id.iv_edit_delete).performClick();
        assertFalse(lv.getControls().contains(copy));
        assertTrue(a.findViewById(R.id.iv_edit_undo).isEnabled());
        a.findViewById(R.id.iv_edit_undo).performClick();
        assertTrue(lv.getControls().contains(copy));
        // After one undo, undo is disabled, so the delete was the only step in the undo history.
        assertFalse(a.findViewById(R.id.iv_edit_undo).isEnabled());
        a.findViewById(R.id.iv_edit_redo).performClick();
        assertFalse(lv.getControls().contains(copy));
        // Redo deletes the copy again, leaving the rectangle and the QR code, and re-enables undo.
        assertEquals(2, lv.getControls().size());
        assertTrue(a.findViewById(R.id.iv_edit_undo).isEnabled());

        // multi select: two touches select both; dragging one moves both
        a.findViewById(R.id.iv_edit_multiple_and_single).performClick();
        assertEquals(LabelView.MODE_FREE, lv.getMODE());
        LabelSteps.tap(lv, rect.getContentRect().centerX(), rect.getContentRect().centerY());
        LabelSteps.tap(lv, qr.getContentRect().centerX(), qr.getContentRect().centerY());
        assertTrue(rect.isSelect() && qr.isSelect());
        RectF r0 = new RectF(rect.getContentRect()), q0 = new RectF(qr.getContentRect());
        // In free mode, dragging one selected control moves every selected one by the same -100,
        // 60 px.
        LabelSteps.drag(lv, q0.centerX(), q0.centerY(), -100, 60);
        assertEquals(r0.left - 100, rect.getContentRect().left, 0.5f);
        assertEquals(r0.top + 60, rect.getContentRect().top, 0.5f);
        assertEquals(q0.left - 100, qr.getContentRect().left, 0.5f);
        assertEquals(q0.top + 60, qr.getContentRect().top, 0.5f);

        // a touch on empty label clears the selection
        LabelSteps.tap(lv, lv.getWidth() - 5, lv.getHeight() - 5);
        assertFalse(rect.isSelect() || qr.isSelect());
        assertTrue(qr instanceof QrCodeControl);
    }

    @Test
    public void aControlDraggedOntoACornerMovesAgain() {
        PrintfEditActivity a = LabelSteps.newLabel("40", "30");
        LabelView lv = a.getLabelView();
        LabelControl qr = LabelSteps.insert(a, a.getString(R.string.qr_code));
        RectF start = new RectF(qr.getContentRect());
        // The offset is larger than the control's right and bottom, so an unclamped drag would
        // push it wholly off the label.
        LabelSteps.drag(lv, start.centerX(), start.centerY(), -start.right - 100, -start.bottom - 100);
        assertEquals(0, qr.getMidPoint().x, 0.5f); // the centre stops on the top left corner
        assertEquals(0, qr.getMidPoint().y, 0.5f);
        RectF corner = new RectF(qr.getContentRect());
        // The touch starts 5 px inside the control's lower right corner, the part that still lies
        // on the label once its centre sits at 0, 0.
        LabelSteps.drag(lv, corner.right - 5, corner.bottom - 5, 100, 60);
        assertEquals(corner.left + 100, qr.getContentRect().left, 0.5f);
        assertEquals(corner.top + 60, qr.getContentRect().top, 0.5f);
    }
}
