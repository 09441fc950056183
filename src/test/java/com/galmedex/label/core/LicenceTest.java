package com.galmedex.label.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmedex.label.Activity.ShowContentActivity;
import com.galmedex.label.Activity.WelcomeActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Licence: the check's host can't be reached, which is a refusal: the screens open at that moment
 * close and the locked screen opens, which a back press does not close.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Test
    public void theRefusalClosesOpenScreensAndLocksTheApp() {
        // Opened before the refusal has been handled (it waits on the main looper).
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
        assertFalse(welcome.get().isFinishing());

        Intent[] locked = new Intent[1];
        TestSupport.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (ShowContentActivity.class.getName().equals(next.getComponent().getClassName())) {
                    locked[0] = next;
                }
            }
            return locked[0] != null;
        }, 20000);
        assertTrue(welcome.get().isFinishing());

        ActivityController<ShowContentActivity> lock = Robolectric.buildActivity(ShowContentActivity.class, locked[0]).setup();
        assertEquals("This app cannot be used at the moment.", ((TextView) lock.get().findViewById(R.id.tv)).getText().toString());
        // A back press ends in the screen's finish() (Robolectric's own onBackPressed shadow
        // would set the finished flag directly, past the screen).
        lock.get().finish();
        assertFalse(lock.get().isFinishing());
        assertFalse(lock.get().isDestroyed());
    }
}
