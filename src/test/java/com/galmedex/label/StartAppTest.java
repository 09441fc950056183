package com.galmedex.label;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.galmedex.label.Activity.HotRecommendTemplateActivity;
import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app, lets the licence refusal arrive, opens the launcher and follows it
 * to the hot templates and on to the main screen, writing a PNG of each screen under target/start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    private static final File OUT = new File("target/start");

    @Test
    public void startsThroughWelcomeAndHotTemplatesToMain() throws Exception {
        TestSupport.awaitLicenceRefusal();

        Activity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        TestSupport.snapshot(welcome.getWindow().getDecorView(), new File(OUT, "1-welcome.png"));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HotRecommendTemplateActivity.class.getName(), next.getComponent().getClassName());

        Activity hot = Robolectric.buildActivity(HotRecommendTemplateActivity.class, next).setup().get();
        TestSupport.idleUntil(() -> true, 0);
        TestSupport.snapshot(hot.getWindow().getDecorView(), new File(OUT, "2-hot-templates.png"));

        hot.findViewById(R.id.tv_hot_recommend_go_to_main).performClick();
        Intent main = shadowOf(hot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestSupport.idleUntil(() -> true, 0);
        TestSupport.snapshot(mainScreen.getWindow().getDecorView(), new File(OUT, "3-main.png"));
    }
}
