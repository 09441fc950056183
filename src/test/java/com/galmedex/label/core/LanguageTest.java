package com.galmedex.label.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.Activity.WelcomeActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;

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

/** Language: the language id kept in AppPrefs is the locale the screens are created with. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void choosingALanguageInSettingsReopensTheAppInThatLocale() {
        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        settings.findViewById(R.id.ll_setting_language).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, 2, 2); // traditional Chinese
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != list, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true, 0);

        assertEquals(2, AppPrefs.getLanguageId(settings));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void aStoredLanguageIdPicksTheLocaleOfEachScreen() {
        int[] ids = {0, 1, 5, 7};
        Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.KOREAN, new Locale("es")};
        for (int i = 0; i < ids.length; i++) {
            AppPrefs.setLanguageId(RuntimeEnvironment.getApplication(), ids[i]);
            Activity screen = TestSupport.open(WelcomeActivity.class, null).get();
            assertEquals(locales[i], screen.getResources().getConfiguration().getLocales().get(0));
        }
    }
}
