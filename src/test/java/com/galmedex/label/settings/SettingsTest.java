/*
 * Exercises the settings screen through its rows: the compression switch, the copied download link
 * and help screen, and the default size, threshold, printer model and paper counter pages. It also
 * covers the printer management page both with and without a connected printer. Each helper taps
 * or goes back and then advances the main looper by 500 ms, so fragment changes and toasts settle
 * before the next check. isCompress is captured when the test instance is built and restored after
 * every test, because the compression toggle writes the shared static AppConfig.isCompress.
 */
package com.galmedex.label.settings;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.Activity.*;
import com.galmedex.label.Fragment.SettingPrinterManageFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: SettingActivity and its Setting*Fragment pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final boolean isCompress = AppConfig.isCompress;
    private Application app;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.awaitLicenceRefusal();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.isCompress = isCompress;
    }

    @Test
    public void compressionDownloadLinkAndHelp() throws Exception {
        open();
        assertEquals(View.GONE, settings.findViewById(R.id.btn_f_setting_sign_out).getVisibility());
        click(R.id.ll_setting_compress);
        // One tap flips both the static flag and the stored preference.
        assertEquals(!isCompress, AppConfig.isCompress);
        assertEquals(!isCompress, AppPrefs.isCompress(app));
        ImageView icon = settings.findViewById(R.id.iv_setting_compress);
        // The icon shows the new state: starting off gives the on switcher, starting on gives the
        // off one.
        assertEquals(isCompress ? R.mipmap.icon_switcher_off : R.mipmap.icon_switcher_on,
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(R.id.ll_setting_current_version);
        // The version row copies a download link whose query ends with the register code.
        String link = ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link.endsWith("/download.html?registerCode=" + AppConfig.registerCode));
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.copy_soft_down_url)));

        click(R.id.ll_setting_app_use_explain);
        assertEquals(SettingAppExplainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultSizeThresholdPrinterModeAndPaperTotal() {
        open();
        click(R.id.ll_setting_default);
        assertEquals(settings.getString(R.string.auto_select), text(R.id.tv_setting_show_printer_model));
        click(R.id.ll_default_size);
        assertEquals("40", text(R.id.et_f_setting_size_w));
        type(R.id.et_f_setting_size_w, "60");
        // The O in 4O is a letter, so the height is not a number: the data error toast appears and
        // the stored size stays at 40 x 30.
        type(R.id.tv_f_setting_size_h, "4O");
        click(R.id.btn_f_setting_size_determine);
        assertEquals(settings.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Integer[]{40, 30}, AppPrefs.getPaperSize(app));
        type(R.id.tv_f_setting_size_h, "40");
        click(R.id.btn_f_setting_size_determine);
        // With a valid height, both values are saved together, as 60 x 40.
        assertArrayEquals(new Integer[]{60, 40}, AppPrefs.getPaperSize(app));
        back();
        click(R.id.ll_setting_threshold);
        type(R.id.et_f_setting_threshold, "150");
        click(R.id.btn_f_setting_threshold_determine);
        assertEquals(150, AppPrefs.getThreshold(app));
        back();
        // A fresh LabelView picks up the saved size and threshold, showing that these pages feed
        // the label defaults.
        LabelView label = new LabelView(settings);
        assertEquals(60f, label.getLabelWidth(), 0.01f);
        assertEquals(40f, label.getLabelHeight(), 0.01f);
        assertEquals(150, label.getPrintfConcentration());
        click(R.id.ll_setting_printer_model);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Picking list item 0 stores printer model 1, which the row shows with the TSC model
        // string.
        assertEquals(1, AppPrefs.getPrinterModel(app));
        assertEquals(settings.getString(R.string.TSC_model), text(R.id.tv_setting_show_printer_model));
        back();

        // Paper total: saved twice (the box keeps the bare number), then 20 printed.
        String unit = settings.getString(R.string.zhang);
        // The first save makes 500 the total, shown as 0 used and 500 left.
        click(R.id.ll_setting_paper);
        type(R.id.et_f_setting_paper_total, "500");
        click(R.id.btn_f_setting_paper_determine);
        assertEquals("0" + unit, text(R.id.tv_f_setting_paper_already));
        assertEquals("500" + unit, text(R.id.tv_f_setting_paper_surplus));
        // Clearing earlier toasts means the next check sees only the second save's toast.
        ShadowToast.reset();
        click(R.id.btn_f_setting_paper_determine);
        assertEquals(settings.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Recording 20 printed labels changes the counter, so the reopened page shows 20 used and
        // 500 - 20 = 480 left, while the box keeps the bare 500.
        AppPrefs.recordPrinted(app, 20);
        back();
        click(R.id.ll_setting_paper);
        assertEquals("500", text(R.id.et_f_setting_paper_total));
        assertEquals("20" + unit, text(R.id.tv_f_setting_paper_already));
        assertEquals("480" + unit, text(R.id.tv_f_setting_paper_surplus));
    }

    @Test
    public void printerManagementPageAsksForAPrinterThenStoresTheMode() {
        open();
        click(R.id.ll_setting_printer_manege);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.setting) instanceof SettingPrinterManageFragment);
        // With no printer connected, the mode row asks for a Bluetooth connection, and tapping it
        // only repeats that request as a toast.
        assertEquals(settings.getString(R.string.please_connect_bluetooth), text(R.id.tv_instruct_select));
        click(R.id.ll_instruct_select);
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.please_connect_bluetooth)));
        back();
        assertEquals(1, settings.getSupportFragmentManager().getBackStackEntryCount());

        PrintManager printer = PrintManager.getInstance(app);
        try {
            // The connection completes asynchronously, so the test waits up to 10 seconds for
            // isConnected.
            printer.connectAndSave(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"));
            TestSupport.idleUntil(printer::isConnected, 10000);
            click(R.id.ll_setting_printer_manege);
            // Once connected, the row shows the small ticket mode before any choice is made.
            assertEquals(settings.getString(R.string.printer_small_ticket), text(R.id.tv_instruct_select));
            click(R.id.ll_instruct_select);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // List item 1 sets the label mode; reopening the page below shows it was stored, not
            // only displayed.
            assertEquals(settings.getString(R.string.printer_label), text(R.id.tv_instruct_select));
            back();
            click(R.id.ll_setting_printer_manege);
            assertEquals(settings.getString(R.string.printer_label), text(R.id.tv_instruct_select));
        } finally {
            // Disconnecting in finally keeps the shared PrintManager from staying connected into
            // later tests, even when an assertion fails.
            printer.disconnect(null);
        }
    }

    private void open() {
        settings = TestSupport.open(SettingActivity.class, null).get();
        idle();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        idle();
    }

    private void back() {
        settings.onBackPressed();
        idle();
    }

    /**
     * Works for EditText fields too, since EditText extends TextView.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) settings.findViewById(id)).setText(value);
    }

    /**
     * Advances simulated main-thread time by 500 ms, running posted and delayed work that falls
     * due in that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
