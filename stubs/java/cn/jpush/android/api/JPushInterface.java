// Stand-in for the JPush Android SDK's JPushInterface (push service; the Android SDK is not served).
// A plain stand-in: it keeps the debug flag, logs that the service was started, and delivers no
// pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "push service started for " + context.getPackageName() + " (stand-in, no pushes are delivered)");
        }
    }
}
