/*
 * Checks multi-select on the saved tab when the picker is opened with a number extra of 2. The
 * static select listener gets nothing until the selection holds two templates, then gets both file
 * paths in a single call. Tapping the first card three times selects, deselects and selects it
 * again, so it still counts only once.
 */
package com.galmedex.label.template;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking several templates (as fast print asks): the number extra caps how many. */
@RunWith(RobolectricTestRunner.class)
public class FastPrintPickTest {

    @After
    public void forget() {
        // The listener is static and the name cache is shared, so clearing both keeps later tests
        // from seeing this test's selections.
        TemplateActivity.setSelectListener(null);
        ObjectCache.getNames().clear();
    }

    @Test
    public void reachingTheNumberHandsTheSelectionAtOnceAndASecondTapDeselects() {
        Tpl.ready();
        File a = SavedTemplatesTest.save("A", null);
        File b = SavedTemplatesTest.save("B", null);
        List<List<String>> handed = new ArrayList<>();
        // Each call's names are copied, so later changes to the passed list cannot alter what was
        // recorded.
        TemplateActivity.setSelectListener((activity, names) -> handed.add(new ArrayList<>(names)));

        TemplateActivity picker = TestSupport.open(TemplateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("number", 2)).get();
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSaveFragment.class, 2);
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        cards.getChildAt(0).findViewById(R.id.iv_label_select).performClick();
        // After three taps only one template is selected, below the cap of 2, so nothing has been
        // handed yet.
        assertTrue(handed.isEmpty());
        cards.getChildAt(1).findViewById(R.id.iv_label_select).performClick();
        // The second template reaches the cap and hands the selection exactly once.
        assertEquals(1, handed.size());
        assertEquals(2, handed.get(0).size());
        assertTrue(handed.get(0).containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));
    }
}
