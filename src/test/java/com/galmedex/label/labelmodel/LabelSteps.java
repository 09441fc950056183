/*
 * Steps shared by the label-model tests. They open the editor with new-label extras and wait for
 * layout, run insert or file tools by caption, and send touch gestures with a shared increasing
 * clock. Other steps capture the label bitmap, count dark or changed pixels, answer the picture
 * tool's gallery pick, and number a control as a sequence. Most steps idle afterwards, so callers
 * can assert on the label straight away.
 */
package com.galmedex.label.labelmodel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.serialize.NumberSequence;
import com.galmedex.label.serialize.SerializeBase;
import com.galmedex.label.excel.LabelAndInsertModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the label-model tests share: the editor opened as MainActivity opens it, touches, pixels. */
final class LabelSteps {
    /**
     * Event time for synthetic touches, shared by every gesture; it moves 10 ms per event and 1000
     * ms before each drag, so separate gestures stay far apart in time.
     */
    private static long clock = 100000;

    private LabelSteps() {
    }

    /** The editor for a new label, with the extras MainActivity's size dialog sends. */
    static PrintfEditActivity newLabel(String width, String height) {
        // Width and height are passed as strings in millimetres, as the size dialog's extras carry
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintfEditActivity.class);
        intent.putExtra("labelName", "Test");
        intent.putExtra("labelWidth", width);
        intent.putExtra("labelHeight", height);
        return open(intent);
    }

    static PrintfEditActivity open(Intent intent) {
        PrintfEditActivity activity = TestSupport.open(PrintfEditActivity.class, intent).get();
        LabelView lv = activity.getLabelView();
        // Waits up to 10 s until the proportion is set and the view width is within 2 px of the
        // label width in mm converted to px, i.e. layout and scaling are done.
        TestSupport.idleUntil(() -> lv.getProportion() > 0 && lv.getWidth() > 0
                && Math.abs(lv.getWidth() - lv.mmToPx(lv.getLabelWidth())) < 2, 10000);
        return activity;
    }

    /** Runs the insert tool with that caption and returns the control it added. */
    static LabelControl insert(PrintfEditActivity activity, String caption) {
        List<LabelControl> controls = activity.getLabelView().getControls();
        int before = controls.size();
        run(activity.getInsertItems(), caption);
        // Returns the last control when the count grew, otherwise null; callers that expect a
        // control assert it is not null.
        return controls.size() > before ? controls.get(controls.size() - 1) : null;
    }

    /** Runs the file tool (label page) with that caption. */
    static void fileTool(PrintfEditActivity activity, String caption) {
        run(activity.getLabelItems(), caption);
    }

    /**
     * Runs the first tool whose description equals the caption and idles once; an unknown caption
     * throws AssertionError so a renamed string fails loudly.
     */
    private static void run(List<LabelAndInsertModel> tools, String caption) {
        for (LabelAndInsertModel tool : tools) {
            if (caption.equals(tool.getDesc())) {
                tool.insert();
                TestSupport.idleUntil(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no tool " + caption);
    }

    /** The label bitmap as printing takes it (no border, no selection). */
    static Bitmap capture(LabelView lv) {
        return ImageManager.getInstance(lv.getContext()).captureView(lv);
    }

    static boolean dark(int pixel) {
        // Luma with the 0.299/0.587/0.114 weights below half of 255: pure red gives 76 and pure
        // blue 29 (both dark), pure green 150 (not dark).
        return 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel) < 128;
    }

    /** Dark pixels inside r (clipped to the bitmap). */
    static int darkIn(Bitmap b, RectF r) {
        int n = 0;
        // Top and left are floored and bottom and right are ceiled, so partly covered pixels
        // count; the bounds are clipped to the bitmap, so a rect outside it counts 0.
        for (int y = Math.max(0, (int) r.top); y < Math.min(b.getHeight(), (int) Math.ceil(r.bottom)); y++) {
            for (int x = Math.max(0, (int) r.left); x < Math.min(b.getWidth(), (int) Math.ceil(r.right)); x++) {
                if (dark(b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** {changed pixels inside r, changed pixels outside r grown by margin}. */
    static int[] changes(Bitmap before, Bitmap after, RectF r, float margin) {
        int in = 0, out = 0;
        for (int y = 0; y < after.getHeight(); y++) {
            for (int x = 0; x < after.getWidth(); x++) {
                if (before.getPixel(x, y) != after.getPixel(x, y)) {
                    if (x >= r.left - margin && x <= r.right + margin && y >= r.top - margin && y <= r.bottom + margin) {
                        in++;
                    } else {
                        out++;
                    }
                }
            }
        }
        return new int[]{in, out};
    }

    static void touch(LabelView lv, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(clock, clock, action, x, y, 0);
        lv.dispatchTouchEvent(event);
        // The event is recycled once it is dispatched, and the clock is then stepped so the next
        // event is later.
        event.recycle();
        clock += 10;
    }

    /** A finger down at (x, y), moved by (dx, dy) in a few steps, then lifted. */
    static void drag(LabelView lv, float x, float y, float dx, float dy) {
        // The gap of 1000 ms keeps this down press apart from the previous gesture.
        clock += 1000;
        touch(lv, MotionEvent.ACTION_DOWN, x, y);
        // Four moves at quarters of the distance; with dx 40 they land at x + 10, 20, 30 and 40.
        for (int i = 1; i <= 4; i++) {
            touch(lv, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(lv, MotionEvent.ACTION_UP, x + dx, y + dy);
        TestSupport.idleUntil(() -> true, 0);
    }

    static void tap(LabelView lv, float x, float y) {
        // A tap is a drag of zero length: a down, four moves at the same point and an up.
        drag(lv, x, y, 0, 0);
    }

    /** The picture tool: "do not crop", then the gallery pick answered with a PNG file. */
    static LabelControl pickPicture(PrintfEditActivity a) throws Exception {
        // A solid black 60 x 40 PNG, so the picture draws dark pixels that the drawing checks can
        // count.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LabelView lv = a.getLabelView();
        int before = lv.getControls().size();
        // The picture tool opens a crop question rather than adding a control, so the return value
        // of insert is not used.
        LabelSteps.insert(a, a.getString(com.galmedex.label.R.string.picture));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button declines cropping, so the gallery pick follows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> true, 0);
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(a).getNextStartedActivityForResult();
        } while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction()));
        assertNotNull(pick);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The control may appear only after the picked file is read, so this waits up to 5 s for
        // the count to grow.
        TestSupport.idleUntil(() -> lv.getControls().size() > before, 5000);
        LabelControl c = lv.getControls().get(lv.getControls().size() - 1);
        assertTrue(c instanceof BitmapControl);
        return c;
    }

    /** Numbers the control from its text on, step 1, as the serial page's "change" mode does. */
    static void numbered(SerializeEditor control, int count) {
        // The sequence starts at the control's own base value with step 1 and holds count values;
        // generate runs after createSequence and before the sequence is attached.
        NumberSequence sequence = new NumberSequence(SerializeBase.SerializeType.SEQUENCE);
        sequence.setBase(control.getBase());
        sequence.setStep(1);
        sequence.createSequence(count);
        sequence.generate();
        control.setSerializeBase(sequence);
    }
}
