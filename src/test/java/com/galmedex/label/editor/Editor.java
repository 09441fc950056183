package com.galmedex.label.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Fragment.LabelAndInsertFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the label editor the way a user does: tool grids, taps on the label, the input popup. */
final class Editor {
    final PrintfEditActivity activity;
    final LabelView label;

    Editor(PrintfEditActivity activity) {
        this.activity = activity;
        this.label = activity.getLabelView();
        idle();
    }

    static Editor open(Intent intent) {
        return new Editor(TestSupport.open(PrintfEditActivity.class, intent).get());
    }

    static Intent sized(String name, String w, String h) {
        return new Intent(RuntimeEnvironment.getApplication(), PrintfEditActivity.class)
                .putExtra("labelName", name).putExtra("labelWidth", w).putExtra("labelHeight", h);
    }

    /** Saves with the file tool and opens the stored label as the main screen's preview does. */
    Editor saveAndReopen(int controls) {
        tool(0, 2);
        TestSupport.idleUntil(() -> !label.isNeedSave() && label.getPath() != null, 10000);
        Editor stored = open(new Intent(activity, PrintfEditActivity.class).putExtra("isGetStorage", true));
        TestSupport.idleUntil(() -> stored.label.getControls().size() == controls, 10000);
        return stored;
    }

    /** The next start of that screen (permission asks etc. are passed over). */
    static Intent started(android.app.Activity from, Class<?> type) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Answers the screen this editor started for a result (matched by action or class) with RESULT_OK and data. */
    void answer(String actionOrClass, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent i = next.intent;
            if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(actionOrClass)) {
                shadowOf(activity).receiveResult(i, android.app.Activity.RESULT_OK, data);
                idle();
                return;
            }
        }
        throw new AssertionError("not started: " + actionOrClass);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a cell of the file tools (page 0) or the insert tools (page 1). */
    void tool(int page, int index) {
        activity.findViewById(page == 0 ? R.id.rb_edit_label : R.id.rb_edit_insert).performClick();
        idle();
        Object first = (page == 0 ? activity.getLabelItems() : activity.getInsertItems()).get(0);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LabelAndInsertFragment && ((LabelAndInsertFragment) f).getItems().get(0) == first) {
                GridView grid = (GridView) f.getView();
                grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
                idle();
                return;
            }
        }
        throw new AssertionError("no tool grid " + page);
    }

    /** Inserts a control with the insert tool and taps it on the label, which selects it. */
    <T extends LabelControl> T insert(int index, Class<T> type) {
        int before = label.getControls().size();
        tool(1, index);
        LabelControl c = label.getControls().get(before);
        tap(c);
        return type.cast(c);
    }

    void tap(LabelControl c) {
        RectF r = c.getContentRect();
        long t = SystemClock.uptimeMillis();
        touchAt(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touchAt(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
    }

    /** A double tap on the control opens the content box; the text typed there goes to the control. */
    void typeContent(LabelControl c, String text) {
        RectF r = c.getContentRect();
        long t = SystemClock.uptimeMillis();
        touchAt(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touchAt(t, t + 30, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        touchAt(t + 80, t + 80, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touchAt(t + 80, t + 110, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
        View box = activity.findViewById(R.id.ll_print_chang_content);
        org.junit.Assert.assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) activity.findViewById(R.id.et_print_content)).setText(text);
        activity.findViewById(R.id.tv_print_determine).performClick();
        idle();
    }

    void touchAt(long down, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
        label.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The attribute page (page 2) as it is shown now. */
    View panel() {
        activity.findViewById(R.id.rb_edit_att).performClick();
        idle();
        LabelControl c = label.getCurrentControl();
        Fragment f = c != null ? c.getFragment() : label.getFragment();
        assertNotNull("panel has no view", f.getView());
        return f.getView();
    }

    void click(int id) {
        View v = panel().findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        idle();
    }

    /** Clicks a row that opens the input popup and confirms the value typed into it. */
    void input(int id, String value) {
        click(id);
        confirm(value);
    }

    static void confirm(String value) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_pop)).setText(value);
        popup.getContentView().findViewById(R.id.determine).performClick();
        idle();
    }

    /** Picks a row of the list dialog shown last. */
    void pick(int index) {
        idle();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, index, index);
        idle();
    }

    Bitmap drawn() {
        idle();
        try {
            return TestSupport.snapshot(label, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
