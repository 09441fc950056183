/*
 * Robolectric test showing that the threshold and printer mode picked on the settings screen
 * change the bytes sent for the same one-text label. mainWithLabel connects the saved printer and
 * loads the label, and printOne prints a single copy and waits for the printed counter. threshold
 * and mode drive the settings screen. rasters picks ESC raster blocks out of sentData, while
 * Prn.bitmaps and Prn.commands read the TSPL side. Each print finishes before the next setting
 * changes, so every output can be tied to one setting.
 */
package com.galmedex.label.print;

import android.app.Activity;
import android.widget.EditText;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.AppPrefs;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The printer mode (auto / TSPL / ESC) and the threshold chosen in the settings change what is sent. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    /**
     * Returns only when the label has its one control and a width, so a press of the print button
     * finds a rendered label.
     */
    private static MainActivity mainWithLabel() throws Exception {
        Prn.savedPrinter();
        AppPrefs.setLabelName(Prn.app(), Prn.label("Mode", "M-42").getAbsolutePath());
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        Prn.connected();
        LabelView label = main.findViewById(R.id.label_view);
        TestSupport.idleUntil(() -> label.getControls().size() == 1 && label.getWidth() > 0, 10000);
        return main;
    }

    /** One copy from the main screen; waits until the printer has had one more label. */
    private static void printOne(MainActivity main) {
        // The counter is read before the click so the wait ends when exactly this copy has been
        // counted, which keeps each print finished before the next setting change.
        int before = AppPrefs.getAlready(Prn.app());
        main.findViewById(R.id.iv_main_print_label).performClick();
        Prn.pick(0);
        Prn.input("1");
        TestSupport.idleUntil(() -> AppPrefs.getAlready(Prn.app()) == before + 1, 10000);
    }

    /** ESC raster blocks (GS v 0) sent so far. */
    private static List<byte[]> rasters() {
        List<byte[]> out = new ArrayList<>();
        for (byte[] b : BluetoothPrinter.sentData()) {
            // More than 8 bytes means dot data follows the 8-byte header, whose byte at index 4
            // the test reads as the width in bytes.
            if (b.length > 8 && b[0] == 0x1D && b[1] == 0x76 && b[2] == 0x30) {
                out.add(b);
            }
        }
        return out;
    }

    private static void threshold(Activity settings, String value) {
        // The threshold row opens an input whose field is waited for; after confirming, going back
        // must bring back the settings page with the printer model row, or the next mode or
        // threshold call cannot find it.
        settings.findViewById(R.id.ll_setting_threshold).performClick();
        TestSupport.idleUntil(() -> settings.findViewById(R.id.et_f_setting_threshold) != null, 5000);
        ((EditText) settings.findViewById(R.id.et_f_setting_threshold)).setText(value);
        settings.findViewById(R.id.btn_f_setting_threshold_determine).performClick();
        settings.onBackPressed();
        TestSupport.idleUntil(() -> settings.findViewById(R.id.ll_setting_printer_model) != null, 5000);
    }

    /**
     * Row 0 picks TSPL and row 1 picks ESC, as the test below shows.
     */
    private static void mode(Activity settings, int row) {
        settings.findViewById(R.id.ll_setting_printer_model).performClick();
        Prn.pick(row);
    }

    @After
    public void done() {
        Prn.done();
    }

    @Test
    public void modeAndThresholdChosenInSettingsChangeWhatIsSent() throws Exception {
        MainActivity main = mainWithLabel();
        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        // The default settings page holds the model and threshold rows, so it is opened first.
        settings.findViewById(R.id.ll_setting_default).performClick();
        TestSupport.idleUntil(() -> settings.findViewById(R.id.ll_setting_printer_model) != null, 5000);

        // Threshold: a higher one turns more grey edge dots black.
        threshold(settings, "40");
        printOne(main);
        threshold(settings, "230");
        printOne(main);
        List<byte[]> tspl = Prn.bitmaps();
        assertEquals(2, tspl.size());
        // The same label printed with threshold 40 and then 230 must have more black dots the
        // second time.
        assertTrue(Prn.blackDots(tspl.get(1)) > Prn.blackDots(tspl.get(0)));

        // ESC mode: the label goes as a raster image, no TSPL commands.
        mode(settings, 1);
        // Row 1 is stored as model value 2.
        assertEquals(2, AppPrefs.getPrinterModel(Prn.app()));
        printOne(main);
        // ESC mode sends no new PRINT command, so the count stays at the two TSPL prints.
        assertEquals(2, Prn.commands("PRINT").size());
        List<byte[]> raster = rasters();
        assertEquals(1, raster.size());
        assertEquals(40, raster.get(0)[4]); // 320 dots wide
        // The 8-byte header plus 40 bytes for each of 240 lines, the same 320 x 240 label.
        assertEquals(8 + 40 * 240, raster.get(0).length);

        // TSPL (TSC) mode: TSPL again.
        mode(settings, 0);
        printOne(main);
        // Back in TSPL mode a third PRINT appears and no further raster block.
        assertEquals(3, Prn.commands("PRINT").size());
        assertEquals(1, rasters().size());
    }
}
