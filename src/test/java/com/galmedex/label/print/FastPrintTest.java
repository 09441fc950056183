/*
 * Exercises FastPrintLabelActivity, whose slot grid is filled from label templates that Prn writes
 * into the first folder of the own-template tab. Slots are filled through TemplateActivity, which
 * a slot tap starts: the test switches to the own tab, selects cards and confirms, and the chosen
 * templates land in the grid. Tapping a slot shows its label in fast_label_view, which shown waits
 * for. The print button prints one slot, and a long press prints the filled slots in turn, checked
 * through Prn's captured bitmaps and PRINT commands. Saving and reopening must restore the slots,
 * and Prn.done runs after each test.
 */
package com.galmedex.label.print;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.Activity.FastPrintLabelActivity;
import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.TemplateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fast print fills slots from templates, prints one slot and all slots, and keeps the slots. */
@RunWith(RobolectricTestRunner.class)
public class FastPrintTest {

    /**
     * Waits up to 5 s for the slot's view holder, because the grid binds rows only after layout.
     */
    private static View slot(FastPrintLabelActivity fast, int index) {
        RecyclerView grid = fast.findViewById(R.id.rv_fast_select);
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(index) != null, 5000);
        return grid.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String slotName(FastPrintLabelActivity fast, int index) {
        return ((TextView) slot(fast, index).findViewById(R.id.tv_label_name)).getText().toString();
    }

    /**
     * The wait needs exactly one control on the label, a TextControl whose base text is the one
     * given.
     */
    private static String shown(FastPrintLabelActivity fast, String text) {
        LabelView label = fast.findViewById(R.id.fast_label_view);
        TestSupport.idleUntil(() -> label.getControls().size() == 1
                && text.equals(((TextControl) label.getControls().get(0)).getBase()), 10000);
        return text;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void done() {
        Prn.done();
    }

    /** Taps an empty slot and, in the template picker it opens, the saved cards of these names; then confirms. */
    private static void fill(FastPrintLabelActivity fast, int index, String... names) {
        // Each slot tap starts the picker, whose intent is taken from the started-activity queue
        // and built by hand.
        TestSupport.tap(fast, slot(fast, index));
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class, shadowOf(fast).getNextStartedActivity())
                .setup().get();
        TestSupport.tap(picker, picker.findViewById(R.id.rb_template_own));
        RecyclerView cards = (RecyclerView) picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TemplateSaveFragment).findFirst().get().getView().findViewById(R.id.rlv_template);
        // Each poll advances the looper by 20 ms so the cards can load, and stops once at least
        // three cards are listed.
        TestSupport.idleUntil(() -> {
            idleFor(20);
            return cards.getAdapter().getItemCount() >= 3;
        }, 10000);
        // Each card is scrolled into view first, because findViewHolderForAdapterPosition finds
        // only bound rows.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            idleFor(20);
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            String caption = ((TextView) card.findViewById(R.id.tv_label_name)).getText().toString();
            // Captions read like "Name(40×30)", so only the part before '(' is compared with the
            // names. A caption without '(' would make substring throw.
            if (Arrays.asList(names).contains(caption.substring(0, caption.indexOf('(')))) {
                TestSupport.tap(picker, card.findViewById(R.id.root));
            }
        }
        // Confirming must finish the picker, which is what hands the choice back to the fast print
        // screen.
        TestSupport.tap(picker, picker.findViewById(R.id.tv_template_determine));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSlotRefilledWithATemplateWithoutPreviewShowsNoOtherPicture() throws Exception {
        TestSupport.awaitLicenceRefusal();
        // userTemplateNames[0] is the folder whose files the own tab lists as cards.
        File own = new File(Prn.templateDir(), TemplateManager.userTemplateNames[0]);
        Prn.label(new File(own, "Pic1"), "ONE");
        Prn.label(new File(own, "Pic2"), "TWO");
        File bare = Prn.label(new File(own, "Bare"), "THREE");
        String json = new String(Files.readAllBytes(bare.toPath()), StandardCharsets.UTF_8);
        // Blanks the labelViewBack value in Bare's saved JSON, giving a template with no preview
        // picture.
        Files.write(bare.toPath(), json.replaceAll("\"labelViewBack\":\"[^\"]*\"", "\"labelViewBack\":\"\"")
                .getBytes(StandardCharsets.UTF_8));

        FastPrintLabelActivity fast = TestSupport.open(FastPrintLabelActivity.class, null).get();
        fill(fast, 0, "Pic1", "Pic2");
        // Pic1 and Pic2 fill slots 0 and 1, and slot 1's preview image must be set.
        assertNotNull(((ImageView) slot(fast, 1).findViewById(R.id.iv_fast_back_bitmap)).getDrawable());
        // Picking again from an empty slot: the two pictures off, the label without a preview on.
        fill(fast, 2, "Pic1", "Pic2", "Bare");
        // Although slot 2 was tapped, Bare is expected in slot 0, and the picture slot 0 showed
        // before must be gone.
        assertEquals("Bare(40×30)", slotName(fast, 0));
        assertNull(((ImageView) slot(fast, 0).findViewById(R.id.iv_fast_back_bitmap)).getDrawable());
    }

    @Test
    public void slotsFilledFromTemplatesPrintOneAndAllAndComeBackOnReopen() throws Exception {
        // A printer is saved first and MainActivity opened as at app start. Only then is the
        // connection awaited through Prn.connected.
        Prn.savedPrinter();
        TestSupport.open(MainActivity.class, null);
        Prn.connected();
        // Two labels saved where the editor saves them (the first folder of the own tab), picked into two slots.
        File own = new File(Prn.templateDir(), TemplateManager.userTemplateNames[0]);
        Prn.label(new File(own, "Fast1"), "ONE");
        Prn.label(new File(own, "Fast2"), "TWO");

        // Fast print is a launcher entry of its own; an empty slot opens the template picker.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent entry = null;
        // Looks among the launcher activities for fast print's own entry and rebuilds an intent
        // from the package and class found.
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (FastPrintLabelActivity.class.getName().equals(r.activityInfo.name)) {
                entry = new Intent(launcher).setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        assertNotNull(entry);
        FastPrintLabelActivity fast = TestSupport.open(FastPrintLabelActivity.class, entry).get();
        slot(fast, 0).performClick();
        Intent pick = shadowOf(fast).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), pick.getComponent().getClassName());
        // The picker intent must carry the int extra "number" with value 6.
        assertEquals(6, pick.getIntExtra("number", 0));
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class, pick).setup().get();
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = (RecyclerView) picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TemplateSaveFragment).findFirst().get().getView().findViewById(R.id.rlv_template);
        TestSupport.idleUntil(() -> {
            idleFor(20);
            // Only two cards are needed here, and each poll advances 20 ms of looper time.
            return cards.getChildCount() >= 2;
        }, 10000);
        // Cards are clicked in list order, which need not match the file order. So the filled
        // slots are compared as a set, and first and second are derived from slot 0.
        cards.getChildAt(0).findViewById(R.id.root).performClick();
        cards.getChildAt(1).findViewById(R.id.root).performClick();
        picker.findViewById(R.id.tv_template_determine).performClick();
        assertTrue(picker.isFinishing());
        TestSupport.idleUntil(() -> true, 0);
        List<String> filled = Arrays.asList(slotName(fast, 0), slotName(fast, 1));
        assertTrue(filled.contains("Fast1(40×30)") && filled.contains("Fast2(40×30)"));
        assertEquals("", slotName(fast, 2));
        // first is the text of the label in slot 0, and second is the other label's text.
        String first = filled.get(0).startsWith("Fast1") ? "ONE" : "TWO";
        String second = first.equals("ONE") ? "TWO" : "ONE";

        // One slot: selected, then printed.
        slot(fast, 0).performClick();
        shown(fast, first);
        fast.findViewById(R.id.btn_fast_printf).performClick();
        // One tap must send exactly one bitmap.
        TestSupport.idleUntil(() -> Prn.bitmaps().size() == 1, 10000);

        // All slots: a long press prints the filled slots in turn and stops after the last slot.
        fast.findViewById(R.id.btn_fast_printf).performLongClick();
        TestSupport.idleUntil(() -> Prn.bitmaps().size() == 2, 10000);
        // Moving looper time forward lets the timed run reach slot 1, whose label must be shown
        // around its print.
        idleFor(5000);
        shown(fast, second);
        idleFor(1000);
        TestSupport.idleUntil(() -> Prn.bitmaps().size() == 3, 10000);
        // Another 30 s of looper time, a real sleep and a drain give the run every chance to go
        // past the last filled slot. The count must stay three: one single print plus two from the
        // long press.
        idleFor(6 * 5000);
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true, 0);
        List<byte[]> sent = Prn.bitmaps();
        assertEquals(3, sent.size());
        assertEquals(Arrays.asList("PRINT 1,1", "PRINT 1,1", "PRINT 1,1"), Prn.commands("PRINT"));
        // The single print and the long press's first print both come from slot 0, so their
        // bitmaps match, while slot 1's differs.
        assertArrayEquals(sent.get(0), sent.get(1));
        assertFalse(Arrays.equals(sent.get(1), sent.get(2)));

        // Saved slots come back when the screen opens again.
        fast.findViewById(R.id.btn_fast_save).performClick();
        fast.finish();
        FastPrintLabelActivity again = TestSupport.open(FastPrintLabelActivity.class, null).get();
        assertEquals(filled, Arrays.asList(slotName(again, 0), slotName(again, 1)));
        assertEquals("", slotName(again, 2));
        slot(again, 1).performClick();
        shown(again, second);
    }

    @Test
    public void aSelectedTallLabelShowsItsBackgroundInItsOwnProportions() throws Exception {
        TestSupport.awaitLicenceRefusal();
        File tall = Prn.label(new File(new File(Prn.templateDir(), TemplateManager.userTemplateNames[0]), "Tall"), "TALL");
        // Raises the label's height from 30 to 100, so it becomes taller than wide.
        Files.write(tall.toPath(), new String(Files.readAllBytes(tall.toPath()), "UTF-8")
                .replace("\"height\":30", "\"height\":100").getBytes("UTF-8"));
        FastPrintLabelActivity fast = TestSupport.open(FastPrintLabelActivity.class, null).get();
        TestSupport.tap(fast, slot(fast, 0));
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class, shadowOf(fast).getNextStartedActivity()).setup().get();
        TestSupport.tap(picker, picker.findViewById(R.id.rb_template_own));
        RecyclerView cards = (RecyclerView) picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TemplateSaveFragment).findFirst().get().getView().findViewById(R.id.rlv_template);
        // Waits for exactly one card, the tall label, before selecting it.
        TestSupport.idleUntil(() -> cards.getChildCount() == 1, 10000);
        TestSupport.tap(picker, cards.getChildAt(0).findViewById(R.id.root));
        TestSupport.tap(picker, picker.findViewById(R.id.tv_template_determine));

        TestSupport.tap(fast, slot(fast, 0));
        shown(fast, "TALL");
        ImageView back = fast.findViewById(R.id.iv_label_view_back_bitmap);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The background's width follows the label's 40:100 proportion. For example, a 500-pixel
        // height gives 500 × 40 / 100 = 200 pixels of width, with integer division.
        assertEquals(back.getLayoutParams().height * 40 / 100, back.getLayoutParams().width);
    }
}
