/*
 * Robolectric tests of the printer list screen: listing paired and discovered printers, connecting
 * one by tap and reconnecting it when the main screen starts again, the feed and rename buttons,
 * and switching from one printer to another. The tests script the printer through
 * BluetoothPrinter. addReply queues answers to the app's queries, sentData records what the app
 * wrote, clear empties it, and current is the live link. current is compared by identity to tell a
 * new connection from the old one. Prn.bluetooth or Prn.savedPrinter prepares the adapter and
 * permissions first, and done disconnects so the next test starts unlinked.
 */
package com.galmedex.label.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfBlueListActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.PrintManager;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printer list shows paired and found printers; a tap connects and remembers one, reconnected at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PrinterListTest {

    @After
    public void done() {
        Prn.done();
    }

    @Test
    public void tappedPrinterIsConnectedRememberedShownAndReconnectedAtNextStart() {
        // Turns Bluetooth on, grants the permissions and drops any link left in the shared
        // PrintManager.
        BluetoothAdapter adapter = Prn.bluetooth();
        BluetoothDevice paired = Prn.device("00:11:22:AA:BB:10", "LP-Paired");
        BluetoothDevice found = Prn.device("00:11:22:AA:BB:20", "LP-Found");
        // Only the first printer is bonded at the start; the second appears only through discovery
        // broadcasts.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired)));

        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        TextView printerName = main.findViewById(R.id.tv_main_bluetooth);
        // Tapping the printer name on the main screen starts the list; Robolectric records the
        // intent without starting it, so the list is built from that intent by hand.
        main.findViewById(R.id.tv_main_bluetooth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintfBlueListActivity.class.getName(), next.getComponent().getClassName());
        PrintfBlueListActivity list = Robolectric.buildActivity(PrintfBlueListActivity.class, next).setup().get();

        // Paired printers are listed; discovery runs and a found printer joins the other list.
        ListView pairedList = list.findViewById(R.id.lv_already_blue_list);
        ListView foundList = list.findViewById(R.id.lv_blue_list);
        assertEquals(1, pairedList.getAdapter().getCount());
        assertEquals("LP-Paired", ((TextView) pairedList.getAdapter().getView(0, null, pairedList)
                .findViewById(R.id.tv_blue_list_name)).getText().toString());
        assertTrue(adapter.isDiscovering());
        // The same device is announced twice; the wait below holds only if the second broadcast
        // adds no row.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        TestSupport.idleUntil(() -> foundList.getAdapter().getCount() == 1, 5000);
        // The adapter count alone does not show the row is laid out, so the wait also checks the
        // ListView's children.
        TestSupport.idleUntil(() -> foundList.getChildCount() == 1, 5000);

        // Stopped and started again, the search begins with an empty found list.
        TextView operation = list.findViewById(R.id.tv_blue_list_operation);
        // The first tap stops the search and the second starts it again; the restart must clear
        // the rows found before.
        TestSupport.tap(list, operation);
        TestSupport.tap(list, operation);
        TestSupport.idleUntil(() -> foundList.getChildCount() == 0, 5000);
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        TestSupport.idleUntil(() -> foundList.getChildCount() == 1, 5000);

        // Tapping the found printer connects it, remembers it and closes the list.
        BluetoothPrinter.addReply("LP-58".getBytes());
        BluetoothPrinter.addReply("LP-58".getBytes());
        foundList.performItemClick(foundList, 0, 0);
        // The save happens on the app's worker; waiting for it here keeps the checks below from
        // racing it.
        Prn.awaitSaved("LP-Found");
        TestSupport.idleUntil(list::isFinishing, 10000);
        // A successful tap leaves the manager connected, stores the name and address in AppPrefs
        // and updates the main screen's printer label.
        assertTrue(PrintManager.getInstance(Prn.app()).isConnected());
        assertNotNull(BluetoothPrinter.current());
        assertEquals("LP-Found", AppPrefs.getBlueName(Prn.app()));
        assertEquals("00:11:22:AA:BB:20", AppPrefs.getBlueAddress(Prn.app()));
        assertEquals("LP-Found", printerName.getText().toString());

        // Next start: the link is gone, the printer is paired now; the main screen connects it again.
        BluetoothPrinter before = BluetoothPrinter.current();
        // Disconnecting ends the session; with the found printer now bonded, a new main screen
        // should reconnect the saved address on its own.
        PrintManager.getInstance(Prn.app()).disconnect(null);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired, found)));
        MainActivity again = TestSupport.open(MainActivity.class, null).get();
        TestSupport.idleUntil(() -> PrintManager.getInstance(Prn.app()).isConnected(), 10000);
        assertNotSame(before, BluetoothPrinter.current());
        assertEquals("LP-Found", ((TextView) again.findViewById(R.id.tv_main_bluetooth)).getText().toString());
    }

    @Test
    public void feedAndRenameFromTheListGoToTheConnectedPrinter() {
        // The saved printer is connected through the main screen before the list opens, so the
        // list shows its name and the buttons have a link to write to.
        Prn.savedPrinter();
        TestSupport.open(MainActivity.class, null);
        Prn.connected();
        PrintfBlueListActivity list = TestSupport.open(PrintfBlueListActivity.class, null).get();
        assertEquals(list.getString(R.string.name_colon) + "LP-58",
                ((TextView) list.findViewById(R.id.tv_blue_list_name)).getText().toString());
        // Clears what connecting sent, so sentData holds only what the feed button writes.
        BluetoothPrinter.clear();

        // Feed: the feed command itself is an emptied literal; only the line end reaches the printer.
        list.findViewById(R.id.btn_blue_list_printf_page).performClick();
        assertEquals(2, BluetoothPrinter.sentData().size());
        assertEquals(0, BluetoothPrinter.sentData().get(0).length);
        assertEquals("\r\n", new String(BluetoothPrinter.sentData().get(1)));

        // Rename: a printer that does not answer the (emptied) open command keeps its name.
        list.findViewById(R.id.tv_blue_list_modify).performClick();
        Prn.input("Shelf-1");
        TestSupport.idleUntil(() -> list.getString(R.string.chang_bluetooth_name_fail).equals(
                ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("LP-58", AppPrefs.getBlueName(Prn.app()));

        // A printer that opens its command mode but does not answer the name keeps it too.
        ShadowToast.reset();
        // One reply opens the command mode; the name step then gets no answer and fails.
        BluetoothPrinter.addReply("$OK,Opened$".getBytes());
        TestSupport.tap(list, list.findViewById(R.id.tv_blue_list_modify));
        Prn.input("Shelf-1");
        TestSupport.idleUntil(() -> list.getString(R.string.chang_bluetooth_name_fail).equals(
                ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("LP-58", AppPrefs.getBlueName(Prn.app()));

        // A printer that opens its command mode gets the new name, and the app remembers it.
        BluetoothPrinter.clear();
        BluetoothPrinter.addReply("$OK,Opened$".getBytes());
        // The second reply answers the name command, after which the app stores the new name.
        BluetoothPrinter.addReply("OK".getBytes());
        list.findViewById(R.id.tv_blue_list_modify).performClick();
        Prn.input("Shelf-1");
        TestSupport.idleUntil(() -> "Shelf-1".equals(AppPrefs.getBlueName(Prn.app())), 5000);
        assertEquals("AT+NAME=Shelf-1\r\n", new String(BluetoothPrinter.sentData().get(1)));
    }

    @Test
    public void tappingAPrinterWhileConnectedClosesTheOldLink() {
        Prn.savedPrinter();
        TestSupport.open(MainActivity.class, null);
        Prn.connected();
        // The current link is kept to check that tapping a paired row replaces it and closes it.
        BluetoothPrinter first = BluetoothPrinter.current();
        PrintfBlueListActivity list = TestSupport.open(PrintfBlueListActivity.class, null).get();
        ListView pairedList = list.findViewById(R.id.lv_already_blue_list);
        TestSupport.tap(list, pairedList.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list row clicks after its pressed state
        // Waits for a different link object to appear; once it does, the old one must be
        // disconnected.
        TestSupport.idleUntil(() -> BluetoothPrinter.current() != null && BluetoothPrinter.current() != first, 10000);
        assertFalse(first.isConnected());
    }
}
