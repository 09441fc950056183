/*
 * Robolectric tests of the template picker's system tab against TestSupport's server. Each test
 * calls Tpl.ready first, then makes server template documents by saving labels in the real editor
 * and copying the saved JSON into the server's data folder, named by template id, and lists those
 * ids in group JSON. The first test runs through login, group chips, the click report, the editor
 * start and the cached details; the second picks a group while holding the server's lock.
 */
package com.galmedex.label.template;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Fragment.TemplateSystemFragment;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The system tab shows the server's system template groups; picking one opens it in the editor. */
@RunWith(RobolectricTestRunner.class)
public class SystemTemplatesTest {

    /**
     * TemplateManager's folder names and the login are static, so without this reset they would
     * carry into the next test.
     */
    @After
    public void logOut() {
        Tpl.resetCategories();
    }

    @Test
    public void systemGroupsFromServerAndCachePickedTemplateOpensInEditor() throws Exception {
        // Must come before save, which writes under AppConfig.templateDir; ready waits until that
        // path lies under external storage.
        Tpl.ready();
        // Server data: two template documents (as the editor saves them) in two system groups.
        File milk = new File(TestSupport.dataDir(), "files/templates/9101.json");
        File bread = new File(TestSupport.dataDir(), "files/templates/9102.json");
        milk.getParentFile().mkdirs();
        // save returns the file the editor wrote, so the server holds documents in the editor's
        // own format.
        Files.copy(SavedTemplatesTest.save("Milk", null).toPath(), milk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(SavedTemplatesTest.save("Bread", null).toPath(), bread.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Each object maps a group name to its template ids; the array order gives the chip order,
        // Dairy then Bakery.
        TestSupport.seed("systemTemplates.json", "[{\"Dairy\":[\"9101\"]},{\"Bakery\":[\"9102\"]}]");
        String name = "system-" + System.nanoTime();
        LoginTest.account(name, "pw2", "[{\"Default\":[]}]");

        // From the main screen's template list; the login brings the system groups.
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        main.findViewById(R.id.iv_main_label_mode).performClick();
        TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class,
                Tpl.started(main, TemplateActivity.class.getName())).setup().get();
        Tpl.logIn(picker, name, "pw2");
        picker.findViewById(R.id.rb_template_system).performClick();
        RecyclerView cards = Tpl.cards(picker, TemplateSystemFragment.class, 1);
        assertEquals(Arrays.asList("Dairy", "Bakery"), Tpl.tabs(picker, TemplateSystemFragment.class));
        assertEquals("Milk(40×30)", Tpl.caption(cards, 0));
        // Waits until the details request for 9102 has a stored answer, so Bakery is tapped with
        // its data already cached.
        TestSupport.idleUntil(() -> AppPrefs.getTempString(AppConfig.serverUrl + "selectTempMsg?tempIds=9102", picker) != null, 10000);
        TestSupport.idleUntil(() -> true, 0);
        // cards is the same list as before; after the chip's 50 ms idle it shows Bakery, so the
        // caption is read at once.
        Tpl.chip(picker, TemplateSystemFragment.class, 1);
        assertEquals("Bread(40×30)", Tpl.caption(cards, 0));

        // Picking it reports the click and opens the template in the editor.
        int clicks = TestSupport.server().clicks("9102");
        cards.getChildAt(0).findViewById(R.id.root).performClick();
        Intent open = Tpl.started(main, PrintfEditActivity.class.getName());
        assertEquals("files/templates/9102.json", open.getStringExtra("key"));
        assertTrue(picker.isFinishing());
        TestSupport.idleUntil(() -> TestSupport.server().clicks("9102") == clicks + 1, 10000);
        PrintfEditActivity editor = Robolectric.buildActivity(PrintfEditActivity.class, open).setup().get();
        TestSupport.idleUntil(() -> "Bread".equals(editor.getLabelView().getName()), 5000);

        // Details already fetched come from the cache: with the server's file gone, the group still shows.
        assertTrue(milk.delete());
        TemplateActivity again = TestSupport.open(TemplateActivity.class, null).get();
        RecyclerView cached = Tpl.cards(again, TemplateSystemFragment.class, 1);
        assertEquals("Milk(40×30)", Tpl.caption(cached, 0));
    }

    @Test
    public void groupPickedBeforeItsDetailsArriveShowsItsOwnTemplates() throws Exception {
        Tpl.ready();
        Application app = RuntimeEnvironment.getApplication();
        File tea = new File(TestSupport.dataDir(), "files/templates/9111.json");
        tea.getParentFile().mkdirs();
        Files.copy(SavedTemplatesTest.save("Tea", null).toPath(), tea.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(SavedTemplatesTest.save("Jam", null).toPath(), new File(tea.getParentFile(), "9112.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Logged in with the system groups a login brings; their details are not fetched yet.
        TemplateManager.getInstance(app).updateSystemTemplates("[{\"Drinks\":[\"9111\"]},{\"Spreads\":[\"9112\"]}]");
        LoginManager.getInstance(app).setLoggedIn(true);

        // The server answers only after the user has picked the second group.
        TemplateActivity picker;
        synchronized (TestSupport.server()) {
            picker = TestSupport.open(TemplateActivity.class, null).get();
            RecyclerView chips = (RecyclerView) Tpl.fragment(picker, TemplateSystemFragment.class).getView()
                    .findViewById(R.id.rv_f_temp_select);
            TestSupport.tap(picker, chips.getChildAt(1));
        }
        RecyclerView cards = Tpl.cards(picker, TemplateSystemFragment.class, 1);
        // Jam belongs to the Spreads group tapped above; Tea here would mean the first group's
        // late details replaced the picked group's cards.
        assertEquals("Jam(40×30)", Tpl.caption(cards, 0));
    }
}
