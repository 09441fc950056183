package com.galmedex.label.template;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.TemplateManager;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The saved tab lists what the editor saved, one tab per save folder; share one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class SavedTemplatesTest {

    @After
    public void forgetCategories() {
        Tpl.resetCategories();
    }

    @Test
    public void savedTabListsPerFolderSharesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tpl.ready();
        Tpl.deviceStorage();
        // The user's categories (as a login brings them) are the save folders.
        TemplateManager.getInstance(app).updateUserTemplates("[{\"Default\":[]},{\"Shop\":[]}]");

        // The editor saves "Box" plainly and "Tag" into the second folder (where save-as index 1 writes).
        File box = save("Box", null);
        File tag = save("Tag", AppConfig.templateDir + TemplateManager.userTemplateNames[1] + "/");
        assertEquals(new File(AppConfig.templateDir, "Default"), box.getParentFile());
        assertEquals(new File(AppConfig.templateDir, "Shop"), tag.getParentFile());

        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        picker.findViewById(R.id.rb_template_own).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSaveFragment.class, 1);
        assertEquals(Arrays.asList("Default", "Shop"), Tpl.tabs(picker, TemplateSaveFragment.class));
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Box(40×30)", Tpl.caption(cards, 0));

        Tpl.chip(picker, TemplateSaveFragment.class, 1);
        cards = Tpl.cards(picker, TemplateSaveFragment.class, 1);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Tag(40×30)", Tpl.caption(cards, 0));

        // Long press shares a copy of the file through the FileProvider.
        cards.getChildAt(0).findViewById(R.id.root).performLongClick();
        Intent chooser = Tpl.started(picker, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galmedex.label.provider", uri.getAuthority());
        assertEquals(new String(Files.readAllBytes(tag.toPath()), StandardCharsets.UTF_8),
                IOUtils.toString(app.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8));

        // Deleting the label last saved removes its file and card and forgets it as the current label.
        assertEquals(tag, new File(AppPrefs.getLabelName(app)));
        cards.getChildAt(0).findViewById(R.id.iv_label_delete).performClick();
        Tpl.confirm();
        assertFalse(tag.exists());
        assertTrue(box.exists());
        assertEquals(0, cards.getAdapter().getItemCount());
        assertNull(AppPrefs.getLabelName(app));
    }

    /** Opens a new 40 x 30 label in the editor and saves it (plain save when path is null). */
    static File save(String name, String path) {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setLabelName(app, null);
        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class, new Intent(app, PrintfEditActivity.class)
                .putExtra("labelName", name).putExtra("labelWidth", "40").putExtra("labelHeight", "30")).get();
        if (path == null) {
            editor.getLabelView().saveToDefaultPath();
        } else {
            editor.getLabelView().saveToPath(path);
        }
        TestSupport.idleUntil(() -> AppPrefs.getLabelName(app) != null, 10000);
        return new File(AppPrefs.getLabelName(app));
    }
}
