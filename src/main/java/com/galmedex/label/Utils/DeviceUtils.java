/*
 * Reports build fields of the device and formats or parses times in TIME_FORMAT with the default
 * locale. Each call makes its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.galmedex.label.Utils;

import android.os.Build;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息与时间文本（序列号的时间递增用同一个格式）
 */
public class DeviceUtils {

    /**
     * 时间文本格式，例如 2019-05-01 08:30:00
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 设备信息（不依赖 Application，启动最早期也可调用）
     */
    public static String getDeviceInfo() {
        return "brand=" + Build.BRAND + ", model=" + Build.MODEL + ", manufacturer=" + Build.MANUFACTURER
                + ", sdk=" + Build.VERSION.SDK_INT + ", release=" + Build.VERSION.RELEASE;
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 解析时间文本，不是时间时返回 null
     */
    public static Long parseTime(String text) {
        if (text == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        // The whole trimmed text must be consumed: "2019-05-01 08:30:00x" stops at index 19 while
        // its length is 20, so null is returned.
        if (date == null || position.getIndex() != text.trim().length()) {
            return null;
        }
        return date.getTime();
    }

    /**
     * 文本是否为时间（可按秒递增）
     */
    public static boolean isTimeString(String text) {
        return parseTime(text) != null;
    }

    /**
     * 文本能否作为时间序列的起始值
     */
    public static boolean isFormatValid(String text) {
        return isTimeString(text);
    }
}
