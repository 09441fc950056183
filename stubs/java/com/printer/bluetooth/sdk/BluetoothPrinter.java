// Stand-in for the Bluetooth label-printer SDK's BluetoothPrinter (the SDK is not served).
// The printer is a device: this stand-in accepts the connection, keeps every byte it is sent
// (sentData()/sentBytes()) and answers read() from a reply queue (addReply()).
// Connection outcomes are posted to the caller's Handler: 101 connected, 102 failed, 103 lost/closed.
package com.printer.bluetooth.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BluetoothPrinter {
    public static final int CONNECT_SUCCESS = 101;
    public static final int CONNECT_FAILED = 102;
    public static final int CONNECT_CLOSED = 103;

    private static final List<byte[]> sent = new ArrayList<>();
    private static final LinkedList<byte[]> replies = new LinkedList<>();
    private static volatile boolean accepting = true;
    private static volatile BluetoothPrinter current;

    private final Handler handler;
    private volatile boolean connected = false;

    public BluetoothPrinter(Context context, BluetoothDevice device, Handler handler) {
        this.handler = handler;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Returns at once; the outcome (101 or 102) arrives on the handler. */
    public void openConnection() {
        if (accepting) {
            connected = true;
            current = this;
            post(CONNECT_SUCCESS, null);
        } else {
            connected = false;
            post(CONNECT_FAILED, null);
        }
    }

    public void closeConnection() {
        connected = false;
        if (current == this) {
            current = null;
        }
    }

    public void init() {
    }

    public boolean sendByteData(byte[] data) {
        if (data == null) {
            return false;
        }
        synchronized (sent) {
            sent.add(data.clone());
        }
        return true;
    }

    /** The pending reply of the printer, or null when there is none. */
    public byte[] read() {
        synchronized (replies) {
            return replies.poll();
        }
    }

    private void post(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    // ---- what the device side does: test-visible ----

    /** Queue a reply the printer will give to the next read(). */
    public static void addReply(byte[] reply) {
        synchronized (replies) {
            replies.add(reply);
        }
    }

    /** Every sendByteData() call since the last clear, in order. */
    public static List<byte[]> sentData() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** All bytes sent since the last clear, joined. */
    public static byte[] sentBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : sentData()) {
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** Forget what was sent and the queued replies. */
    public static void clear() {
        synchronized (sent) {
            sent.clear();
        }
        synchronized (replies) {
            replies.clear();
        }
    }

    /** Whether the next openConnection() succeeds (101) or fails (102). */
    public static void setAccepting(boolean accept) {
        accepting = accept;
    }

    /** The printer that is connected now, or null. */
    public static BluetoothPrinter current() {
        return current;
    }

    /** The printer drops the link: 103 to the caller's handler. */
    public void loseConnection() {
        connected = false;
        if (current == this) {
            current = null;
        }
        post(CONNECT_CLOSED, null);
    }
}
