/*
 * Drives the cloud label library screens against the test server, with a fresh account for each
 * test. The first test seeds stored labels in two categories and filters them by category. It then
 * deletes one label with a long press and a confirmation, and opens another label's page. The
 * second test adds and removes categories in the category editor and checks the order they take
 * and which category is selected after a reload. Helpers poll the RecyclerViews by advancing the
 * main looper, because every list fills asynchronously.
 */
package com.galmedex.label.quickprint;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmedex.label.Activity.ItemActivity.QuickPrintfTypeItemEditActivity;
import com.galmedex.label.Activity.*;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.main.Accounts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Quick print: the cloud label library's categories and stored labels (QuickPrintf* screens). */
@RunWith(RobolectricTestRunner.class)
public class QuickPrintTest {
    @Before
    public void logIn() throws Exception {
        TestSupport.awaitLicenceRefusal();
        // The nanoTime suffix keeps each test's account, and so its categories and labels, apart
        // from other tests and runs.
        Accounts.logIn(RuntimeEnvironment.getApplication(), "quick" + System.nanoTime());
    }

    @After
    public void logOut() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout(false);
    }

    @Test
    public void storedLabelsPerCategoryDeleteOneAndOpenOne() throws Exception {
        // Both categories are created on the server; their returned ids tag the seeded labels.
        long dairy = addCategory("Dairy");
        long bakery = addCategory("Bakery");
        // A per-run id base kept below 1e9; the three labels use base + 1 to base + 3.
        long id = System.nanoTime() % 1000000000L;
        // The third label has user id 999999 and lies in Dairy, yet the expected lists below never
        // show it, even under the "All" filter.
        TestSupport.seed("lbStorage.json", "[" + label(id + 1, "Milk 1L", 40, 30, dairy, 0) + ","
                + label(id + 2, "Rye bread", 50, 25, bakery, 0) + "," + label(id + 3, "Not mine", 60, 40, dairy, 999999) + "]");

        QuickPrintfActivity quick = TestSupport.open(QuickPrintfActivity.class, null).get();
        RecyclerView categories = quick.findViewById(R.id.rv_quick_category);
        RecyclerView labels = quick.findViewById(R.id.rv_quick_show);
        await(labels, R.id.tv_quick_printf_name, "Milk 1L", "Rye bread");
        // "All" comes first, then the categories in creation order.
        assertEquals(Arrays.asList(quick.getString(R.string.all), "Dairy", "Bakery"), rows(categories, R.id.tv_quick_category_item));
        // The size text is built from srLableWidth and srLableHeight, here 50 and 25.
        assertEquals("50×25 mm", rows(labels, R.id.tv_quick_printf_size).get(1));
        // Child 2 is Bakery, so only the bread label stays.
        categories.getChildAt(2).performClick();
        await(labels, R.id.tv_quick_printf_name, "Rye bread");
        categories.getChildAt(0).performClick();
        await(labels, R.id.tv_quick_printf_name, "Milk 1L", "Rye bread");

        // A long press asks before deleting, and opens nothing else.
        long down = SystemClock.uptimeMillis();
        View row = labels.getChildAt(0);
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(200);
        // Apart from permission requests, no activity was started, so the long press opened no
        // label page.
        assertNull(nextStarted(quick));
        confirm(quick.getString(R.string.sure_delete));
        await(labels, R.id.tv_quick_printf_name, "Rye bread");
        assertTrue(ShadowToast.showedToast(quick.getString(R.string.delete_success)));
        // The server now holds only base + 2 for this account.
        JSONArray left = Accounts.call(quick, "listLbStorage.user", null).getJSONArray("content");
        assertEquals(1, left.length());
        assertEquals(id + 2, left.getJSONObject(0).getLong("id"));

        // A tap opens the label's own page (printing from it is tested with printing).
        labels.getChildAt(0).performClick();
        Intent details = nextStarted(quick);
        QuickPrintfDetailsActivity page = Robolectric.buildActivity(QuickPrintfDetailsActivity.class, details).setup().get();
        assertEquals("Rye bread", ((TextView) page.findViewById(R.id.tv_a_quick_printf_lable_name)).getText().toString());
        assertEquals("50×25 mm", ((TextView) page.findViewById(R.id.tv_a_quick_printf_lable_size)).getText().toString());
    }

    @Test
    public void editCategoriesAddsAfterTheRowAndRemoves() throws Exception {
        QuickPrintfActivity quick = TestSupport.open(QuickPrintfActivity.class, null).get();
        RecyclerView categories = quick.findViewById(R.id.rv_quick_category);
        String all = quick.getString(R.string.all);
        await(categories, R.id.tv_quick_category_item, all);

        Activity edit = openEditor(quick);
        RecyclerView items = edit.findViewById(R.id.rv_item_edit);
        // Each new name is added after row 0 ("All"), so Bakery, added second, ends up before
        // Dairy.
        for (String name : new String[]{"Dairy", "Bakery"}) {
            // Clears earlier toasts, so the wait sees only this round's success toast.
            ShadowToast.reset();
            items.getChildAt(0).findViewById(R.id.rl_item_add).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((TextView) popup.getContentView().findViewById(R.id.et_pop)).setText(name);
            popup.getContentView().findViewById(R.id.determine).performClick();
            TestSupport.idleUntil(() -> ShadowToast.showedToast(quick.getString(R.string.add_success)), 10000);
        }
        // "All" is no server category: removing it sends nothing.
        items.getChildAt(0).findViewById(R.id.rl_item_less).performClick();
        confirm(quick.getString(R.string.sure_delete));
        // Confirming closes the editor, and the main screen reloads its categories.
        edit.findViewById(R.id.tv_item_edit_determine).performClick();
        assertTrue(edit.isFinishing());
        await(categories, R.id.tv_quick_category_item, all, "Bakery", "Dairy");
        // Selects Bakery, which the editor then deletes, to test the selection after the reload.
        TestSupport.tap(quick, categories.getChildAt(1));

        edit = openEditor(quick);
        items = edit.findViewById(R.id.rv_item_edit);
        assertEquals(Arrays.asList(all, "Bakery", "Dairy"), rows(items, R.id.tv_item_edit));
        ShadowToast.reset();
        // Row 1 is Bakery; unlike "All", it is a server category, so removing it shows a toast.
        items.getChildAt(1).findViewById(R.id.rl_item_less).performClick();
        confirm(quick.getString(R.string.sure_delete));
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
        assertEquals(quick.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Leaving with back still reloads the list, now without Bakery.
        edit.findViewById(R.id.tv_back).performClick();
        await(categories, R.id.tv_quick_category_item, all, "Dairy");

        // After the reload a tap selects that category alone.
        TestSupport.tap(quick, categories.getChildAt(0));
        idle(50);
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView name = categories.getChildAt(i).findViewById(R.id.tv_quick_category_item);
            // The text colour #ebecf0 marks a selected category row.
            if (name.getCurrentTextColor() == android.graphics.Color.parseColor("#ebecf0")) {
                selected.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList(all), selected);
    }

    /**
     * Taps the edit button, builds the editor from the intent it started (skipping permission
     * requests), and gives its list 200 ms to lay out.
     */
    private Activity openEditor(QuickPrintfActivity quick) {
        quick.findViewById(R.id.tv_quick_edit).performClick();
        Intent intent = nextStarted(quick);
        Activity edit = Robolectric.buildActivity(QuickPrintfTypeItemEditActivity.class, intent).setup().get();
        idle(200);
        return edit;
    }

    /**
     * Creates a category on the server and returns the id found in the reply's content object.
     */
    private static long addCategory(String name) throws Exception {
        JSONObject params = new JSONObject().put("typeName", name);
        return Accounts.call(RuntimeEnvironment.getApplication(), "saveLbType.user", params).getJSONObject("content").getLong("id");
    }

    /**
     * Builds one stored-label JSON whose image size equals its label size and whose file path is
     * built from its id.
     */
    private static String label(long id, String name, int w, int h, long type, long user) {
        return String.format("{\"id\":%d,\"srLableName\":\"%s\",\"srLableWidth\":%d,\"srLableHeight\":%d,\"srImageWidth\":%d,"
                + "\"srImageHeight\":%d,\"srMargin\":0,\"srFileUrl\":\"files/quick/%d.png\",\"srPrintNum\":3,"
                + "\"srUploadTime\":1700000000000,\"srState\":0,\"srUserId\":%d,\"srTypeId\":%d}", id, name, w, h, w, h, id, user, type);
    }

    /**
     * Checks that the newest dialog asks the given question, taps its positive button, and runs
     * the tasks already due.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static Intent nextStarted(Activity activity) {
        Intent next;
        // Skips permission-request intents; returns the first other started intent, or null when
        // none is left.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
        }
        return next;
    }

    /**
     * Polls for up to 10 s until the rows show exactly these texts, in this order.
     */
    private static void await(RecyclerView list, int textId, String... texts) {
        TestSupport.idleUntil(() -> rows(list, textId).equals(Arrays.asList(texts)), 10000);
    }

    /** The texts of the given view in each laid-out row. */
    private static List<String> rows(RecyclerView list, int textId) {
        // A 50 ms turn lets the list lay out its latest data before the children are read.
        idle(50);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
