/*
 * Runs MainActivity on the host and checks: the last saved label shown from the path in AppPrefs,
 * title and name gestures that flip AppConfig flags, a saved label reaching a recreated screen,
 * back pressed twice to leave, the path from location settings to app settings, and a location fix
 * passed into PrintManager's printer info and its upload. AppConfig flags are static, so each test
 * snapshots them in fields and @After puts them back. The idle helper advances the main looper's
 * clock, which the timed gestures depend on. nextStarted and nextForResult skip the permission and
 * location intents the screen fires on opening.
 */
package com.galmedex.label.main;

import android.Manifest;
import android.app.*;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmedex.label.Activity.*;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.*;
import com.galmedex.label.excel.PrinterModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the last label, the hidden gestures, leaving, the GPS check and refused permissions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The single address line the geocoder shadow returns; uploaded() finds the server record by
     * it.
     */
    private static final String PLACE = "8 Harbour Road, Springfield";
    /**
     * JUnit makes a new instance for each test, so these hold the flag values from before that
     * test.
     */
    private final boolean offline = AppConfig.isOfflineMode;
    private final boolean debug = AppConfig.isDebugMode;
    private final int count = AppConfig.heightOffset;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.awaitLicenceRefusal();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreFlags() {
        AppConfig.isOfflineMode = offline;
        AppConfig.isDebugMode = debug;
        AppConfig.heightOffset = count;
    }

    @Test
    public void showsLastLabelAndHiddenGesturesSwitchModes() throws Exception {
        // A minimal label file; its absolute path stored as the label name is what the main screen
        // opens as the last label.
        File label = new File(app.getFilesDir(), "shelf.json");
        Files.write(label.toPath(), ("{\"fileName\":\"shelf.json\",\"labelName\":\"Shelf tag\",\"width\":\"40\","
                + "\"height\":\"30\",\"proportion\":\"1\"}").getBytes("UTF-8"));
        AppPrefs.setLabelName(app, label.getAbsolutePath());
        // Debug mode starts off so the name long press later can be shown to turn it on.
        AppConfig.isDebugMode = false;

        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        TextView name = main.findViewById(R.id.tv_main_label_name);
        // The label loads asynchronously; the test polls the name for up to 10000 ms.
        TestSupport.idleUntil(() -> "Shelf tag".equals(name.getText().toString()), 10000);
        LabelView labelView = main.findViewById(R.id.label_view);
        assertEquals(View.VISIBLE, labelView.getVisibility());
        assertEquals(40f, labelView.getLabelWidth(), 0.01f);
        assertEquals(30f, labelView.getLabelHeight(), 0.01f);
        TestSupport.snapshot(main.getWindow().getDecorView(), new File("target/main2/main-last-label.png"));

        // Title long press: paper mode on/off, and the tap toggle back on P58.
        TextView title = main.findViewById(R.id.tv_main_title);
        // heightOffset is set to 5 so the check below can show that the long press resets it to 0.
        AppConfig.heightOffset = 5;
        title.performLongClick();
        assertEquals(!offline, AppConfig.isOfflineMode);
        // The toast text depends on which mode was in force before the press.
        assertEquals(offline ? "不走纸模式" : "走纸模式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppConfig.heightOffset);

        // Five quick title taps: P80, five more: P58; taps 2 s apart never add up to five.
        tap(title, 5, 300);
        assertEquals(5, AppConfig.heightOffset);
        assertEquals("切换成P80模式", ShadowToast.getTextOfLatestToast());
        idle(2100);
        tap(title, 5, 300);
        assertEquals(0, AppConfig.heightOffset);
        idle(2100);
        tap(title, 6, 2100);
        assertEquals(0, AppConfig.heightOffset);

        // A new label asks for its size; in debug mode (label name long press) the editor opens at once.
        main.findViewById(R.id.iv_main_new_label).performClick();
        // Without debug mode, the new-label button shows a size popup and starts no screen.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertNull(nextStarted(shadowOf(main)));
        name.performLongClick();
        assertTrue(AppConfig.isDebugMode);
        // With debug mode on, the middle button opens the editor directly, without a labelName
        // extra and without a popup.
        main.findViewById(R.id.iv_main_new_label_mid).performClick();
        Intent editor = nextStarted(shadowOf(main));
        assertEquals(PrintfEditActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(editor.hasExtra("labelName"));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aSavedLabelReachesOnlyTheMainScreenStillOpen() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = TestSupport.open(MainActivity.class, null);
        LabelView closed = screen.get().findViewById(R.id.label_view);
        // No label has been saved yet, so the label view starts invisible.
        assertEquals(View.INVISIBLE, closed.getVisibility());
        screen.recreate(); // turned: the screen is closed and made again
        LabelView open = screen.get().findViewById(R.id.label_view);

        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class, new Intent(app, PrintfEditActivity.class)
                .putExtra("labelName", "Jar").putExtra("labelWidth", "40").putExtra("labelHeight", "30")).get();
        // Saving from a separate editor must update only the recreated screen; the instance closed
        // by recreate stays invisible.
        editor.getLabelView().saveToDefaultPath();
        TestSupport.idleUntil(() -> open.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, closed.getVisibility());
    }

    @Test
    public void firstBackOnlyWarnsSecondWithinTwoSecondsLeaves() {
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        String warning = main.getString(R.string.press_kill_app);
        // The first press only shows the warning toast.
        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // After 2100 ms the first press no longer counts, so the second press warns again instead
        // of leaving.
        idle(2100);
        ShadowToast.reset();
        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // 1500 ms after the warning, a third press falls inside the window and finishes the
        // activity.
        idle(1500);
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationOffOpensLocationSettingsAndRefusedPermissionsOfferAppSettings() throws Exception {
        // Location is turned off before the screen opens, so opening it starts the location
        // settings for result 1001 with the GPS toast.
        shadowOf(locationManager()).setLocationEnabled(false);
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        ShadowActivity screen = shadowOf(main);
        ShadowActivity.IntentForResult settings = nextForResult(screen, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        assertEquals(1001, settings.requestCode);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.gps_msg)));

        // Back from the location settings the permissions are asked for again.
        ShadowActivity.PermissionsRequest first = screen.getLastRequestedPermission();
        // Returning from the settings, even cancelled, triggers a new permission request with code
        // 10001.
        screen.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest again = screen.getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(10001, again.requestCode);

        // Refused: the app offers its settings screen.
        int[] refused = new int[again.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every permission counts as refused.
        java.util.Arrays.fill(refused, -1);
        main.onRequestPermissionsResult(10001, again.requestedPermissions, refused);
        Dialog dialog = null;
        // The loop keeps the last showing dialog whose message is the refused-permissions text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
            if (text != null && main.getString(R.string.permissions_are_rejected).equals(text.getText().toString())) {
                dialog = d;
            }
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's click run before looking for the started intent.
        idle(0);
        Intent appSettings = nextStarted(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:" + app.getPackageName(), appSettings.getDataString());
    }

    /** The platform geocoder answering one known place (Robolectric's own answers per instance only). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Reporting the geocoder as present lets code that checks isPresent go on to
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // One address with the PLACE line, whatever coordinates or maxResults are passed.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, PLACE);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationFixGoesIntoPrinterInfoAndItsUpload() throws Exception {
        // With permissions granted and GPS enabled, opening the screen must not send the user to
        // location settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = locationManager();
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        assertNull(nextForResult(shadowOf(main), Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the location callbacks so the geocoded place and the coordinates reach the printer
        // info as strings.
        idle(0);
        PrintManager printer = PrintManager.getInstance(app);
        PrinterModel info = printer.getPrinterInfo();
        assertEquals(PLACE, info.getPlace());
        assertEquals("31.2304", info.getLatitude());
        assertEquals("121.4737", info.getLongitude());

        // A printer connecting reports them to the server.
        try {
            // Connecting a printer sends its info to submitPrinterInfo; the finally block
            // disconnects so later tests do not see a connected printer.
            printer.connectAndSave(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
            TestSupport.idleUntil(() -> uploaded() != null, 15000);
            assertEquals("31.2304", uploaded().get("latitude"));
            assertEquals("121.4737", uploaded().get("longitude"));
        } finally {
            printer.disconnect(null);
        }
    }

    /**
     * Returns the first submitPrinterInfo record carrying PLACE, or null while none has arrived.
     */
    private static Map<String, String> uploaded() {
        for (Map<String, String> r : TestSupport.server().records("submitPrinterInfo")) {
            if (PLACE.equals(r.get("place"))) {
                return r;
            }
        }
        return null;
    }

    /** The LocationManager of the context LocationService keeps (the first one it was given). */
    private LocationManager locationManager() throws Exception {
        // Reads LocationService's private context field by reflection, so the shadow changes hit
        // the same LocationManager the screen listens to.
        Field field = LocationService.class.getDeclaredField("context");
        field.setAccessible(true);
        Context context = (Context) field.get(LocationService.getInstance(app));
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The next screen started, passing over permission requests and the location settings. */
    private static Intent nextStarted(ShadowActivity screen) {
        // The loop body is empty; the condition consumes intents until one is neither a permission
        // request nor the location settings, or none remain.
        Intent next;
        while ((next = screen.getNextStartedActivity()) != null
                && ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())
                || Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction()))) {
        }
        return next;
    }

    private static ShadowActivity.IntentForResult nextForResult(ShadowActivity screen, String action) {
        // Skips intents for result until one with the given action, returning null when none
        // remains.
        ShadowActivity.IntentForResult next;
        while ((next = screen.getNextStartedActivityForResult()) != null && !action.equals(next.intent.getAction())) {
        }
        return next;
    }

    private static void pressBack(MainActivity main) {
        // A full back press needs both the down and up events; idle(0) then runs any work they
        // posted.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private static void tap(View view, int times, long gapMs) {
        // Each click is followed by advancing the clock gapMs, which spaces the taps in the
        // activity's timing.
        for (int i = 0; i < times; i++) {
            view.performClick();
            idle(gapMs);
        }
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs every task due by then; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
