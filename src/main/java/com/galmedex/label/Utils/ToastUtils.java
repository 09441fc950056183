/*
 * Static helpers for pages. They show toasts from any thread, schedule work on the main looper,
 * convert dp and round values, and do touch geometry. They also check text, make time-based file
 * names, compare versions, switch language and build intents. Every toast variant funnels into one
 * private method that switches to the application context, so the posted runnable does not hold a
 * page. Shared state is the main-looper Handler plus the two fields behind createFileName.
 */
package com.galmedex.label.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.ShowContentActivity;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.common.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提示、线程、单位换算及其他常用方法
 * Toasts may be asked for from any thread: they are shown on the main looper.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so work given to runOnUiThread, postDelayed and removeCallbacks
     * runs on the main thread. removeCallbacks only cancels runnables that were posted through
     * this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 拖动、点击判断的容差（dp）
     */
    private static final float TOUCH_MARGIN_DP = 10;

    /**
     * The millisecond of the last generated file name and how many extra names were made in it.
     * Both are read and written only inside the synchronized createFileName.
     */
    private static long lastFileNameTime = 0;
    private static int fileNameIndex = 0;

    // ------------------------------------------------------------------ 提示

    private static void toast(Context context, final String msg, final int duration) {
        // A null context falls back to the MyApplication instance. With no context available or a
        // null message, nothing is shown.
        final Context appContext = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        if (appContext == null || msg == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }

    /**
     * The wrappers below differ only in whether they take a context, which message they show and
     * the duration. Only showLongToast uses LENGTH_LONG.
     */
    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showText(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void makeToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void postToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showResultToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorMessage(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showLoading(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showSaveSuccess(Context context) {
        toast(context, getString(R.string.save_success), Toast.LENGTH_SHORT);
    }

    public static void showDataError(Context context) {
        toast(context, getString(R.string.data_error), Toast.LENGTH_SHORT);
    }

    /**
     * 系统版本过低（字间距需要 API 21）
     */
    public static void showApiTooLow(Context context) {
        toast(context, getString(R.string.api_too_low), Toast.LENGTH_SHORT);
    }

    // ------------------------------------------------------------------ 线程

    /**
     * 在主线程运行：已在主线程时立即运行
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers detects the main thread. There the runnable runs at once, keeping call
        // order. From other threads the call returns before the runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    // ------------------------------------------------------------------ 单位、数值

    public static float dp2px(Context context, float dp) {
        // Multiplies by the screen density. For example, 10 dp on a density-2 screen gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 保留一位小数
     */
    public static float roundValue(float value) {
        // Math.round rounds halves up toward positive infinity. So 2.34 becomes 23.4, then 23,
        // then 2.3, and -0.25 becomes -2.5, then -2, then -0.2.
        return Math.round(value * 10) / 10f;
    }

    /**
     * 尺寸保留一位小数
     */
    public static float roundSize(float value) {
        return roundValue(value);
    }

    /**
     * 毫米数显示用（0.1 mm）
     */
    public static float toMm(float value) {
        return roundValue(value);
    }

    /**
     * 保留两位小数
     */
    public static float formatFloat(float value) {
        // For example, 1.234 becomes 123.4, which rounds to 123 and returns 1.23.
        return Math.round(value * 100) / 100f;
    }

    /**
     * 点 point 绕 center 旋转 degrees 度（与 Canvas.rotate 同向）
     */
    public static PointF rotatePoint(PointF center, PointF point, double degrees) {
        // Standard rotation about center. With screen y pointing down, positive degrees turn
        // clockwise. For example, point (10,0) about (0,0) by 90 degrees lands at about (0,10).
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double dx = point.x - center.x;
        double dy = point.y - center.y;
        PointF result = new PointF();
        result.x = (float) (center.x + dx * cos - dy * sin);
        result.y = (float) (center.y + dx * sin + dy * cos);
        return result;
    }

    /**
     * 触点（先 y 后 x）是否落在矩形内，四周各放宽 10dp
     */
    public static boolean isInRect(float y, float x, Rect rect, Context context) {
        if (rect == null) return false;
        // The Rect is copied to a RectF. Callers pass y before x.
        return isInRectF(y, x, new RectF(rect), context);
    }

    public static boolean isInRect(float y, float x, RectF rect, Context context) {
        return isInRectF(y, x, rect, context);
    }

    public static boolean isInRectF(float y, float x, RectF rect, Context context) {
        if (rect == null) return false;
        // The margin is in pixels and the bounds are strict. With density 2 the margin is 20, so
        // for a rect whose top is 0, y = -19 counts as inside and y = -20 does not.
        float margin = dp2px(context, TOUCH_MARGIN_DP);
        return y > rect.top - margin && y < rect.bottom + margin
                && x > rect.left - margin && x < rect.right + margin;
    }

    /**
     * 拖动手柄时的移动距离：取两个方向中绝对值较大的分量
     */
    public static float moveDistance(float dx, float dy) {
        // Keeps the sign of the larger component, and a tie picks dx. For example, (-8, 5) returns
        // -8.
        return Math.abs(dx) >= Math.abs(dy) ? dx : dy;
    }

    // ------------------------------------------------------------------ 文本

    /**
     * 是否为非空的纯数字
     */
    public static boolean isNumeric(String text) {
        // A null or empty string is not numeric. Signs and decimal points fail, so "-1" and "1.5"
        // return false. Character.isDigit also accepts non-ASCII Unicode digits.
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 内容能否序列化：数字或时间
     */
    public static boolean isValidText(String text) {
        return isNumeric(text) || DeviceUtils.isTimeString(text);
    }

    /**
     * 每一项都不为 null 且不为空串
     */
    public static boolean isAllNotEmpty(Object[] items) {
        // A null array gives false and an empty array gives true. Each item is trimmed through
        // toString, so "  " fails.
        if (items == null) return false;
        for (Object item : items) {
            if (item == null || item.toString().trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 十六进制显示
     */
    public static String formatBytes(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            // Masking with 0xFF prints a negative byte as two hex digits. For example, {0x1B, -1}
            // becomes "1B FF".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 打印机返回的数据转为文本（去掉结束符、控制字符和首尾空白）
     */
    public static String decodeBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset, then drops characters below 0x20 and DEL. For
        // example, "OK\r\n" becomes "OK".
        String text = new String(bytes);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c != 0x7F) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * 以时间生成不重复的文件名
     */
    public static synchronized String createFileName() {
        // The name carries the millisecond. A second call in the same millisecond adds "_1", a
        // third adds "_2", and a new millisecond resets the counter to 0.
        long now = System.currentTimeMillis();
        // Locale.US keeps the digits ASCII whatever app language is chosen.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
        if (now == lastFileNameTime) {
            fileNameIndex++;
            name = name + "_" + fileNameIndex;
        } else {
            lastFileNameTime = now;
            fileNameIndex = 0;
        }
        return name;
    }

    public static String generateFileName() {
        return createFileName();
    }

    public static String formatTime(long millis, String pattern) {
        // Uses the default locale, which LocaleUtils.updateResources sets, so month and day names
        // follow the chosen app language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 日期控件的默认格式（第 4 个日期格式 + 第 1 个时间格式）
     */
    public static String formatDefaultTime(long millis) {
        // The pattern is two string resources joined by a space, so the format comes from
        // resources and can differ per language.
        return formatTime(millis, getString(R.string.year_month_day_4) + " " + getString(R.string.hour_minute_second_1));
    }

    public static String getString(int resId) {
        MyApplication app = MyApplication.getInstance();
        // Returns an empty string instead of failing while MyApplication has no instance.
        if (app == null) {
            return "";
        }
        return app.getString(resId);
    }

    // ------------------------------------------------------------------ 应用

    /**
     * 上传时附在应用名称后的客户端标识
     */
    public static String getClientInfo(Context context) {
        String id = null;
        try {
            // Any exception leaves id null, and the device model is then used instead.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return id != null ? id : android.os.Build.MODEL;
    }

    /**
     * 设置应用语言（编号见 LocaleUtils）
     */
    public static void setLanguage(Context context, int languageId) {
        LocaleUtils.updateResources(context, languageId);
    }

    /**
     * 保存语言并重新打开界面
     */
    public static void changeLanguage(Context context, int languageId) {
        // Order matters: the id is saved first so pages recreated through LocaleUtils.wrap read
        // the new value. The application resources are then updated, every page in ActivityStack
        // is finished, and MainActivity restarts.
        AppPrefs.setLanguageId(context, languageId);
        Context appContext = context.getApplicationContext();
        setLanguage(appContext, languageId);
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(appContext, MainActivity.class);
        // NEW_TASK is needed to start from the application context. CLEAR_TASK drops whatever is
        // left in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty string.
            return "";
        }
    }

    /**
     * 服务器版本是否比当前安装的版本新（true 表示需要更新）
     */
    public static boolean isLatestVersion(Context context, String serverVersion) {
        // True only when the server version is strictly greater. Dot-separated parts are compared
        // as numbers, and missing parts count as 0. For example, "1.10" against "1.9.3" compares 1
        // with 1, then 10 with 9, and returns true. "2.0" against "2" is equal and returns false.
        // A blank server string returns false.
        if (serverVersion == null || serverVersion.trim().length() == 0) {
            return false;
        }
        String current = getVersionName(context);
        String[] server = serverVersion.trim().split("\\.");
        // An empty local name splits to one empty part, which parses as 0.
        String[] local = current == null ? new String[0] : current.trim().split("\\.");
        int n = Math.max(server.length, local.length);
        for (int i = 0; i < n; i++) {
            int s = i < server.length ? parseVersionPart(server[i]) : 0;
            int l = i < local.length ? parseVersionPart(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    /**
     * Only leading digits count. "3beta" gives 3, "rc1" gives 0, and a digit run too large for an
     * int gives 0.
     */
    private static int parseVersionPart(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        try {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 验证失败：关闭所有页面并打开不能关闭的提示页（不结束进程）
     */
    public static void handleVerifyFailure() {
        // Runs on the main thread. Nothing happens when no application instance exists. NEW_TASK
        // is required because the page is started from the application context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication app = MyApplication.getInstance();
                if (app == null) {
                    return;
                }
                ActivityStack.getInstance().finishAll();
                Intent intent = new Intent(app, ShowContentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        });
    }

    /**
     * 推送服务是否可用
     */
    public static boolean isPushSupported() {
        // This and the next three flags return true on every call, so any branch on them always
        // takes the enabled path.
        return true;
    }

    /**
     * 是否为默认品牌（售后电话等）
     */
    public static boolean isDefaultBrand() {
        return true;
    }

    /**
     * 首次打开是否询问查看用法说明
     */
    public static boolean shouldShowIntro(Context context) {
        return true;
    }

    /**
     * 是否提供用法说明
     */
    public static boolean isAppExplainEnabled(Context context) {
        return true;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service is skipped. The clip is stored under the label "text".
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void openUrl(String url) {
        MyApplication app = MyApplication.getInstance();
        // Started from the application context, so NEW_TASK is needed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * 本应用的系统设置页（授权）
     */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's name opens this app's details page in system settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static Intent getSettingsIntent(Context context) {
        return getAppSettingsIntent(context);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the window's decor view supplies the token, so the keyboard
            // can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 旋转动画，停在结束角度
     */
    public static void rotateView(View view, float fromDegrees, float toDegrees) {
        // Pivots on the view's centre for 200 ms. setFillAfter keeps the end angle on screen, but
        // a view animation does not change the view's layout or touch area.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
