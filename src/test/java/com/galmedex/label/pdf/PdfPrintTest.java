/*
 * Prints a one-page PDF from PDFPrintActivity to a Bluetooth printer and inspects the TSPL bytes
 * it receives. A second case checks that printing with no printer connected opens the printer
 * list. Both go through the PrintManager singleton. printManager clears that object's context
 * field by reflection before getInstance is called with the current Application.
 * connectSavedPrinter bonds a shadow device, saves it and waits for the connection. The width and
 * copy popups are answered by answerPopup, which types into et_pop and confirms.
 */
package com.galmedex.label.pdf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmedex.label.Activity.PDFPrintActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.PrintManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Print: the print width is set, N copies are asked for, and the connected printer receives the
 * page scaled to that width (TSPL: SIZE, BITMAP with the raster, PRINT 1,N).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPrintTest {

    @Test
    public void thePageIsPrintedAtTheChosenWidthInNCopies() throws Exception {
        File pdf = PdfFiles.write(new File(PdfFiles.pdfDir(), "shelf.pdf"));
        connectSavedPrinter();
        // Clears bytes from earlier sends, so the length check below covers this print alone.
        BluetoothPrinter.clear();

        PDFPrintActivity screen = TestSupport.open(PDFPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFPrintActivity.class).putExtra("url", pdf.getAbsolutePath())).get();
        // Grants storage and answers the request, then waits up to 20 s for the page to load.
        PdfFiles.allowStorage(screen);
        PDFView view = screen.findViewById(R.id.pdf_office);
        TestSupport.idleUntil(() -> view.getPageCount() == 1, 20000);

        TextView width = screen.findViewById(R.id.tv_pdf_printf_width);
        width.performClick();
        answerPopup("40");
        assertTrue(width.getText().toString().endsWith(":40 mm"));

        screen.findViewById(R.id.iv_pdf_printf_button).performClick();
        answerPopup("2");
        // The wait ends once "PRINT 1,2", the last command of the job, has arrived.
        TestSupport.idleUntil(() -> sent().contains("PRINT 1,2\r\n"), 20000);

        // 200 x 100 pt page: 40 mm wide = 320 dots, 160 dots (20 mm) high; turned 180 degrees.
        byte[] all = BluetoothPrinter.sentBytes();
        // ISO-8859-1 maps each byte to one char, so indexes in text equal byte offsets in all.
        String text = sent();
        assertTrue(text, text.startsWith("SIZE 40,20\r\n"));
        // Width 40 is in bytes, which is 320 dots at 8 per byte. 40 mm gives 320 dots, and the
        // page's 100/200 ratio makes it 160 high, 20 mm in the SIZE line.
        String head = "BITMAP 0,0,40,160,1,";
        int start = text.indexOf(head) + head.length();
        // 40 × 160 = 6400 raster bytes followed only by the final PRINT line: nothing else may sit
        // between the bitmap and the end.
        assertEquals(start + 40 * 160 + "PRINT 1,2\r\n".length(), all.length);
        // Byte 5 covers dots 40–47, in the left quarter, and byte 35 covers dots 280–287, in the
        // right quarter. With the page turned 180 degrees, the PDF's black left half arrives on
        // the right as 0 bits.
        for (int row = 0; row < 160; row++) {
            assertEquals("row " + row, (byte) 0xFF, all[start + row * 40 + 5]);  // left: white (1 bits)
            assertEquals("row " + row, 0, all[start + row * 40 + 35]);           // right: the black half
        }

        // A count that is no whole number is refused with a toast, and nothing more is printed.
        TestSupport.tap(screen, screen.findViewById(R.id.iv_pdf_printf_button));
        answerPopup("1.5");
        assertEquals(screen.getString(R.string.abnormal_data), ShadowToast.getTextOfLatestToast());
        // Real and looper time both pass, so a print wrongly started by the refused count would
        // show up in the byte length.
        Thread.sleep(500);
        TestSupport.idleUntil(() -> true, 0);
        assertEquals(all.length, BluetoothPrinter.sentBytes().length);
    }

    @Test
    public void withoutAConnectedPrinterPrintOpensThePrinterList() throws Exception {
        File pdf = PdfFiles.write(new File(PdfFiles.pdfDir(), "shelf.pdf"));
        PrintManager printers = printManager();
        // Disconnects only an existing connection, so the screen opens with no printer connected
        // whatever earlier tests left.
        if (printers.isConnected()) {
            printers.disconnect(null);
        }
        PDFPrintActivity screen = TestSupport.open(PDFPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFPrintActivity.class).putExtra("url", pdf.getAbsolutePath())).get();

        screen.findViewById(R.id.iv_pdf_printf_button).performClick();

        // The printer list is started through the application, so the application's shadow holds
        // the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmedex.label.Activity.PrintfBlueListActivity", next.getComponent().getClassName());
    }

    /** As MainActivity does at start: the saved printer, bonded to this phone, is connected. */
    private static void connectSavedPrinter() {
        // The device is bonded in the adapter shadow and saved in AppPrefs before
        // connectSavedDevice. The connection is then awaited for up to 10 s.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("LP-58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        AppPrefs.saveBlueDevice(RuntimeEnvironment.getApplication(), device);
        PrintManager printers = printManager();
        printers.connectSavedDevice();
        TestSupport.idleUntil(printers::isConnected, 10000);
    }

    /** The printing singleton lives as long as the JVM; each test runs a new Application. */
    private static PrintManager printManager() {
        try {
            // Reaches the singleton through its holder class and nulls its context field before
            // getInstance is called with this test's Application.
            Class<?> holder = Class.forName("com.galmedex.label.common.PrintManager$InstanceHolder");
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            PrintManager printers = (PrintManager) instance.get(null);
            java.lang.reflect.Field context = PrintManager.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(printers, null);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a renamed field, aborts the test with the cause
            // attached.
            throw new RuntimeException(e);
        }
        return PrintManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void answerPopup(String value) {
        // Uses the newest popup of the app, and fails here if it is not showing rather than at the
        // confirm click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_pop)).setText(value);
        popup.getContentView().findViewById(R.id.determine).performClick();
    }

    /**
     * Decodes every byte sent so far as one char each, for contains and startsWith checks on TSPL
     * commands.
     */
    private static String sent() {
        return new String(BluetoothPrinter.sentBytes(), StandardCharsets.ISO_8859_1);
    }
}
