/*
 * Picks Spanish in the settings language list, confirms it and follows the restart to the main
 * screen. The test checks the stored language ID, the finishing settings screen and the restart
 * intent. It then reads Spanish captions on the main screen and on a reopened settings screen,
 * including the language list's own first entry. The JVM default locale is saved when the test
 * object is built and restored after the test. This way a locale switched by the app does not
 * carry into later tests in the same JVM.
 */
package com.galmedex.label.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language: the one chosen in the settings list is the language the restarted screens show. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Taken when JUnit builds the test object, so it is the locale from before the app's change.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void choosingSpanishInSettingsReopensTheScreensInSpanish() {
        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        AlertDialog list = languages(settings);
        // Asserting the caption before clicking makes a reordered list fail here, not with a wrong
        // language later.
        assertEquals("Spanish", list.getListView().getAdapter().getItem(5).toString());
        list.getListView().performItemClick(null, 5, 5);
        // The confirmation dialog shows itself by replacing the list as the latest dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != list, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true, 0);

        // List position 5 is stored as language ID 7, so position and stored ID are not the same
        // number.
        assertEquals(7, AppPrefs.getLanguageId(settings));
        assertTrue(settings.isFinishing());
        // The restart is read from the application's queue of started activities, not from the
        // settings screen's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Built from the restart intent so whatever flags or extras it carries are kept.
        Activity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TestSupport.idleUntil(() -> true, 0);
        assertEquals("No conectado", ((TextView) main.findViewById(R.id.tv_main_bluetooth)).getText().toString());
        // The new-label button's caption is the first TextView beside its icon in the same parent.
        assertEquals("Nueva etiqueta", firstText((ViewGroup) main.findViewById(R.id.iv_main_new_label).getParent()));
        Activity reopened = TestSupport.open(SettingActivity.class, null).get();
        assertEquals("Idioma", firstText(reopened.findViewById(R.id.ll_setting_language)));
        // The list's own entries are translated too, so item 0 shows in Spanish.
        assertEquals("Chino simplificado", languages(reopened).getListView().getAdapter().getItem(0).toString());
    }

    /** The caption that the layout gives a button or a settings row. */
    private static String firstText(ViewGroup group) {
        // Only direct children are searched; a row with no TextView child gives null.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) return ((TextView) group.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /** The settings screen's language list. */
    private static AlertDialog languages(Activity settings) {
        // The list opens after the click; the wait ends once the latest dialog is an AlertDialog
        // that is showing.
        settings.findViewById(R.id.ll_setting_language).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
