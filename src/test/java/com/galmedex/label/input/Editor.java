/*
 * Static steps shared by the editor-input tests. open() grants permissions, waits for AppConfig's
 * folders and starts PrintfEditActivity. waitFor() and settle() drive the main looper while
 * background threads run in real time. tool(), select() and pick() simulate taps on the editor's
 * pages and dialogs. started() and answer() follow activities the editor launches. The rest make
 * files, bitmaps and an unreachable server URL. Callers rely on the static AppConfig fields and
 * the main looper being shared across these steps.
 */
package com.galmedex.label.input;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Fragment.LabelAndInsertFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.excel.LabelAndInsertModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the editor-input tests: open the editor, tap a tool, follow a started screen. */
final class Editor {
    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Editor() {
    }

    static PrintfEditActivity open() {
        TestSupport.awaitLicenceRefusal();
        // The camera and storage permissions are granted before the editor starts. It is opened
        // only once both AppConfig.fontDir and AppConfig.xlsDirPath are non-null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> AppConfig.fontDir != null && AppConfig.xlsDirPath != null, 10000);
        return TestSupport.open(PrintfEditActivity.class, null).get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (background work posts to it). */
    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, while each turn moves the looper's clock 20 ms and then
        // sleeps 20 ms of real time for background threads. The condition is checked after idling,
        // so waitFor(() -> true, 0) still runs one 20 ms turn; callers use it to flush pending
        // main-looper work.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test only when the deadline has passed and the condition is still false.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets background work run for a while (for answers that change nothing the test can wait on). */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is simply that ms have elapsed, and the timeout is ms + 10000, so the
        // assertion in waitFor is never reached first.
        waitFor(() -> System.currentTimeMillis() >= end, ms + 10000);
    }

    /** Taps the tool named desc on tool page 0 (file tools) or 1 (insert tools). */
    static void tool(PrintfEditActivity editor, int page, String desc) {
        ((ViewPager) editor.findViewById(R.id.vp_print_content)).setCurrentItem(page, false);
        // Flushes the page change so the page's fragments are attached before they are searched.
        waitFor(() -> true, 0);
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            // Only LabelAndInsertFragment pages are searched. Other fragments give null items and
            // are skipped.
            List<LabelAndInsertModel> items = f instanceof LabelAndInsertFragment ? ((LabelAndInsertFragment) f).getItems() : null;
            for (int i = 0; items != null && i < items.size(); i++) {
                if (desc.equals(items.get(i).getDesc())) {
                    // The fragment's root view is taken as the AdapterView, and the first item
                    // whose desc matches is clicked.
                    click((AdapterView<?>) f.getView(), i);
                    return;
                }
            }
        }
        // Reached only when no listed fragment has an item with that desc.
        throw new AssertionError("no tool " + desc);
    }

    private static void click(AdapterView<?> list, int i) {
        // performItemClick needs an item view, so one is built fresh from the adapter. The
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitFor(() -> true, 0);
    }

    /** Picks entry which of the list dialog shown last. */
    static void pick(int which) {
        // Assumes the latest dialog is an AlertDialog with a list; which is the entry's position
        // in that list.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), which);
    }

    /** The next screen of this type started (for a result or not); permission requests and others are passed. */
    static IntentForResult started(Activity from, Class<?> type) {
        IntentForResult next;
        do {
            // Each call takes from the queue of started activities and drops entries that have no
            // component or another class. It fails once the queue is empty.
            next = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull("no " + type.getSimpleName() + " started", next);
        } while (next.intent.getComponent() == null || !type.getName().equals(next.intent.getComponent().getClassName()));
        return next;
    }

    /** Runs a result screen and hands its answer back to the editor. */
    static <T extends Activity> void answer(Activity editor, Class<T> type, IntentForResult request) {
        // The screen is built from the request's intent. Its result code and result intent, as set
        // by the time setup returns, are handed back to the editor under that same intent.
        T screen = Robolectric.buildActivity(type, request.intent).setup().get();
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> true, 0);
    }

    /** Taps a control on the label, then shows the attribute page (the tapped control's panel). */
    static View select(PrintfEditActivity editor, LabelControl control) {
        // The tap lands at the centre of the control's select rect, with down and up 40 ms apart.
        RectF r = control.getSelectRect();
        long t = SystemClock.uptimeMillis();
        editor.getLabelView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        editor.getLabelView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Advances the looper 400 ms so the tap is fully handled before the current control is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(control, editor.getLabelView().getCurrentControl());
        ((ViewPager) editor.findViewById(R.id.vp_print_content)).setCurrentItem(2, false);
        waitFor(() -> true, 0);
        return control.getFragment().getView();
    }

    static <C extends LabelControl> List<C> controls(PrintfEditActivity editor, Class<C> type) {
        // Keeps the label's controls of the given type, in the label's order.
        return editor.getLabelView().getControls().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /** A server URL on 127.0.0.1 where nothing answers. */
    static String unreachableUrl() throws Exception {
        // Port 0 makes the system choose a free port. The socket is closed before the URL is
        // returned, so connections to it are refused while the port stays free.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static File cache(String name) {
        // The name may contain folders, such as "downloads/x", so the parent folders are created
        // inside the app's cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Writes a solid width×height PNG of one colour to the file, through write().
     */
    static File png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(bitmap, file);
    }

    static int count(Bitmap bitmap, int color) {
        // Counts exact ARGB matches, so the colour passed must carry the same alpha as the drawn
        // pixels.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) java.util.Arrays.stream(pixels).filter(p -> p == color).count();
    }

    static File write(Bitmap bitmap, File file) throws Exception {
        // Creates missing folders, so callers can pass paths such as target/input/x.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
