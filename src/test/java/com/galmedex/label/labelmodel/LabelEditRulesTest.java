/*
 * Checks three label rules under an xxhdpi configuration. Copy must duplicate every selected
 * control kind, including a picture, with the same class, text and height, and an offset of 7 dp.
 * A line rotated by 90 degrees must be hit where it is drawn and missed where it would lie
 * unrotated, in both single and multi select. A cached template opened by key must give the
 * data_error toast and a label with no controls and no dark pixels.
 */
package com.galmedex.label.labelmodel;

import android.content.Intent;
import android.graphics.RectF;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.excel.TempTranModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the label features rest on: copying each kind, hits on rotated controls, a refused load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LabelEditRulesTest {

    @Test
    public void copyDuplicatesEveryKindOfSelectedControl() throws Exception {
        PrintfEditActivity a = LabelSteps.newLabel("50", "30");
        LabelView lv = a.getLabelView();
        // Seven insert tools plus the picture added below give eight originals, one of each kind
        // tried here.
        int[] tools = {R.string.text, R.string.qc_code, R.string.qr_code, R.string.link, R.string.rectangle,
                R.string.table, R.string.data};
        for (int tool : tools) {
            // Every control gets the same content so the copied text can be compared.
            LabelSteps.insert(a, a.getString(tool)).changContent("X1");
        }
        LabelSteps.pickPicture(a);
        // A separate list is taken because the copies are added to the view's controls after this
        // point.
        List<LabelControl> originals = new ArrayList<>(lv.getControls());
        // Switches to multi select so all originals can be selected at once for one copy.
        a.findViewById(R.id.iv_edit_multiple_and_single).performClick();
        for (LabelControl c : originals) {
            c.setSelect(true);
        }
        LabelSteps.fileTool(a, a.getString(R.string.copy));
        assertEquals(2 * originals.size(), lv.getControls().size());
        // The copy offset is 7 dp; at xxhdpi the density is 3, so copies sit 21 px right of and
        // below their originals.
        float step = 7 * a.getResources().getDisplayMetrics().density;
        for (int i = 0; i < originals.size(); i++) {
            // Copies are expected after all originals and in the same order, so copy i matches
            // original i.
            LabelControl was = originals.get(i), copy = lv.getControls().get(originals.size() + i);
            String what = was.getClass().getSimpleName();
            assertEquals(what, was.getClass(), copy.getClass());
            assertEquals(what, was.getText(), copy.getText());
            // Height and position are compared within 1 px to allow for rounding.
            assertEquals(what, was.getH(), copy.getH(), 1);
            assertEquals(what, was.getContentRect().left + step, copy.getContentRect().left, 1);
            assertEquals(what, was.getContentRect().top + step, copy.getContentRect().top, 1);
        }
    }

    @Test
    public void aRotatedControlIsTouchedWhereItIsDrawn() {
        PrintfEditActivity a = LabelSteps.newLabel("40", "30");
        LabelView lv = a.getLabelView();
        LabelControl line = LabelSteps.insert(a, a.getString(R.string.link));
        line.changLeftAndTop(100, 300);
        line.changRotate(90);
        // The midpoint is the rotation centre, so both tap targets are measured from it.
        float cx = line.getMidPoint().x, cy = line.getMidPoint().y;
        for (int mode = 0; mode < 2; mode++) {
            // 250 px to the right lies on the line's unrotated axis; after the 90 degree turn
            // nothing is drawn there.
            LabelSteps.tap(lv, cx + 250, cy); // where the line would lie unrotated
            assertFalse(line.isSelect());
            LabelSteps.tap(lv, cx, cy + 250); // on the drawn, upright line
            assertTrue(line.isSelect());
            assertSame(line, lv.getCurrentControl());
            // Toggles the selection mode, so the second pass repeats both taps in multi select.
            a.findViewById(R.id.iv_edit_multiple_and_single).performClick(); // and again in multi select
        }
    }

    @Test
    public void aTemplateWithoutItsNameIsRefusedWithDataError() {
        // Caches the template JSON under the key broken; the editor reads it from the cache.
        ObjectCache.cacheTemplate(new TempTranModel("broken", "{\"fileName\":\"b1\",\"width\":40,\"height\":30,"
                + "\"proportion\":1.0,\"textControl\":[]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintfEditActivity.class);
        intent.putExtra("key", "broken");
        PrintfEditActivity a = TestSupport.open(PrintfEditActivity.class, intent).get();
        LabelView lv = a.getLabelView();
        String error = a.getString(R.string.data_error);
        // Waits for the data_error toast and for a set proportion, so the label is laid out before
        // it is checked.
        TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()) && lv.getProportion() > 0, 10000);
        assertEquals(0, lv.getControls().size());
        RectF label = new RectF(0, 0, lv.getWidth(), lv.getHeight());
        // Counts dark pixels over the whole label; 0 means nothing from the refused template was
        // drawn.
        assertEquals(0, LabelSteps.darkIn(LabelSteps.capture(lv), label));
    }
}
