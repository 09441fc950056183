package com.galmedex.label.print;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.PrintManager;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the printing tests: a paired stand-in printer, labels on file, what the printer got. */
final class Prn {
    static final String ADDRESS = "00:11:22:AA:BB:01";

    private Prn() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Bluetooth on, the permissions granted, the stand-in printer empty and accepting. */
    static BluetoothAdapter bluetooth() {
        TestSupport.awaitLicenceRefusal();
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        PrintManager pm = PrintManager.getInstance(app());
        pm.disconnect(null); // also forgets the last printer's model and serial number
        try {
            // The singleton outlives the test's Application (one JVM runs every test): give it this one.
            Field context = PrintManager.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(pm, app());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BluetoothPrinter.clear();
        BluetoothPrinter.setAccepting(true);
        return adapter;
    }

    /** After a test: the link is dropped, so that the next test starts without a printer. */
    static void done() {
        PrintManager.getInstance(app()).disconnect(null);
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A paired printer saved as the last one used (the main screen connects it); it answers both info queries. */
    static BluetoothDevice savedPrinter() {
        BluetoothAdapter adapter = bluetooth();
        BluetoothDevice device = device(ADDRESS, "LP-58");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        AppPrefs.saveBlueDevice(app(), device);
        AppPrefs.markFirstConnectBlueDone(app());
        BluetoothPrinter.addReply("TSPL-58".getBytes());
        BluetoothPrinter.addReply("TSPL-58".getBytes());
        return device;
    }

    /** Waits until both info queries have been answered (the model decides the auto mode). */
    static void connected() {
        PrintManager pm = PrintManager.getInstance(app());
        TestSupport.idleUntil(() -> pm.isConnected() && "TSPL-58".equals(pm.getPrinterInfo().getModelNumber())
                && "TSPL-58".equals(pm.getPrinterInfo().getSerialNumber()), 15000);
    }

    /**
     * The app saves the tapped printer on its worker while the link is made; a real link takes longer
     * than that, the stand-in answers at once: wait for the save before the answer is handled.
     */
    static void awaitSaved(String name) {
        long end = System.currentTimeMillis() + 5000;
        while (!name.equals(AppPrefs.getBlueName(app())) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A 40 x 30 mm label with one text; serial values, when given, step the text. */
    static File label(String name, String text, String... serial) throws Exception {
        return label(new File(templateDir(), "print2/" + name), text, serial);
    }

    /** This run's own template folder (the app sets it on its worker at start). */
    static File templateDir() {
        String root = Environment.getExternalStoragePublicDirectory("").getPath();
        TestSupport.idleUntil(() -> AppConfig.templateDir != null && AppConfig.templateDir.startsWith(root), 10000);
        return new File(AppConfig.templateDir);
    }

    /** The same, written to the given file, with a small preview picture as the editor saves one. */
    static File label(File file, String text, String... serial) throws Exception {
        String name = file.getName();
        Bitmap preview = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        preview.compress(Bitmap.CompressFormat.PNG, 100, png);
        String back = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        StringBuilder values = new StringBuilder();
        for (String s : serial) {
            values.append(values.length() == 0 ? "" : ",").append('"').append(s).append('"');
        }
        String json = "{\"fileName\":\"" + name + "\",\"labelName\":\"" + name + "\",\"width\":40,\"height\":30,"
                + "\"proportion\":1.0,\"concentration\":128,\"printingDirection\":0,\"bottomMargin\":0,"
                + "\"labelViewBack\":\"" + back + "\",\"rightMargin\":0,\"mirror\":false,\"tailDirection\":0,\"tailLength\":0,"
                + "\"textControl\":[{\"W\":200,\"H\":60,\"contentRect\":\"RectF(20.0, 40.0, 220.0, 100.0)\","
                + "\"selectRect\":\"RectF(20.0, 40.0, 220.0, 100.0)\",\"rotate\":0,\"isGeometric\":0,"
                + "\"SPACING\":0,\"WORD_SPACE\":0.01,\"TEXT_SIZE\":48,\"text\":\"" + text + "\",\"bold\":1,"
                + "\"isItalic\":0,\"isUnderline\":0,\"isStrikeThru\":0,\"fontType\":\"none\",\"SHOW_TYPE\":0"
                + (serial.length == 0 ? "" : ",\"serialize\":[" + values + "],\"serializeType\":1,\"columnName\":\"-\"")
                + "}]}";
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The dot data sent after each TSPL BITMAP header, in order. */
    static List<byte[]> bitmaps() {
        List<byte[]> sent = BluetoothPrinter.sentData();
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i + 1 < sent.size(); i++) {
            if (new String(sent.get(i), StandardCharsets.ISO_8859_1).startsWith("BITMAP ")) {
                out.add(sent.get(i + 1));
            }
        }
        return out;
    }

    /** Every command line sent that starts with the word, e.g. "PRINT". */
    static List<String> commands(String word) {
        List<String> out = new ArrayList<>();
        for (byte[] b : BluetoothPrinter.sentData()) {
            String s = new String(b, StandardCharsets.ISO_8859_1);
            if (s.startsWith(word + " ")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Dots printed black in TSPL dot data (a 0 bit is black). */
    static int blackDots(byte[] tspl) {
        int black = 0;
        for (byte b : tspl) {
            black += 8 - Integer.bitCount(b & 0xFF);
        }
        return black;
    }

    /** Picks a row of the list dialog shown last. */
    static void pick(int row) {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null, 5000);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list, row, row);
        TestSupport.idleUntil(() -> true, 0);
    }

    /** Presses a button of the confirm dialog shown last. */
    static void answer(int which) {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.idleUntil(() -> true, 0);
    }

    /** Types into the shared input popup (a count, a name) and confirms it. */
    static void input(String value) {
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_pop)).setText(value);
        popup.findViewById(R.id.determine).performClick();
        TestSupport.idleUntil(() -> true, 0);
    }

    /** Whether the input popup is showing. */
    static boolean inputShowing() {
        return shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing();
    }
}
