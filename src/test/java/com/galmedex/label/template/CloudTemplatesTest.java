/*
 * Tests the cloud tab of the template picker against the test server. It covers logging in,
 * editing categories in TempMenuEditActivity, uploading the editor's saved label into a category,
 * and opening a cloud card in the editor. It also covers two edge cases: stored category text that
 * does not parse, and an account with no categories. Account names carry System.nanoTime so that
 * runs sharing the server do not clash. The server's stored category JSON is read back with
 * userTemplates to confirm each change reached it.
 */
package com.galmedex.label.template;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.TempMenuEditActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.LabelAndInsertFragment;
import com.galmedex.label.Fragment.TemplateUserCloudFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.server.LoginTest;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.TemplateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud tab — log in, edit the categories, upload the current label from the editor, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CloudTemplatesTest {

    @After
    public void logOut() {
        // Runs after every test, whether it passed or failed.
        Tpl.resetCategories();
    }

    @Test
    public void logInEditCategoriesUploadFromEditorAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tpl.ready();
        String name = "cloud-" + System.nanoTime();
        // The account starts with two empty categories, Default and Old.
        LoginTest.account(name, "pw1", "[{\"Default\":[]},{\"Old\":[]}]");

        // Logged out, the picker opens on the cloud tab's login form.
        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        Tpl.logIn(picker, name, "pw1");
        // The chip row lists categories in their stored order, followed by the edit chip.
        assertEquals(Arrays.asList("Default", "Old", picker.getString(R.string.edit)),
                Tpl.tabs(picker, TemplateUserCloudFragment.class));

        // The edit chip opens the category editor: add "Shop" after "Default", remove "Old", save.
        Tpl.chip(picker, TemplateUserCloudFragment.class, 2);
        // Chip 2 is the edit chip here; the intent it started is replayed to build the category
        // editor.
        TempMenuEditActivity menus = Robolectric.buildActivity(TempMenuEditActivity.class,
                Tpl.started(picker, TempMenuEditActivity.class.getName())).setup().get();
        RecyclerView rows = (RecyclerView) menus.findViewById(R.id.rv_template_menu_edit);
        // Add on row 0 inserts the new category after it, so Shop lands at row 1.
        rows.getChildAt(0).findViewById(R.id.tv_template_menu_add).performClick();
        PopupWindow input = shadowOf(app).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.et_pop)).setText("Shop");
        input.getContentView().findViewById(R.id.determine).performClick();
        // The count comes from laid-out children, so the wait ends once the added row is bound.
        TestSupport.idleUntil(() -> rows.getChildCount() == 3, 5000);
        assertEquals("Shop", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_template_select_item)).getText().toString());
        // Row 2 now holds Old; removing it needs the confirmation that follows.
        rows.getChildAt(2).findViewById(R.id.tv_template_menu_less).performClick();
        Tpl.confirm();
        TestSupport.idleUntil(() -> rows.getChildCount() == 2, 5000);
        // Saving also needs confirmation and finishes the editor once confirmed.
        menus.findViewById(R.id.btn_template_menu_confirm).performClick();
        Tpl.confirm();
        assertTrue(menus.isFinishing());
        TestSupport.idleUntil(() -> TestSupport.server().userTemplates(name).contains("Shop"), 10000);
        // The exact JSON shows Shop took Old's place and both categories are still empty.
        assertEquals("[{\"Default\":[]},{\"Shop\":[]}]", TestSupport.server().userTemplates(name));
        TestSupport.idleUntil(() -> Tpl.tabs(picker, TemplateUserCloudFragment.class).contains("Shop"), 10000);
        assertEquals(Arrays.asList("Default", "Shop", picker.getString(R.string.edit)),
                Tpl.tabs(picker, TemplateUserCloudFragment.class));

        // The editor uploads its saved label into "Shop".
        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class, new Intent(app, PrintfEditActivity.class)
                .putExtra("labelName", "Cloudy").putExtra("labelWidth", "40").putExtra("labelHeight", "30")).get();
        // The label must be saved to a file before it can be uploaded; the wait ends once the
        // LabelView reports a path.
        editor.getLabelView().saveToDefaultPath();
        TestSupport.idleUntil(() -> editor.getLabelView().getPath() != null, 10000);
        // Tool cell 7 brings up the dialog that lists the account's categories, where Shop is item
        // 1, after Default.
        fileTool(editor, 7);
        ListView catalogs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Shop", catalogs.getAdapter().getItem(1).toString());
        catalogs.performItemClick(catalogs.getAdapter().getView(1, null, catalogs), 1, 1);
        // The upload adds one numeric template id to Shop's list. The regex captures that id, and
        // the server keeps the template at files/templates/<id>.json.
        TestSupport.idleUntil(() -> TestSupport.server().userTemplates(name).matches(".*\"Shop\":\\[\"\\d+\"\\].*"), 10000);
        String id = TestSupport.server().userTemplates(name).replaceAll(".*\"Shop\":\\[\"(\\d+)\"\\].*", "$1");
        File uploaded = new File(TestSupport.dataDir(), "files/templates/" + id + ".json");
        assertTrue(uploaded.isFile());

        // The cloud tab shows it under "Shop" (once its details are fetched); deleting it there removes it on the server.
        TestSupport.idleUntil(() -> AppPrefs.getTempString(AppConfig.serverUrl + "selectTempMsg?tempIds=" + id, picker) != null, 10000);
        TestSupport.idleUntil(() -> true, 0);
        Tpl.chip(picker, TemplateUserCloudFragment.class, 1);
        RecyclerView cards = Tpl.cards(picker, TemplateUserCloudFragment.class, 1);
        // The caption joins the name with width × height.
        assertEquals("Cloudy(40×30)", Tpl.caption(cards, 0));
        cards.getChildAt(0).findViewById(R.id.iv_label_delete).performClick();
        Tpl.confirm();
        TestSupport.idleUntil(() -> cards.getAdapter().getItemCount() == 0, 10000);
        // Deleting removes the id and its file but keeps the now empty Shop category.
        assertEquals("[{\"Default\":[]},{\"Shop\":[]}]", TestSupport.server().userTemplates(name));
        assertFalse(uploaded.exists());
    }

    @Test
    public void rightAfterTheLoginTheCardsShowAndATapOpensOneInTheEditor() throws Exception {
        Tpl.ready();
        // The template is placed where the server keeps templates, under the id 9301 that the
        // account's Tea category lists.
        File tea = new File(TestSupport.dataDir(), "files/templates/9301.json");
        tea.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a file left by an earlier run.
        Files.copy(SavedTemplatesTest.save("Tea", null).toPath(), tea.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String name = "tap-" + System.nanoTime();
        LoginTest.account(name, "pw3", "[{\"Tea\":[\"9301\"]}]");

        // Main screen -> template list -> "My cloud" -> log in.
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        TestSupport.tap(main, main.findViewById(R.id.iv_main_label_mode));
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class,
                Tpl.started(main, TemplateActivity.class.getName())).setup().get();
        TestSupport.tap(picker, picker.findViewById(R.id.rb_template_user_cloud));
        Tpl.logIn(picker, name, "pw3");
        RecyclerView cards = Tpl.cards(picker, TemplateUserCloudFragment.class, 1);
        // Cards must appear right after login without leaving the tab; the wait ends when the
        // first caption reads Tea(40×30).
        TestSupport.idleUntil(() -> "Tea(40×30)".equals(Tpl.caption(cards, 0)), 10000);
        TestSupport.tap(picker, cards.getChildAt(0).findViewById(R.id.root));
        // The editor intent is read from main, and its key extra is the cloud file's path relative
        // to the data directory.
        assertEquals("files/templates/9301.json", Tpl.started(main, PrintfEditActivity.class.getName()).getStringExtra("key"));
    }

    @Test
    public void storedCloudTextThatDoesNotParseOpensWithNoCategories() {
        TestSupport.awaitLicenceRefusal();
        Application app = RuntimeEnvironment.getApplication();
        // Text that is not valid JSON, together with the logged-in flag, makes the tab read this
        // broken value without any server login.
        TemplateManager.getInstance(app).setUserTemplateJson("{broken");
        LoginManager.getInstance(app).setLoggedIn(true);

        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        picker.findViewById(R.id.rb_template_user_cloud).performClick();
        TestSupport.idleUntil(() -> true, 0);
        // Only the edit chip remains, and the no-template prompt is shown in place of cards.
        assertEquals(Arrays.asList(picker.getString(R.string.edit)), Tpl.tabs(picker, TemplateUserCloudFragment.class));
        View prompt = Tpl.fragment(picker, TemplateUserCloudFragment.class).getView().findViewById(R.id.text_view);
        assertEquals(picker.getString(R.string.current_no_temple), ((TextView) prompt).getText().toString());
    }

    @Test
    public void anAccountWithNoCategoriesSavesTheCategoryEditor() throws Exception {
        Tpl.ready();
        String name = "bare-" + System.nanoTime();
        // An empty JSON array gives the account no categories at all.
        LoginTest.account(name, "pw4", "[]");
        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        Tpl.logIn(picker, name, "pw4");
        assertEquals(Arrays.asList(picker.getString(R.string.edit)), Tpl.tabs(picker, TemplateUserCloudFragment.class));

        // No categories are stored: the editor opens empty and saving it reaches the server.
        RecyclerView chips = (RecyclerView) Tpl.fragment(picker, TemplateUserCloudFragment.class).getView()
                .findViewById(R.id.rv_f_temp_select);
        // With no categories, the edit chip is the first child.
        TestSupport.tap(picker, chips.getChildAt(0));
        TempMenuEditActivity menus = Robolectric.buildActivity(TempMenuEditActivity.class,
                Tpl.started(picker, TempMenuEditActivity.class.getName())).setup().get();
        TestSupport.tap(menus, menus.findViewById(R.id.btn_template_menu_confirm));
        Tpl.confirm();
        // Saving an empty list must still reach the server; the wait ends on the toast its success
        // reply shows.
        TestSupport.idleUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Taps a cell of the editor's file tools (page 0). */
    private static void fileTool(PrintfEditActivity editor, int index) {
        // Selecting the edit tab brings its tool grids into the fragment manager so they can be
        // searched.
        editor.findViewById(R.id.rb_edit_label).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            // Several LabelAndInsertFragment pages can be attached at once; the file tools page is
            // the one whose first item is the editor's first label item.
            if (f instanceof LabelAndInsertFragment && ((LabelAndInsertFragment) f).getItems().get(0) == editor.getLabelItems().get(0)) {
                GridView grid = (GridView) f.getView();
                // Clicking through the adapter's freshly built cell view runs the grid's item
                // click listener for this index.
                grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no attached page matches, so a wrong tool index or layout fails
        // clearly.
        throw new AssertionError("no file tools");
    }
}
