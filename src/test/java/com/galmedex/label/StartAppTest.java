/*
 * Walks the app's start as a user sees it and saves a PNG of each screen. First the licence
 * refusal is awaited. Then two templates are built with a real LabelView, saved through
 * TemplateJsonUtil and copied into the server's data folder, together with hotTemplates.json
 * naming their IDs. Seeding happens before the welcome screen opens, so the hot templates screen
 * finds them when it loads. Each next screen is built by hand from the intent its predecessor
 * started: the test reads that intent from the shadow's queue, checks its class and passes it to
 * Robolectric.buildActivity.
 */
package com.galmedex.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.Activity.HotRecommendTemplateActivity;
import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.WelcomeActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.View.LabelView.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app, lets the licence refusal arrive, opens the launcher and follows it
 * to the hot templates (two templates seeded in the server replacement, saved by the editor's own
 * LabelView) and on to the main screen, writing a PNG of each screen under target/start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Relative to the working directory; snapshot creates the folder when it writes the first PNG.
     */
    private static final File OUT = new File("target/start");

    @Test
    public void startsThroughWelcomeAndHotTemplatesToMain() throws Exception {
        // Runs first because later screens are built straight through Robolectric, which does not
        // wait for the refusal as TestSupport.open does.
        TestSupport.awaitLicenceRefusal();
        // Each call stores files/templates/<id>.json on the server replacement.
        seedHotTemplate("901", "Shelf", "Apples 2.40");
        seedHotTemplate("902", "Parcel", "To: Berlin");
        // The order in this list is the order the grid shows, which the captions array below
        // follows.
        TestSupport.seed("hotTemplates.json", "[\"901\",\"902\"]");

        Activity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        TestSupport.snapshot(welcome.getWindow().getDecorView(), new File(OUT, "1-welcome.png"));

        // Moves the main looper's clock forward 3 s, so posts delayed up to that time, such as the
        // welcome screen's move on, run now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HotRecommendTemplateActivity.class.getName(), next.getComponent().getClassName());

        // Built from the welcome screen's own intent so any extras it set reach the screen.
        Activity hot = Robolectric.buildActivity(HotRecommendTemplateActivity.class, next).setup().get();
        RecyclerView grid = hot.findViewById(R.id.rl_hot_recommend_show);
        // Both counts are needed: the adapter can hold two items before the RecyclerView has laid
        // out the two children read by getChildAt.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, 20000);
        // Lets main-looper work posted after the cards appear run before their views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Index i matches the i-th ID in hotTemplates.json; each caption is the name plus the size
        // the saved label carries.
        String[] captions = {"Shelf(40×30)", "Parcel(40×30)"};
        for (int i = 0; i < 2; i++) {
            View card = grid.getChildAt(i);
            assertEquals(captions[i], ((TextView) card.findViewById(R.id.tv_label_name)).getText().toString());
            ImageView preview = card.findViewById(R.id.image_view);
            assertEquals(View.VISIBLE, preview.getVisibility());
            // More than 20 dark pixels means the label's text was drawn into the preview, not just
            // a blank image.
            assertTrue(darkPixels(((BitmapDrawable) preview.getDrawable()).getBitmap()) > 20);
        }
        TestSupport.snapshot(hot.getWindow().getDecorView(), new File(OUT, "2-hot-templates.png"));

        hot.findViewById(R.id.tv_hot_recommend_go_to_main).performClick();
        Intent main = shadowOf(hot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // An always-true condition with timeout 0 runs the main looper once, so the main screen's
        // posted start-up work is drawn.
        TestSupport.idleUntil(() -> true, 0);
        TestSupport.snapshot(mainScreen.getWindow().getDecorView(), new File(OUT, "3-main.png"));
    }

    /** Saves a one-text label through LabelView as the editor does and puts it on the server as template ID. */
    private static void seedHotTemplate(String id, String name, String text) throws Exception {
        // A bare Activity hosts the LabelView so it is laid out at 320×240 as it would be in the
        // editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        LabelView label = new LabelView(host);
        frame.addView(label, new FrameLayout.LayoutParams(320, 240));
        host.setContentView(frame);
        // Each step is followed by idling so layout and refresh work posted by LabelView runs
        // before the next call relies on it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        label.setName(name);
        label.refreshLabelSize();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        label.addControl(new TextControl(label, host, text));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File dir = Files.createTempDirectory("template").toFile();
        String[] saved = new String[1];
        // The callback runs later on the main looper, so the path is passed out through a
        // one-element array that the lambda can write.
        TemplateJsonUtil.saveTemplate(host, label, dir.getPath(), (file, path) -> saved[0] = path);
        TestSupport.idleUntil(() -> saved[0] != null, 10000);
        // The saved JSON is copied as-is, so the server serves exactly what the editor would
        // store.
        TestSupport.seed("files/templates/" + id + ".json", new String(Files.readAllBytes(new File(saved[0]).toPath()), "UTF-8"));
    }

    /**
     * Counts opaque dark pixels: alpha above 128, with blue and green below 100; red is not
     * checked. Opaque black 0xFF000000 counts, white 0xFFFFFFFF does not, and opaque red
     * 0xFFFF0000 also counts.
     */
    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if ((p >>> 24) > 128 && (p & 0xFF) < 100 && ((p >> 8) & 0xFF) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }
}
