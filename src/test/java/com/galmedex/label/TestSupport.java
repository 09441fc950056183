package com.galmedex.label;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmedex.label.Activity.ShowContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import labelserver.LabelServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the server replacement, waiting on the main looper, the licence refusal. */
public final class TestSupport {
    private static LabelServer server;
    private static File dataDir;

    private TestSupport() {
    }

    /** The server replacement, started once per JVM on a free port with its own data folder. */
    public static synchronized LabelServer server() {
        if (server == null) {
            try {
                dataDir = Files.createTempDirectory("labelserver").toFile();
                server = LabelServer.start(0, dataDir);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    public static File dataDir() {
        server();
        return dataDir;
    }

    /** Writes a file into the server's data folder. */
    public static File seed(String name, String content) throws Exception {
        File file = new File(dataDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Object refusedIn;

    /**
     * The app's licence check is refused here: waits until the locked screen has been asked for.
     * A new Application is a fresh process: the templates picked in an earlier one are gone.
     */
    public static void awaitLicenceRefusal() {
        if (refusedIn == RuntimeEnvironment.getApplication()) {
            return;
        }
        com.galmedex.label.Utils.ObjectCache.getNames().clear();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] locked = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (ShowContentActivity.class.getName().equals(next.getComponent().getClassName())) {
                    locked[0] = next;
                }
            }
            return locked[0] != null;
        }, 20000);
        refusedIn = RuntimeEnvironment.getApplication();
    }

    /** Opens a screen the way the system does, behind the licence refusal. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        awaitLicenceRefusal();
        Intent start = intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent;
        return Robolectric.buildActivity(type, start).setup();
    }

    /** Taps the view's on-screen centre as a finger does: down and up dispatched to the activity's window. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a view into a bitmap (tests run with real pixels) and writes it as PNG. */
    public static Bitmap snapshot(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (png != null) {
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bitmap;
    }
}
