/*
 * Tests the update check against the update.json seeded on the server replacement. One case seeds
 * a newer version and clicks the settings check. It expects the offer dialog with the version in
 * its title and the update text as its message, and one more downloadUse request on the server.
 * The other seeds the app's own version. It expects no dialog or toast at start, and then the
 * "newest version" toast when the check is started from settings.
 */
package com.galmedex.label.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update check (downloadUse on the server replacement): a newer version than the app's (1.0) is
 * offered to the user; the same version shows nothing at start and "newest version" when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void firstCheckOfThisRun() {
        // The static flag outlives each test's app, so it is cleared here; otherwise the second
        // test's wait would pass on an earlier check.
        AppConfig.isUpdateRequired = false;
    }

    @Test
    public void aNewerVersionIsOfferedFromTheSettingsCheck() throws Exception {
        TestSupport.seed("update.json", "{\"version\":\"1.2.0\",\"appUrl\":\"files/app-1.2.0.apk\","
                + "\"updateContent\":\"Prints tables faster\"}");
        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        // Counted after the settings screen is open, so only the request caused by the click is
        // compared below.
        int asked = TestSupport.server().records("downloadUse").size();
        settings.findViewById(R.id.ll_setting_check_version).performClick();

        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version 1.2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Prints tables faster", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Exactly one more downloadUse record: the click sends one request.
        assertEquals(asked + 1, TestSupport.server().records("downloadUse").size());
    }

    @Test
    public void theSameVersionShowsNothingAtStartAndNewestWhenAsked() throws Exception {
        TestSupport.seed("update.json", "{\"version\":\"1.0\",\"appUrl\":\"files/app-1.0.apk\",\"updateContent\":\"-\"}");
        TestSupport.open(MainActivity.class, null);
        // The flag serves as the signal that the check run at start has finished.
        TestSupport.idleUntil(() -> AppConfig.isUpdateRequired, 10000);
        // A further 500 ms lets a dialog or toast that is posted after the flag is set appear
        // before the absence checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Read from the app's resources, so the expected toast follows the current language.
        String newest = settingsText(R.string.current_version_new);
        assertFalse(ShadowToast.showedToast(newest));

        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        settings.findViewById(R.id.ll_setting_check_version).performClick();
        // Waits up to 10 s for the toast, and then checks that no dialog was shown along with it.
        TestSupport.idleUntil(() -> ShadowToast.showedToast(newest), 10000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String settingsText(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
