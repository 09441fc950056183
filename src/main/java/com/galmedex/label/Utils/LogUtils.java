/*
 * Writes debug-level log lines under one fixed tag, printing a null message as the text "null".
 */
package com.galmedex.label.Utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "Label";

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
