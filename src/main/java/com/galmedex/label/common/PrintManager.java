/*
 * Keeps one shared Bluetooth label-printer connection for the app, turns label views and
 * quick-print models into printer command sequences, and reports devices and print jobs to a
 * server. Connecting runs through connectSavedDevice or connectAndSave, which build a
 * BluetoothPrinter bound to the handler field; the printer then reports back through handler
 * messages that set the connected flag, notify listeners, start reader tasks that fill
 * printerInfo, and register a receiver that can post a disconnect. Printing methods capture or
 * scale a bitmap, choose a raster or SIZE/BITMAP/PRINT command path from a saved printer-model
 * preference or the job mode, then save a PNG copy and upload a print record. Most device writes
 * and reads run on the application executor, and many of them synchronize on the manager instance.
 */
package com.galmedex.label.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.printer.bluetooth.sdk.BluetoothPrinter;
import com.printer.bluetooth.sdk.image.BitmapEncoder;
import com.galmedex.label.Activity.PrintfBlueListActivity;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.excel.PrinterModel;
import com.galmedex.label.excel.QuickPrintfDataModel;
import com.galmedex.label.serialize.SerializeBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintManager {
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;
    protected Context context;
    protected String tag = "PrintfManager";
    /**
     * Current printer link; disconnect sets it to null, so methods that call it directly need an
     * open connection first.
     */
    protected BluetoothPrinter printerConnection;
    /**
     * Every listener here is told the device name and address after each handler message; null
     * entries are skipped during that loop.
     */
    protected List<StatusListener> statusListeners = new ArrayList<>();
    /**
     * Device the receiver compares broadcasts against; it is set when a connection attempt starts
     * and cleared by disconnect.
     */
    private BluetoothDevice connectedDevice = null;
    /**
     * Wait in milliseconds between a send and a read in sendAndRead and in the diagnostic methods.
     */
    private int readDelay = 500;
    private HttpManager httpClient = null;
    private ConnectListener connectListener;
    private boolean closed = false;
    /**
     * True from connectDevice until the handler handles its next message, of any kind; volatile
     * because the flag is written on executor threads and read elsewhere.
     */
    private volatile boolean connecting = false;
    /**
     * Connection state as last set by the handler or by disconnect.
     */
    private Boolean connected = false;
    /**
     * Receives the printer's status messages: one code handles a successful connection, two codes
     * disconnect with different toasts, one code carries a BluetoothDevice, and every message ends
     * with a listener callback and clearing the connecting flag.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Both values start as the "no connected Bluetooth" text, so listeners get that text
            // for name and address unless a branch below replaces them.
            String addr = context.getString(R.string.no_connect_blue_tooth);
            String name = addr;
            switch (message.what) {
                case 102:
                    disconnect(context.getString(R.string.connection_fail));
                    break;
                case 103:
                    disconnect(context.getString(R.string.bluetooth_disconnect));
                    break;
                // This message must carry a BluetoothDevice in obj; its address and name are what
                // the listeners receive.
                case 104:
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) message.obj;
                    addr = bluetoothDevice.getAddress();
                    name = bluetoothDevice.getName();
                    break;
                // Success branch: marks the manager connected, notifies the connect listener,
                // initialises the printer, starts the serial and model reader tasks, registers the
                // disconnect receiver and queues the printer-info upload.
                case 101:
                    setConnected(true);
                    ToastUtils.show(context, context.getString(R.string.connection_success));
                    name = AppPrefs.getBlueName(context);
                    addr = AppPrefs.getBlueAddress(context);
                    // Only the single ConnectListener set last through setConnectListener is
                    // called.
                    if (connectListener != null) {
                        connectListener.onConnected();
                    }
                    printerConnection.init();
                    startReaderThreads();
                    // An extra write is sent only when the saved printer-model preference is 2,
                    // which is also the preference value that printBitmap sends through the raster
                    // path.
                    if (AppPrefs.getPrinterModel(context) == 2) {
                        printerConnection.sendByteData(new byte[]{});
                    }
                    // An existing receiver object is reused, but registerReceiver runs on every
                    // success message.
                    if (receiver == null) {
                        receiver = new BluetoothStateReceiver();
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    context.registerReceiver(receiver, filter);
                    // The paper-offset prompt appears 500 ms after the first successful connection
                    // only; the preference is marked done inside the delayed task, so the prompt
                    // shows once.
                    if (AppPrefs.isFirstConnectBlue(context)) {
                        ToastUtils.postDelayed(new Runnable() {
                            public void run() {
                                DialogUtils.showAlert(context.getString(R.string.offset_paper_prompt));
                                AppPrefs.markFirstConnectBlueDone(context);
                            }
                        }, 500);
                    }
                    // The upload runs on the executor after its own delay, so the reader tasks
                    // started above have time to fill printerInfo.
                    uploadPrinterInfo();

            }
            for (StatusListener listener : statusListeners) {
                if (listener != null) {
                    listener.onStatusChanged(name, addr);
                }
            }
            // Cleared for every message, including the disconnect codes.
            connecting = false; // 连接中的标记

        }
    };
    private boolean pending = false;
    private BroadcastReceiver receiver = null;
    /**
     * Serial number, model number, paper state and location fields that the uploads read;
     * disconnect resets it.
     */
    private PrinterModel printerInfo = new PrinterModel();

    /**
     * Private so that InstanceHolder's instance is the only one; getInstance supplies the context
     * afterwards.
     */
    private PrintManager() {

    }

    public PrinterModel getPrinterInfo() {
        return printerInfo;
    }

    /**
     * Holds one listener; a second call replaces the first.
     */
    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * With a null argument the stored application context starts the device-list screen.
     */
    public void openBlueList(Context context) {
        if (context == null) {
            context = this.context;
        }
        ToastUtils.showMessage(context.getString(R.string.please_connect_bluetooth));
        Intent intent = new Intent(context, PrintfBlueListActivity.class);
        context.startActivity(intent);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * Null or unregistered listeners are ignored; a listener added twice loses one entry per call.
     */
    public void removeStatusListener(StatusListener listener) {
        if (listener != null) {
            if (statusListeners.contains(listener)) {
                statusListeners.remove(listener);
            }
        }
    }

    /**
     * Only the first call stores a context: it keeps the application context and creates the
     * HttpManager from it. Later calls return the same instance and do not use their argument.
     */
    public static PrintManager getInstance(Context context) {
        if (InstanceHolder.instance.context == null) {
            InstanceHolder.instance.context = context.getApplicationContext();
            InstanceHolder.instance.httpClient = HttpManager.getInstance(InstanceHolder.instance.context);
        }
        return InstanceHolder.instance;
    }

    /**
     * Synchronized on the manager, so it cannot overlap other synchronized calls such as
     * changeBluetoothName or the print paths. It returns the reply bytes, or null when no reply
     * arrives or when there is no connection.
     */
    public synchronized byte[] sendAndRead(byte[] bytes) {
        if (AppConfig.isDebugMode) {
            LogUtils.log("" + ToastUtils.formatBytes(bytes));
        }
        if (printerConnection != null) {
            try {
                printerConnection.init();
                printerConnection.sendByteData(bytes);
                // The first read happens after one readDelay (500 ms); a null reply gets a second
                // delay and read, then one more read with no delay, so a silent printer costs
                // about 1000 ms and three reads.
                Thread.sleep(readDelay);
                byte[] data = printerConnection.read();
                if (data == null) {
                    Thread.sleep(readDelay);
                    data = printerConnection.read();
                    if (data == null) {
                        data = printerConnection.read();
                    }
                }
                if (AppConfig.isDebugMode) {
                    LogUtils.log("" + ToastUtils.formatBytes(data));
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An extra read follows a failed exchange before null is returned.
        if (printerConnection != null) {
            printerConnection.read();
        }
        if (AppConfig.isDebugMode) {
            LogUtils.log("");
        }
        return null;
    }

    /**
     * Callers must pass a printer created for the device they plan to open, because connectDevice
     * uses this field next.
     */
    public void setPrinterConnection(BluetoothPrinter bluetoothPrinter) {
        // The printer connected so far is closed before the new one takes its place.
        if (printerConnection != null && printerConnection.isConnected()) {
            disconnect(null);
        }
        this.printerConnection = bluetoothPrinter;
    }

    /**
     * Sets connecting and the device the receiver watches, then asks the printer to open the link;
     * the result arrives later as a handler message. Nothing happens when no printer has been set.
     */
    private void connectDevice(BluetoothDevice device) {

        if (printerConnection != null) {
            connecting = true;
            connectedDevice = device;
            if (printerConnection.isConnected()) {
                disconnect(null);
            }
            printerConnection.openConnection();
        }
    }

    public boolean isConnected() {
        synchronized (connected) {
            return connected;
        }
    }

    /**
     * Called with true by the handler's success branch and with false by disconnect.
     */
    public void setConnected(Boolean value) {
        synchronized (connected) {
            this.connected = value;
        }
    }

    /**
     * Tears down in a fixed order: unregisters the receiver, forgets the device, clears the flag,
     * closes the link and sets it to null, then resets printerInfo. A null msg suppresses the
     * toast, which setPrinterConnection and connectDevice use for silent reconnects.
     */
    public void disconnect(String msg) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        connectedDevice = null;
        setConnected(false);
        if (printerConnection != null) {
            printerConnection.closeConnection();
            printerConnection = null;
            closed = true;
        }
        printerInfo.reset(); // 设置打印机信息为空
        if (msg != null) {
            ToastUtils.showText(context, msg);
        }
    }

    /**
     * Runs on the executor under the manager lock, so it waits for any print or sendAndRead in
     * progress. The rename command is sent only when the first reply contains "$OK,Opened$".
     */
    public void changeBluetoothName(String newName) {
        Executor executor = MyApplication.getInstance().getExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    synchronized (PrintManager.this) {
                        ToastUtils.showText(context, context.getString(R.string.chang_bluetooth_name_now));
                        printerConnection.sendByteData("".getBytes());
                        Thread.sleep(500);
                        byte[] recv = null;
                        recv = printerConnection.read();
                        // No reply to the opening write ends with the failure toast; a reply
                        // without the marker ends silently.
                        if (recv == null) {
                            ToastUtils.showText(context, context.getString(R.string.chang_bluetooth_name_fail));
                        } else {
                            String readStr = new String(recv);
                            if (readStr.contains("$OK,Opened$")) {
                                String enterCode = "\r\n";
                                // For a new name "Lab1" this builds "AT+NAME=Lab1\r\n".
                                String cmd = "AT+NAME=" + newName + enterCode;
                                printerConnection.sendByteData(cmd.getBytes());
                                Thread.sleep(500);
                                byte[] d = printerConnection.read();
                                readStr = d == null ? null : new String(d);
                                // A null second reply shows the failure toast; otherwise the name
                                // is saved to preferences so later reconnects look it up under the
                                // new name.
                                if (readStr != null && readStr.contains("")) {
                                    ToastUtils.showText(context, context.getString(R.string.chang_bluetooth_name_success));
                                    AppPrefs.setBlueName(context, newName);
                                } else {
                                    ToastUtils.showText(context, context.getString(R.string.chang_bluetooth_name_fail));
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Diagnostic: sends one write, waits readDelay and toasts the reply as text using the default
     * charset, or the word "null" when nothing arrives. It does not take the manager lock that
     * sendAndRead holds.
     */
    public void showRawResponse() {
        Executor executor = MyApplication.getInstance().getExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    printerConnection.sendByteData(new byte[]{});
                    Thread.sleep(readDelay);
                    byte[] data = printerConnection.read();
                    if (data != null && data.length > 0) {
                        ToastUtils.showText(context, new String(data));
                    } else {
                        ToastUtils.showText(context, "null");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same exchange as showRawResponse, but the reply is turned into text by
     * ToastUtils.decodeBytes before it is shown.
     */
    public void showDecodedResponse() {
        Executor executor = MyApplication.getInstance().getExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    printerConnection.sendByteData(new byte[]{});
                    Thread.sleep(readDelay);
                    byte[] data = printerConnection.read();
                    if (data != null && data.length > 0) {
                        String text = ToastUtils.decodeBytes(data);
                        ToastUtils.showText(context, text);
                    } else {
                        ToastUtils.showText(context, "null");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Toasts the first reply byte and logs every byte as a signed decimal, so a byte 0xFF is
     * logged as -1.
     */
    public void logResponseBytes() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    printerConnection.sendByteData(new byte[]{});
                    Thread.sleep(readDelay);
                    byte[] data = printerConnection.read();
                    if (data != null && data.length > 0) {
                        // This toast is given a null context, unlike the other diagnostics.
                        ToastUtils.show(null, String.valueOf(data[0]));
                        for (int i = 0; i < data.length; i++) {
                            LogUtils.log(String.valueOf(data[i]));
                        }
                    } else {
                        LogUtils.log("");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the first reply byte as a signed number and stores that same text as printerInfo's
     * paper state.
     */
    public void showFirstByte() {
        Executor executor = MyApplication.getInstance().getExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    printerConnection.sendByteData(new byte[]{});
                    Thread.sleep(readDelay);
                    byte[] data = printerConnection.read();
                    if (data != null && data.length > 0) {
                        ToastUtils.showText(context, String.valueOf(data[0]));
                        // The first byte is the paper state, which PrinterModel reports to the server on change.
                        getPrinterInfo().setPaperState(String.valueOf(data[0]));
                    } else {
                        ToastUtils.showText(context, "null");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Uses the locked sendAndRead exchange and converts the reply with the platform default
     * charset; the model-number reader uses this form.
     */
    public String readString() {
        byte[] data = this.sendAndRead(new byte[]{});
        if (data == null) {
            return null;
        } else {
            if (AppConfig.isDebugMode) {
                LogUtils.log("" + ToastUtils.formatBytes(data));
            }
            return new String(data);
        }
    }

    /**
     * Same exchange as readString, but the result comes from ToastUtils.decodeBytes; the
     * serial-number reader uses this form.
     */
    public String readDecodedString() {
        byte[] data = this.sendAndRead(new byte[]{});
        if (data == null) {
            return null;
        } else {
            if (AppConfig.isDebugMode) {
                LogUtils.log("" + ToastUtils.decodeBytes(data));
                LogUtils.log(new String(data));
            }
            return ToastUtils.decodeBytes(data);
        }
    }

    /**
     * Sends two writes when connected; otherwise it only toasts the connect prompt.
     */
    public void feedLine() {

        if (isConnected()) {
            printerConnection.sendByteData(new byte[]{});
            printerConnection.sendByteData("\r\n".getBytes());
        } else {
            ToastUtils.show(context, context.getString(R.string.please_connect_bluetooth));
        }
    }

    /**
     * When connected and the label is visible, it offers two choices: position 0 asks for a copy
     * count and calls printCopies, position 1 starts the serialized flow. When not connected it
     * opens the device list instead.
     */
    public void printWithDialog(final LabelView labelView, final View view, final Activity activity) {
        if (isConnected()) {
            if (labelView.getVisibility() != View.VISIBLE) {
                ToastUtils.showText(context, context.getString(R.string.no_label));
            } else {
                final InputPopup inputPopup = InputPopup.getInstance(context);
                DialogUtils.showListDialogIn(activity, new String[]{context.getString(R.string.ordinary_printf), context
                        .getString(R.string.serialize_printf)}, context.getString(R.string.please_select_printf_type), new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int position) {
                        if (position == 1) {
                            printSerialized(labelView, inputPopup, activity, view);
                        } else if (position == 0) {
                            // The popup starts at "1"; the confirmed text goes to Integer.valueOf,
                            // so it must be a decimal integer or a NumberFormatException is thrown
                            // from the callback.
                            inputPopup.show(activity.getString(R.string.print_number), context.getString(R.string
                                    .please_input_print_number), context.getString(R.string.print_number), view);
                            inputPopup.setDefaultValue("1");
                            inputPopup.setListener(new InputPopup.InputCallback() {
                                @Override
                                public void onInputConfirmed(String value) {
                                    int count = Integer.valueOf(value);
                                    labelView.printCopies(count);
                                }
                            });
                        }

                    }
                });
            }
        } else {
            ToastUtils.show(activity, context.getString(R.string.please_connect_bluetooth));
            PrintfBlueListActivity.open(activity);
        }
    }

    /**
     * Confirming prints as many labels as the longest serialized sequence; cancelling asks for a
     * count and uses printRepeated with it.
     */
    private void printSerialized(final LabelView labelView, final InputPopup inputPopup, final Activity
            activity, final View view) {
        DialogUtils.showConfirm(context.getString(R.string.check_serialize_is_auto), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                List<LabelControl> controls = labelView.getControls();
                // Starts at 1, so a label with no serialized controls, or only empty ones, still
                // prints once.
                Integer maxPrintNumber = 1;
                for (int i = 0; i < controls.size(); i++) {
                    LabelControl control = controls.get(i);
                    // Serialize editors count their value list size and form controls their max
                    // serialize size. With editors holding 3 and 7 values and a form reporting 5,
                    // seven labels are printed.
                    if (control instanceof SerializeEditor) {
                        SerializeBase serializeBase = ((SerializeEditor) control).getSerializeBase();
                        if (serializeBase != null) {
                            List<String> values = serializeBase.getValues();
                            if (values != null) {
                                int serializeSize = values.size();
                                if (serializeSize > maxPrintNumber) {
                                    maxPrintNumber = serializeSize;
                                }
                            }
                        }
                    }
                    if (control instanceof FormControl) {
                        int serializeSize = ((FormControl) control).getMaxSerializeSize();
                        if (serializeSize > maxPrintNumber) {
                            maxPrintNumber = serializeSize;
                        }
                    }
                }
                labelView.printRepeated(maxPrintNumber);
            }

            @Override
            public void onCancel() {
                // The cancel path uses the same count prompt as ordinary printing, with the same
                // integer-parsing rule.
                inputPopup.show(activity.getString(R.string.print_number), context.getString(R.string
                        .please_input_print_number), context.getString(R.string.print_number), view);
                inputPopup.setDefaultValue("1");
                inputPopup.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        int count = Integer.valueOf(value);
                        labelView.printRepeated(count);
                    }
                });
            }
        });
    }

    /**
     * When already connected it posts the success message again, which repeats that whole branch.
     * Otherwise it looks for a bonded device whose address equals the saved one and connects to
     * it; a missing saved name or address, or no matching bonded device, does nothing.
     */
    public void connectSavedDevice() {
        if (isConnected() && printerConnection != null) {
            handler.sendEmptyMessage(101);
        } else {
            String name = AppPrefs.getBlueName(context);
            if (name != null) {
                String addr = AppPrefs.getBlueAddress(context);
                if (addr != null) {
                    Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                    Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
                    BluetoothDevice device = null;
                    while (iterator.hasNext()) {
                        BluetoothDevice next = iterator.next();
                        if (next.getAddress().equals(addr)) {
                            device = next;
                            break;
                        }
                    }
                    if (device != null) {
                        // The new printer reports to this manager's handler, which turns its
                        // messages into state changes.
                        BluetoothPrinter printer = new BluetoothPrinter(context, device, handler);
                        setPrinterConnection(printer);
                        connectDevice(device);
                    }
                }
            }
        }
    }

    /**
     * Sent between SIZE and BITMAP in the command sequences below and in printOnce.
     */
    public void flushBuffer() {
        printerConnection.sendByteData("".getBytes());
    }

    /**
     * Writes a text command such as "SIZE 40,30\r\n" for width 40 and height 30.
     */
    public void sendSize(final int width, final int height) {
        String widthText = width + "";
        String heightText = height + "";
        String command = "SIZE " + widthText + "," + heightText + "\r\n";
        byte[] bytes = command.getBytes();
        printerConnection.sendByteData(bytes);
    }

    public void sendBitmap(final int x, final int y, Bitmap bitmap, final int threshold) {
        // Integer division, so a 403-pixel-wide bitmap gives a width field of 50.
        int labelWidth = bitmap.getWidth() / 8; // 图片宽度
        int labelHeight = bitmap.getHeight(); // 图片高度
        ImageManager imageManager = ImageManager.getInstance(context);
        // The threshold decides how ImageManager turns pixels into the bit data sent after the
        // header.
        byte[] b = imageManager.toBitArray(bitmap, threshold);
        // For x 0, y 24 and a 400 by 300 bitmap the header is "BITMAP 0,24,50,300,1,", and the
        // image bytes are sent right after it.
        String command = "BITMAP " + x + "," + y + "," + labelWidth + "," + labelHeight + ",1,"; // 就是图片打印的时候前面的东西
        printerConnection.sendByteData(command.getBytes());
        printerConnection.sendByteData(b);
        printerConnection.sendByteData(new byte[]{});
    }

    /**
     * Writes "PRINT count,par\r\n"; sendBitmapWithMargins and sendBitmapJob pass the copy count as
     * the second number.
     */
    public void sendPrint(final int count, final int par) {
        String params = "PRINT " + count + "," + par + "\r\n";
        printerConnection.sendByteData(params.getBytes());
    }

    /**
     * Runs on the executor: replaces the printer, starts the connection, and saves the device to
     * preferences without waiting for the result.
     */
    public void connectAndSave(final BluetoothDevice device) {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                setPrinterConnection(new BluetoothPrinter(context, device, handler));
                connectDevice(device);
                // 记录当前蓝牙设备
                AppPrefs.saveBlueDevice(context, device);
            }
        });
    }

    /**
     * Prints count labels one by one on the executor, moving the label to its next content after
     * each label, and shows a progress dialog with a cancel button when an activity is given. With
     * no connection it only toasts.
     */
    public void printRepeated(final Activity activity, final LabelView labelView, final int count, final int
            printBlack) {
        Dialog progressDialog;
        TextView tv = null;
        if (this.printerConnection != null) {


            if (activity != null) { // 显示打印进度
                // The dialog opens with buildCountText(activity, 0), the text for label 1.
                progressDialog = DialogUtils.createProgressDialog(activity, buildCountText(activity, 0));
                tv = progressDialog.findViewById(R.id.progress_message);
                TextView cancel = progressDialog.findViewById(R.id.dialog_tv);
                cancel.setVisibility(View.VISIBLE);
                cancel.setText(context.getString(R.string.cancel_printf));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only clears a shared flag; the worker loop checks it before each
                        // label.
                        AppConfig.setReady(false);
                        ToastUtils.showText(context, context.getString(R.string.cancel_new));
                    }
                });
            } else {
                progressDialog = null;
            }
            // In offline mode printOnce runs first on the calling thread, before the worker
            // starts.
            if (AppConfig.isOfflineMode) { // 离线模式下先发送尺寸
                printOnce(labelView);
            }
            final TextView progressText = tv;
            final Dialog dialog = progressDialog;
            Executor executor = MyApplication.getInstance().getExecutor();
            executor.execute(new Runnable() {
                public void run() {
                    // The whole run holds the manager lock, so other synchronized sends wait until
                    // the run finishes.
                    synchronized (PrintManager.this) {
                        int index = 0;
                        int success = count;
                        while (index < count) {
                            // On cancel the flag is set back to true for later runs, and success
                            // becomes the number already printed; cancelling before the third of
                            // five labels records 2.
                            if (!AppConfig.getReady()) {
                                AppConfig.setReady(true);
                                success = index;
                                break;
                            }
                            // A failed label stops the run, and only the labels before it are
                            // recorded.
                            if (!printBitmap(labelView, printBlack, 1)) {
                                success = index;
                                break;
                            } else {
                                labelView.nextContent();
                                // The text is not updated after the first label; after the second
                                // (index 1) it shows the text for label 2.
                                if (index > 0 && progressText != null) {
                                    String countStr = buildCountText(activity, index);
                                    ToastUtils.runOnUiThread(new Runnable() {
                                        public void run() {
                                            progressText.setText(countStr);
                                        }
                                    });
                                }
                                ++index;
                            }
                        }
                        // Runs in every case, with count on a full run or the partial count from a
                        // cancel or failure.
                        AppPrefs.recordPrinted(context, success);
                        if (dialog != null) {
                            dialog.dismiss();
                            ToastUtils.showText(activity, activity.getString(R.string.printf_finish));
                        }
                        // Called after every run, whether it completed, failed or was cancelled.
                        labelView.restoreSerialize();
                    }
                }
            });
        } else {
            ToastUtils.showText(context, context.getString(R.string.please_connect_bluetooth));
        }
    }

    /**
     * Builds the progress text as prefix + (count + 1) + suffix, so count 0 shows number 1.
     */
    private static String buildCountText(Context context, int count) {
        return context.getString(R.string.print_now_NO) + (count + 1) + context.getString(R.string.zhang);
    }

    /*-设置尺寸并打印第一张-*/
    public void printOnce(LabelView labelView) {
        // Locks on the class object rather than the instance. It sends the size with the label
        // height reduced by 10, for example 40 becomes 30, then the separator write and "PRINT
        // 1,1".
        synchronized (PrintManager.class) {
            sendSize((int) labelView.getLabelWidth(), (int) (labelView.getLabelHeight() - 10));
            flushBuffer();
            sendPrint(1, 1);
        }
    }

    /**
     * Sends the label once with count copies on the executor. The count is recorded only when
     * printBitmap returns true.
     */
    public void printWithCount(final LabelView labelView, final int count, final int threshold) {
        /**发送标签位图*/
        if (this.printerConnection != null) {
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    ToastUtils.showText(context, context.getString(R.string.print_now));
                    if (AppConfig.isOfflineMode) { // 断线模式先打印首张
                        printOnce(labelView);
                    }
                    if (printBitmap(labelView, threshold, count)) {
                        AppPrefs.recordPrinted(context, count);
                    }
                }
            });
        } else {
            ToastUtils.showText(context, context.getString(R.string.please_connect_bluetooth));
        }
    }

    /**
     * Captures the label view, rotates and scales it to printer size, sends it by the path chosen
     * from the printer-model preference, then saves a PNG copy and uploads a record. It holds the
     * manager lock and returns true only when every step finishes; any exception toasts the
     * check-printer message and returns false.
     */
    private boolean printBitmap(LabelView labelView, int threshold, int count) {
        boolean result = false;
        try {
            synchronized (this) {
                printerConnection.init();
                final int direction = labelView.getPrintingDirection();
                final float proportion = labelView.getProportion();
                Bitmap originalBitmap = ImageManager.getInstance(context).captureView(labelView);
                /*-计算缩放比例-*/
                float scaleX = (int) (originalBitmap.getWidth() / proportion);
                // The scaled width is truncated to an int before dividing: width 800 and
                // proportion 3 give 266 / 800 = 0.3325.
                scaleX = scaleX / originalBitmap.getWidth();
                float scaleY = (int) (originalBitmap.getHeight() / proportion);
                scaleY = scaleY / originalBitmap.getHeight();
                // At 90 or 270 degrees the scale factors swap because the rotation swaps the
                // bitmap's axes.
                if (direction == 90 || direction == 270) {
                    final float tempScaleX = scaleX;
                    scaleX = scaleY;
                    scaleY = tempScaleX;
                }
                Matrix matrix = new Matrix();
                // The rotation is the print direction plus 180, so direction 90 rotates by 270
                // around the centre; the scale is applied after it.
                matrix.setRotate(direction + 180, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2); // 设置打印方向
                matrix.postScale(scaleX, scaleY); // 设置缩放系数
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);
                /*-发送Size,根据标签宽高和打印方向确定-*/

                float labelWidth = labelView.getLabelWidth();
                float labelHeight = labelView.getLabelHeight();
                // The width and height sent to the printer swap as well, so they match the rotated
                // bitmap.
                if (direction == 90 || direction == 270) { // 交换宽高
                    labelWidth = labelHeight;
                    labelHeight = labelView.getLabelWidth();
                }
                // Preference 0 decides from the stored model number, 2 always uses the raster
                // path, and any other value uses the SIZE/BITMAP/PRINT path.
                int printerModel = AppPrefs.getPrinterModel(context);
                if (printerModel == 0) {
                    if (getPrinterInfo().getModelNumber().equals("") || getPrinterInfo().getModelNumber().equals
                            ("")) {
                        sendRasterBitmap(threshold, count, scaledBitmap);
                    } else {
                        sendBitmapWithMargins(labelView, threshold, count, scaledBitmap, (int) labelWidth, (int)
                                labelHeight);
                    }
                } else if (printerModel == 2) {
                    sendRasterBitmap(threshold, count, scaledBitmap);
                } else {
                    sendBitmapWithMargins(labelView, threshold, count, scaledBitmap, (int) labelWidth, (int) labelHeight);
                }
                // 图片上传代码
                String name = ToastUtils.createFileName();
                // The saved copy is rotated a further 180 degrees, so in total it is rotated by
                // the print direction alone.
                Bitmap saveBitmap = scaledBitmap;
                Matrix matrix_saved = new Matrix();
                matrix_saved.setRotate(180, saveBitmap.getWidth() / 2, saveBitmap.getHeight() / 2);
                saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0, saveBitmap.getWidth(), saveBitmap.getHeight(),
                        matrix_saved, true);
                // The copy is written under fixed shared storage with a name from
                // ToastUtils.createFileName.
                String path = "/storage/self/primary/" + name + ".png";
                if (AppConfig.isDebugMode) {
                    LogUtils.log(path + "");
                }
                BitmapEncoder.saveToFile(saveBitmap, path);
                // The record's length is the label height after any 90/270 swap.
                uploadPrintRecord(count, (int) labelHeight, path);
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showText(context, context.getString(R.string.printf_error_check));
        }
        return result;
    }

    /*-走esc指令进行打印-*/
    private void sendRasterBitmap(int printBlack, int count, Bitmap bitmap) {
        // With no connection nothing is sent, and a toast appears only in debug mode.
        if (!isConnected()) {
            if (AppConfig.isDebugMode) {
                ToastUtils.showText(context, "ESC指令打印的时候，蓝牙未连接");
            }
            return;
        }
        Matrix matrix = new Matrix();
        // This 180-degree turn adds to the one in printBitmap, so the raster path prints the label
        // rotated by the print direction alone.
        matrix.setRotate(180, bitmap.getWidth() / 2, bitmap.getHeight() / 2); // 设置打印方向
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 正式执行esc指令打印
        byte[] bytes = BitmapEncoder.encode(createBitmap, 0);
        // Each copy is sent as the same fixed frame: two writes, the image, a newline, then two
        // more writes.
        for (int j = 0; j < count; j++) {
            printerConnection.sendByteData(new byte[]{});
            printerConnection.sendByteData(new byte[]{});
            printerConnection.sendByteData(bytes);
            printerConnection.sendByteData("\n".getBytes());
            printerConnection.sendByteData(new byte[]{});
            printerConnection.sendByteData(new byte[]{});
        }
    }

    /**
     * Sends SIZE (height reduced by AppConfig.heightOffset when it is non-zero), the separator, a
     * BITMAP placed from the label margins, then PRINT with count copies.
     */
    private void sendBitmapWithMargins(LabelView labelView, int threshold, int count, Bitmap bitmap, int size_X, int
            size_Y) {
        if (AppConfig.heightOffset != 0) { // 发送size
            sendSize(size_X, size_Y - AppConfig.heightOffset);
        } else {
            sendSize(size_X, size_Y);
        }
        flushBuffer();
        // 发送bitmap,根据间距发送coordinate
        int bottom = labelView.getBottomMarginInt() * 8;
        int left = labelView.getRightMarginInt() * 8;
        // Negative margins are clamped to 0 so the coordinates never go below zero.
        if (left < 0) {
            left = 0;
        }
        if (bottom < 0) {
            bottom = 0;
        }
        sendBitmap(left, bottom, bitmap, threshold);
        sendPrint(1, count);
    }

    /**
     * 上报打印机纸张状态
     */
    public void reportPaperState(final Integer paperState) {
        // Posts power, the given paper state and the serial number to updatePrinter. A null power
        // state is sent as 0, no callback is given, and any exception is swallowed.
        try {
            PrinterModel printerModel = getPrinterInfo();
            JSONObject printer = new JSONObject();
            printer.put("power", printerModel.getPowerState() == null ? 0 : printerModel.getPowerState());
            printer.put("paperState", paperState);
            printer.put("serialnumber", printerModel.getSerialNumber());
            httpClient.request(AppConfig.serverUrl + "updatePrinter", printer, null);
        } catch (Exception e) {
        }
    }

    /**
     * 上报打印记录
     */
    public void uploadPrintRecord(final Integer printNumber, final Integer printLength, final String path) {
        // Posts the device, location, client and job fields to addSerialNumber with one attached
        // entry pointing at the saved image path. Exceptions while building or sending are
        // swallowed, so printing is never failed by this step.
        try {
            JSONObject printer = new JSONObject();
            printer.put("latitude", printerInfo.getLatitude());
            printer.put("longitude", printerInfo.getLongitude());
            printer.put("place", printerInfo.getPlace());
            printer.put("printerModel", printerInfo.getModelNumber());
            printer.put("electricity", printerInfo.getPowerState());
            printer.put("serialNumber", printerInfo.getSerialNumber());
            printer.put("clientType", "1");
            printer.put("printfLength", printLength);
            // Both the application name and appName start with AppConfig.printerName; the
            // application name also has ToastUtils.getClientInfo appended.
            printer.put("applicationName", AppConfig.printerName + 
                    ToastUtils.getClientInfo(context));
            printer.put("printNumber", printNumber);
            printer.put("appName", AppConfig.printerName); // 应用名称
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("name", "printContentImage");
            obj.put("fileName", AppConfig.printerName + "_printContentImage");
            obj.put("path", path);
            array.put(obj);
            httpClient.request(AppConfig.serverUrl + "addSerialNumber", printer, array, new HttpManager.RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // Outside debug mode the file is deleted first; in debug mode it is deleted
                    // only after the reply parses as JSON, so an unparseable reply in debug mode
                    // leaves the file in place.
                    if (!AppConfig.isDebugMode) {
                        org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
                    }
                    try {
                        if (AppConfig.isDebugMode) {
                            LogUtils.log("打印反馈成功：" + new JSONObject(response).getString("msg"));
                        }
                        org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    org.apache.commons.io.FileUtils.deleteQuietly(new File(path));
                    if (AppConfig.isDebugMode) {
                        LogUtils.log("");
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /*-----------------快速打印部分-----------------*/
    private void sendBitmapJob(QuickPrintfDataModel data, Bitmap bitmap, int threshold) {
        // Quick-print form of sendBitmapWithMargins: the size comes from the data model, and the
        // image is centred on the label instead of placed by margins.
        if (AppConfig.heightOffset != 0) { // 发送size
            sendSize(data.getLabelWidth(), data.getLabelHeight() - AppConfig.heightOffset);
        } else {
            sendSize(data.getLabelWidth(), data.getLabelHeight());
        }
        flushBuffer();
        // 发送bitmap,根据间距发送coordinate
        int top = (data.getLabelHeight() - data.getImageHeight()) / 2 * 8;
        int left = (data.getLabelWidth() - data.getImageWidth()) / 2 * 8;
        int halfWidth = data.getLabelWidth() / 2 * 8;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        sendBitmap(left, top, bitmap, threshold);
        sendPrint(1, data.getPrintNumber());
    }

    /**
     * Scales the model's bitmap to the image size times 8 (image width 40 gives 320 pixels, so a
     * 640-pixel source scales by 0.5), rotates it 180 degrees, and sends it by the model's mode.
     * Then it saves and uploads like printBitmap, under the same lock and with the same
     * false-on-exception result.
     */
    private boolean printJob(QuickPrintfDataModel data, int threshold) {
        boolean result = false;
        try {
            synchronized (this) {
                printerConnection.init();
                Bitmap originalBitmap = data.getBitmap();
                int originWidth = originalBitmap.getWidth();
                int originalHeight = originalBitmap.getHeight();
                int imageWidth = data.getImageWidth();
                int imageHeight = data.getImageHeight();
                int width = imageWidth * 8;
                int height = imageHeight * 8;
                Matrix matrix = new Matrix();
                float scaleX = (float) width / originWidth;
                float scaleY = (float) height / originalHeight;
                // Only a fixed 180-degree turn is applied; quick print has no print-direction
                // setting.
                matrix.setRotate(180, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2); // 设置打印方向
                matrix.postScale(scaleX, scaleY); // 设置缩放系数
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);
                float labelWidth = data.getLabelWidth();
                float labelHeight = data.getLabelHeight();
                // The model's bitmap is replaced with the scaled one, so a model printed again
                // starts from the already scaled image.
                data.setBitmap(scaledBitmap);
                int printingMode = data.getMode();
                // MODE_AUTO decides from the stored model number, MODE_RASTER always uses the
                // raster path, and any other mode uses the SIZE/BITMAP/PRINT path.
                if (printingMode == QuickPrintfDataModel.MODE_AUTO) {
                    if (getPrinterInfo().getModelNumber().equals("") || getPrinterInfo().getModelNumber().equals
                            ("")) {
                        sendRasterBitmap(threshold, data.getPrintNumber(), scaledBitmap);
                    } else {
                        sendBitmapJob(data, scaledBitmap, threshold);
                    }
                } else if (printingMode == QuickPrintfDataModel.MODE_RASTER) {
                    sendRasterBitmap(threshold, data.getPrintNumber(), scaledBitmap);
                } else {
                    sendBitmapJob(data, scaledBitmap, threshold);
                }
                // 图片上传代码
                String name = ToastUtils.createFileName();
                Bitmap saveBitmap = scaledBitmap;
                Matrix matrix_saved = new Matrix();
                // An identity matrix copies the scaled bitmap unchanged, so the saved image keeps
                // its 180-degree rotation.
                saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0, saveBitmap.getWidth(), saveBitmap.getHeight(),
                        matrix_saved, true);
                String path = "/storage/self/primary/" + name + ".png";
                if (AppConfig.isDebugMode) {
                    Log.e("TAG", path + "");
                }
                BitmapEncoder.saveToFile(saveBitmap, path);
                uploadPrintRecord(data.getPrintNumber(), (int) labelHeight, path);
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showText(context, context.getString(R.string.printf_error_check));
        }
        return result;
    }

    /**
     * Prints each model in order on the executor. A failed job does not stop the rest, and each
     * successful job records its own print number.
     */
    public void printList(final List<QuickPrintfDataModel> list, final int threshold) {
        if (printerConnection != null) {
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    ToastUtils.showText(context, context.getString(R.string.print_now));
                    for (int i = 0; i < list.size(); i++) {
                        QuickPrintfDataModel model = list.get(i);
                        // In offline mode a size-and-print command goes before every job, not just
                        // the first.
                        if (AppConfig.isOfflineMode) {
                            sendSizeAndPrint(model.getLabelWidth(), model.getLabelHeight());
                        }
                        if (printJob(model, threshold)) {
                            AppPrefs.recordPrinted(context, model.getPrintNumber());
                        }
                    }
                }
            });
        } else {
            ToastUtils.showText(context, context.getString(R.string.please_connect_bluetooth));
        }
    }

    /**
     * Locks on the class object, like printOnce, but takes the size as arguments and sends height
     * minus 10.
     */
    public void sendSizeAndPrint(int width, int height) {
        synchronized (PrintManager.class) {
            sendSize(width, height - 10);
            flushBuffer();
            sendPrint(1, 1);
        }
    }

    /**
     * 发送空行
     */
    private void feedBlankLines() {
        // Same fixed frame that sendRasterBitmap sends around each image, without image data; the
        // model reader sends it after the model-number check.
        printerConnection.sendByteData(new byte[]{});
        printerConnection.sendByteData(new byte[]{});
        printerConnection.sendByteData("\n".getBytes());
        printerConnection.sendByteData(new byte[]{});
        printerConnection.sendByteData(new byte[]{});
    }

    /**
     * 上报打印机信息
     */
    private void uploadPrinterInfo() {
        // Runs on the executor: it sleeps 3500 ms, then reads printerInfo, so only fields already
        // filled by then are sent to submitPrinterInfo. The reply is only logged and toasted in
        // debug mode.
        Executor executor = MyApplication.getInstance().getExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3500);
                    PrinterModel printerModel = getPrinterInfo();
                    String blueId = ToastUtils.getClientInfo(context);
                    JSONObject printer = new JSONObject();
                    printer.put("latitude", printerModel.getLatitude());
                    printer.put("longitude", printerModel.getLongitude());
                    printer.put("place", printerModel.getPlace());
                    printer.put("printerModel", printerModel.getModelNumber());
                    printer.put("electricity", printerModel.getPowerState());
                    printer.put("serialNumber", printerModel.getSerialNumber());
                    printer.put("clientType", "1");
                    printer.put("applicationName",
                            AppConfig.printerName + blueId);
                    // Unlike the print record, appName here has "Android" added after the printer
                    // name.
                    printer.put("appName", AppConfig.printerName + "Android"); // app名称

                    httpClient.request(AppConfig.serverUrl + "submitPrinterInfo", printer, new
                            HttpManager.RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (AppConfig.isDebugMode) {
                                    LogUtils.log(new JSONObject(response).getString("msg") + "");
                                    ToastUtils.show(context, new JSONObject(response).getString("msg") + "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (AppConfig.isDebugMode) {
                                LogUtils.log("");
                                ToastUtils.show(context, "");
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts two executor tasks that each make up to ten attempts while connected. One stores a
     * decoded reply as the serial number, the other a raw reply as the model number. Each stops
     * after its first non-null reply or when the connection drops, and exceptions only start
     * another attempt.
     */
    private void startReaderThreads() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    if (!isConnected()) {
                        break;
                    }
                    try {
                        // Each attempt is a full sendAndRead under the manager lock, so the two
                        // tasks and any printing take turns on the link.
                        String serial_number = readDecodedString();
                        if (serial_number == null)
                            continue;
                        getPrinterInfo().setSerialNumber(serial_number);
                        break;
                    } catch (Exception ex) {
                        continue;
                    }
                }
            }
        });

        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    if (!isConnected()) {
                        break;
                    }
                    try {
                        String modelNumber = readString();
                        if (modelNumber == null)
                            continue;
                        getPrinterInfo().setModelNumber(modelNumber);
                        // After the model number is stored, the blank-line frame is sent when it
                        // passes this check.
                        if (modelNumber.equals("") || modelNumber.equals("")) {
                            feedBlankLines();
                        }
                        break;
                    } catch (Exception ex) {
                        continue;
                    }
                }
            }
        });
    }

    /**
     * Called from the handler's success branch before the printer is initialised.
     */
    public interface ConnectListener {
        void onConnected();
    }

    /**
     * Gets the saved name and address on success, the device's own values for a device message,
     * and the "no connected Bluetooth" text otherwise.
     */
    public interface StatusListener {
        void onStatusChanged(String blueName, String blueAddress);
    }

    /**
     * Holder class: the instance is built when the class is first used, which is the first
     * getInstance call.
     */
    static class InstanceHolder {
        private static PrintManager instance = new PrintManager();
    }

    /**
     * Registered by the success branch and unregistered by disconnect; it turns disconnect
     * broadcasts into the handler's disconnect message.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Only broadcasts whose device extra equals the device being watched are handled; any
            // other broadcast is ignored.
            if (connectedDevice != null && device != null) {
                if (device.equals(connectedDevice)) {
                    if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                        handler.sendEmptyMessage(103);
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // A state change turns into a disconnect only when the new state is
                        // STATE_OFF; -1 is the default when the extra is missing.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        if (state == BluetoothAdapter.STATE_OFF) {
                            handler.sendEmptyMessage(103);
                        }
                    }
                }
            }
        }
    }
}
