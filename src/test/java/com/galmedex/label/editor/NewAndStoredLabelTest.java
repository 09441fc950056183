/*
 * Follows one label from the main screen's size dialog into the editor, through a save, and back
 * through the stored-label preview and a cached template key. Each step's result feeds the next.
 * The saved file becomes the stored last label, and its JSON, with the text swapped, is cached as
 * the template. Saving and loading finish asynchronously, so each is waited for with a 10000 ms
 * bound.
 */
package com.galmedex.label.editor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.excel.TempTranModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new label from the main screen's size dialog; the stored last label; a template key. */
@RunWith(RobolectricTestRunner.class)
public class NewAndStoredLabelTest {

    @Test
    public void sizeDialogOpensEditorThenStoredLabelAndTemplateReopen() throws Exception {
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        main.findViewById(R.id.iv_main_new_label).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = pop.getContentView();
        ((EditText) form.findViewById(R.id.et_pop_label_name)).setText("Box");
        ((EditText) form.findViewById(R.id.et_pop_label_width)).setText("60");
        ((EditText) form.findViewById(R.id.et_pop_label_height)).setText("");
        form.findViewById(R.id.determine).performClick();
        // A blank height is refused with a toast: no editor is started and the popup stays open
        // for correction.
        assertEquals(main.getString(R.string.please_perfect_label_height), ShadowToast.getTextOfLatestToast());
        assertNull(Editor.started(main, PrintfEditActivity.class));
        assertTrue(pop.isShowing());

        ((EditText) form.findViewById(R.id.et_pop_label_height)).setText("20");
        form.findViewById(R.id.determine).performClick();
        // With height 20 the dialog starts the editor, and that intent opens it with name Box at
        // 60 by 20.
        Intent started = Editor.started(main, PrintfEditActivity.class);

        Editor e = Editor.open(started);
        assertEquals("Box", e.label.getName());
        assertEquals(60f, e.label.getLabelWidth(), 0);
        assertEquals(20f, e.label.getLabelHeight(), 0);
        // 60 by 20 mm gives a view 3 times as wide as it is tall.
        assertEquals(3.0, e.label.getWidth() / (double) e.label.getHeight(), 0.05);

        // Put a text on it and save it: it becomes the stored last label.
        TextControl text = e.insert(0, TextControl.class);
        e.typeContent(text, "HELLO");
        assertEquals("HELLO", text.getText());
        // Tool index 2 saves. The wait ends only once the save is stored and the label no longer
        // needs saving.
        e.tool(0, 2);
        TestSupport.idleUntil(() -> AppPrefs.getLabelName(e.activity) != null && !e.label.isNeedSave(), 10000);
        File saved = new File(AppPrefs.getLabelName(e.activity));
        assertTrue(saved.isFile());

        // The main screen's preview opens the editor on the stored label.
        main.findViewById(R.id.label_view).performClick();
        Intent stored = Editor.started(main, PrintfEditActivity.class);
        // The preview's intent carries isGetStorage as true, and the editor then loads the stored
        // file.
        assertTrue(stored.getBooleanExtra("isGetStorage", false));
        Editor again = Editor.open(stored);
        // The controls load later, so the test waits until the single text is there.
        TestSupport.idleUntil(() -> again.label.getControls().size() == 1, 10000);
        assertEquals("HELLO", again.label.getControls().get(0).getText());
        assertEquals("Box", again.label.getName());
        assertEquals(60f, again.label.getLabelWidth(), 0);

        // A template cached under a key opens by that key.
        String json = new String(Files.readAllBytes(saved.toPath()), "UTF-8")
                .replace("HELLO", "TEMPLATE");
        ObjectCache.cacheTemplate(new TempTranModel("tpl-key", json));
        // Launching by key starts a new editor, which finds the cached template under tpl-key.
        PrintfEditActivity.launchWithKey(again.activity, "tpl-key");
        Editor tpl = Editor.open(Editor.started(again.activity, PrintfEditActivity.class));
        TestSupport.idleUntil(() -> tpl.label.getControls().size() == 1, 10000);
        assertEquals("TEMPLATE", tpl.label.getControls().get(0).getText());
    }
}
