package com.galmedex.label.template;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmedex.label.Activity.FastPrintLabelActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: pick several templates for fast print; the number extra caps how many. */
@RunWith(RobolectricTestRunner.class)
public class FastPrintPickTest {

    @After
    public void forget() {
        TemplateActivity.setSelectListener(null);
        ObjectCache.getNames().clear();
    }

    @Test
    public void fastPrintSlotsFilledWithTwoPickedTemplates() {
        Tpl.ready();
        SavedTemplatesTest.save("One", null);
        SavedTemplatesTest.save("Two", null);

        FastPrintLabelActivity fast = TestSupport.open(FastPrintLabelActivity.class, null).get();
        RecyclerView slots = (RecyclerView) fast.findViewById(R.id.rv_fast_select);
        TestSupport.idleUntil(() -> slots.getChildCount() == 6, 5000);
        slots.getChildAt(0).findViewById(R.id.root).performClick();
        Intent pick = Tpl.started(fast, TemplateActivity.class.getName());
        assertEquals(6, pick.getIntExtra("number", 1));

        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class, pick).setup().get();
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSaveFragment.class, 2);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            cards.getChildAt(i).findViewById(R.id.iv_label_select).performClick();
            picked.add(Tpl.caption(cards, i).replace("(40×30)", ""));
        }
        assertFalse(picker.isFinishing());          // 2 of at most 6: the user confirms
        picker.findViewById(R.id.tv_template_determine).performClick();
        assertTrue(picker.isFinishing());
        TestSupport.idleUntil(() -> true, 0);
        assertEquals(picked.get(0) + "(40×30)", slotName(slots, 0));
        assertEquals(picked.get(1) + "(40×30)", slotName(slots, 1));
        assertEquals("", slotName(slots, 2));
    }

    @Test
    public void reachingTheNumberHandsTheSelectionAtOnceAndASecondTapDeselects() {
        Tpl.ready();
        File a = SavedTemplatesTest.save("A", null);
        File b = SavedTemplatesTest.save("B", null);
        List<List<String>> handed = new ArrayList<>();
        TemplateActivity.setSelectListener((activity, names) -> handed.add(new ArrayList<>(names)));

        TemplateActivity picker = TestSupport.open(TemplateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("number", 2)).get();
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSaveFragment.class, 2);
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        assertTrue(handed.isEmpty());
        cards.getChildAt(1).findViewById(R.id.iv_label_select).performClick();
        assertEquals(1, handed.size());
        assertEquals(2, handed.get(0).size());
        assertTrue(handed.get(0).containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));
    }

    private static String slotName(RecyclerView slots, int i) {
        return ((TextView) slots.getChildAt(i).findViewById(R.id.tv_label_name)).getText().toString();
    }
}
