package com.galmedex.label.template;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.TemplateManager;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Small steps shared by the template tests. */
final class Tpl {
    private Tpl() {
    }

    /**
     * Behind the licence refusal, logged out with unnamed save folders, once this run's app has set its
     * template folder (AppConfig, TemplateManager and LoginManager are static across tests).
     */
    static void ready() {
        TestSupport.awaitLicenceRefusal();
        resetCategories();
        String root = android.os.Environment.getExternalStoragePublicDirectory("").getPath();
        TestSupport.idleUntil(() -> com.galmedex.label.Utils.AppConfig.templateDir != null
                && com.galmedex.label.Utils.AppConfig.templateDir.startsWith(root), 10000);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The card list of one tab, once it shows (at least) the given number of cards. */
    static RecyclerView cards(FragmentActivity activity, Class<? extends Fragment> tab, int count) {
        RecyclerView list = (RecyclerView) fragment(activity, tab).getView().findViewById(R.id.rlv_template);
        TestSupport.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getItemCount() >= count && list.getChildCount() >= count;
        }, 10000);
        return list;
    }

    /**
     * The next started activity (of any screen) whose action or class matches, skipping others (e.g.
     * permission requests); waited for, since a start may follow a download.
     */
    static android.content.Intent started(android.app.Activity any, String actionOrClass) {
        android.content.Intent[] found = new android.content.Intent[1];
        TestSupport.idleUntil(() -> {
            android.content.Intent next;
            while (found[0] == null && (next = shadowOf(any).getNextStartedActivity()) != null) {
                if (actionOrClass.equals(next.getAction())
                        || next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * On a device the public storage folder the app writes to is the external storage root that the
     * FileProvider's external-path names; Robolectric keeps two folders, so they are made one here.
     * FileProvider also caches its roots statically across tests: that cache is emptied.
     */
    static void deviceStorage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("").toPath());
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The caption of a card: name(width×height). */
    static String caption(RecyclerView cards, int index) {
        return ((TextView) cards.getChildAt(index).findViewById(R.id.tv_label_name)).getText().toString();
    }

    /** Logs in with the cloud tab's form (shown while logged out) and waits for the user's categories. */
    static void logIn(android.app.Activity picker, String name, String password) {
        ((android.widget.EditText) picker.findViewById(R.id.et_login_account_name)).setText(name);
        ((android.widget.EditText) picker.findViewById(R.id.et_login_password)).setText(password);
        picker.findViewById(R.id.btn_login_login).performClick();
        TestSupport.idleUntil(() -> LoginManager.getInstance(picker).isLoggedIn()
                && picker.findViewById(R.id.ll_login_root).getVisibility() == android.view.View.GONE, 10000);
    }

    /** The texts of a tab's category chips. */
    static java.util.List<String> tabs(FragmentActivity activity, Class<? extends Fragment> tab) {
        RecyclerView chips = (RecyclerView) fragment(activity, tab).getView().findViewById(R.id.rv_f_temp_select);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.add(((TextView) chips.getChildAt(i).findViewById(R.id.tv_template_select_item)).getText().toString());
        }
        return names;
    }

    /** Taps a category chip of a tab. */
    static void chip(FragmentActivity activity, Class<? extends Fragment> tab, int index) {
        RecyclerView chips = (RecyclerView) fragment(activity, tab).getView().findViewById(R.id.rv_f_temp_select);
        chips.getChildAt(index).findViewById(R.id.tv_template_select_item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Back to the state before any login: six unnamed save folders, logged out. */
    static void resetCategories() {
        TemplateManager.saveFolderNames = TemplateManager.userTemplateNames =
                new String[]{"", "", "", "", "", ""};
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout(false);
        TemplateManager.getInstance(RuntimeEnvironment.getApplication()).setUserTemplateJson(null);
    }
}
