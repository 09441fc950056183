package com.galmedex.label;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every screen the manifest declares opens with its layout inflated (no resource missing). The two
 * screens the app opens only with their data (a stored label, the cloud categories) open in
 * QuickPrintDetailsTest and CloudTemplatesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenOpens() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.galmedex.label", PackageManager.GET_ACTIVITIES);
        List<String> broken = new ArrayList<>();
        for (ActivityInfo activity : info.activities) {
            if (activity.name.endsWith("QuickPrintfDetailsActivity") || activity.name.endsWith("TempMenuEditActivity")) {
                continue;
            }
            try {
                TestSupport.open((Class<? extends Activity>) Class.forName(activity.name), null);
                TestSupport.idleUntil(() -> true, 0);
            } catch (Throwable e) {
                broken.add(activity.name + ": " + e);
            }
        }
        assertEquals("[]", broken.toString());
    }
}
