/*
 * Pairs a faked bonded Bluetooth printer that answers queries with queued replies, then checks
 * three server reports. Connecting must send submitPrinterInfo with the serial number the printer
 * returned. Printing one label from the editor must add an addSerialNumber record with the image
 * file and raise the printer's printed total. In debug mode, the settings' paper state item must
 * send the printer's state byte via updatePrinter. Counts are taken before each step because the
 * server keeps records from other tests.
 */
package com.galmedex.label.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.Fragment.LabelAndInsertFragment;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.excel.LabelAndInsertModel;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A connecting printer and each printed label are reported to the server; so is a paper state read. */
@RunWith(RobolectricTestRunner.class)
public class PrinterReportTest {
    /**
     * Returned by the fake printer for both connection queries, and expected in every report.
     */
    private static final String SERIAL = "LP58-00042";

    /** Taps the editor's print tool (file tools page). */
    private static void printFromEditor(PrintfEditActivity editor) {
        editor.findViewById(R.id.rb_edit_label).performClick();
        TestSupport.idleUntil(() -> true, 0);
        List<LabelAndInsertModel> tools = editor.getLabelItems();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof LabelAndInsertFragment && ((LabelAndInsertFragment) f).getItems().get(0) == tools.get(0)) {
                GridView grid = (GridView) f.getView();
                for (int i = 0; i < tools.size(); i++) {
                    if (editor.getString(R.string.printf).equals(tools.get(i).getDesc())) {
                        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no print tool");
    }

    @Test
    public void reportsThePrinterOnConnectEachPrintAndItsPaperState() throws Exception {
        TestSupport.awaitLicenceRefusal();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth permissions and enables the adapter, so the bonded LP-58 can be
        // used.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:42");
        shadowOf(device).setName("LP-58");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        PrintManager pm = PrintManager.getInstance(app);
        // Drops any connection left by an earlier test, so this connect performs the queries
        // again.
        if (pm.isConnected()) {
            pm.disconnect(null);
        }
        // Empties the fake printer's queues and lets it accept a connection.
        BluetoothPrinter.clear();
        BluetoothPrinter.setAccepting(true);
        // the printer answers the serial-number and the model queries the connection makes
        BluetoothPrinter.addReply(SERIAL.getBytes("UTF-8"));
        BluetoothPrinter.addReply(SERIAL.getBytes("UTF-8"));

        int reports = TestSupport.server().records("submitPrinterInfo").size();
        pm.connectAndSave(device);
        TestSupport.idleUntil(() -> TestSupport.server().records("submitPrinterInfo").size() == reports + 1, 15000);
        Map<String, String> info = TestSupport.server().records("submitPrinterInfo").get(reports);
        assertEquals(SERIAL, info.get("serialNumber"));
        assertEquals("1", info.get("clientType"));
        assertEquals(AppConfig.printerName + "Android", info.get("appName"));

        // one label printed from the editor: a print record with the printed image
        int records = TestSupport.server().records("addSerialNumber").size();
        // The editor takes the label size as string extras, 40 x 30 mm.
        Intent intent = new Intent(app, PrintfEditActivity.class)
                .putExtra("labelName", "Rec").putExtra("labelWidth", "40").putExtra("labelHeight", "30");
        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class, intent).get();
        // Printing waits until the label view has been laid out.
        TestSupport.idleUntil(() -> editor.getLabelView().getWidth() > 0, 5000);
        printFromEditor(editor);
        TestSupport.idleUntil(() -> TestSupport.server().records("addSerialNumber").size() == records + 1, 15000);
        Map<String, String> printed = TestSupport.server().records("addSerialNumber").get(records);
        assertEquals(SERIAL, printed.get("serialNumber"));
        assertEquals("1", printed.get("printNumber"));
        // printContentImage names a file, relative to the server's data dir, that must exist.
        assertTrue(printed.toString(), new File(TestSupport.dataDir(), String.valueOf(printed.get("printContentImage"))).isFile());
        // The server keeps a running total per serial, which is 1 after this one print.
        assertEquals("1", TestSupport.server().printer(SERIAL).get("printedTotal"));

        // settings (debug mode) > paper state: the printer's state byte goes to the server
        AppConfig.isDebugMode = true;
        try {
            Activity settings = TestSupport.open(SettingActivity.class, null).get();
            // The state byte is queued before the tap, so the paper query gets it as its reply.
            BluetoothPrinter.addReply(new byte[]{18});
            int states = TestSupport.server().records("updatePrinter").size();
            settings.findViewById(R.id.tv_setting_zzzt).performClick();
            TestSupport.idleUntil(() -> TestSupport.server().records("updatePrinter").size() == states + 1, 10000);
            assertEquals("1", TestSupport.server().printer(SERIAL).get("paperState")); // 1: paper in
        } finally {
            // Debug mode is reset and the printer disconnected even when an assertion fails.
            AppConfig.isDebugMode = false;
            pm.disconnect(null);
        }
    }
}
