/*
 * Follows a saved label from the editor to the template picker and back. The editor saves a 40 x
 * 30 label named Box, and the main screen's list button starts the picker. Tapping the saved tab's
 * card starts the editor with the file path as the key extra and finishes the picker. The reopened
 * editor then loads the label's name and width. Each started intent is replayed with
 * Robolectric.buildActivity to move on to the next screen.
 */
package com.galmedex.label.template;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A label the editor saved is picked from the main screen's template list and opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class OpenSavedTemplateTest {

    @Test
    public void savedTemplateOpensInEditorFromMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Tpl.ready();

        // The editor saves a 40 x 30 label named "Box".
        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class, new Intent(app, PrintfEditActivity.class)
                .putExtra("labelName", "Box").putExtra("labelWidth", "40").putExtra("labelHeight", "30")).get();
        editor.getLabelView().saveToDefaultPath();
        // Saving finishes asynchronously; the saved file's path is read from preferences only once
        // it is set.
        TestSupport.idleUntil(() -> AppPrefs.getLabelName(app) != null, 10000);
        File saved = new File(AppPrefs.getLabelName(app));

        // Main screen: the template list button opens the picker.
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        main.findViewById(R.id.iv_main_label_mode).performClick();
        Intent pick = Tpl.started(main, TemplateActivity.class.getName());
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class, pick).setup().get();

        // The saved tab lists the file; tapping its card opens it.
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSaveFragment.class, 1);
        cards.getChildAt(0).findViewById(R.id.root).performClick();
        TestSupport.idleUntil(() -> true, 0);

        // The editor intent is read from main, and its key extra is the saved file's absolute
        // path.
        Intent open = Tpl.started(main, PrintfEditActivity.class.getName());
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("key"));
        assertTrue(picker.isFinishing());

        PrintfEditActivity opened = Robolectric.buildActivity(PrintfEditActivity.class, open).setup().get();
        // The name loads asynchronously, so the test waits for it before checking the width.
        TestSupport.idleUntil(() -> "Box".equals(opened.getLabelView().getName()), 5000);
        assertEquals(40f, opened.getLabelView().getLabelWidth(), 0.01f);
    }
}
