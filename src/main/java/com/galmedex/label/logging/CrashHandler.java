/*
 * Writes a text report for each uncaught exception, and for JSON save errors reported through
 * saveJsonCrashLog, then hands uncaught exceptions on to the handler that was the default before.
 * init() must run first: it keeps the application context and the previous default handler on the
 * single instance and installs this one as the JVM-wide default. Both entry points go through
 * saveCrashLog, which builds the report, passes it to LogUtils.log and then writes it to a file
 * named by kind and time in the folder getCrashDir picks. saveCrashLog is synchronized, so reports
 * written at the same moment are built and stored one after another.
 */
package com.galmedex.label.logging;

import android.content.Context;
import android.os.Build;

import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DeviceUtils;
import com.galmedex.label.Utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入 AppConfig.crashDir 后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created when the class loads; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // The application context is kept instead of the caller's, so the handler holds no screen;
        // with a null context, getCrashDir can use only AppConfig.crashDir.
        this.context = context != null ? context.getApplicationContext() : null;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not store this handler as its own predecessor, or uncaughtException
        // would call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while building or writing the report is swallowed so the exception still
        // reaches the previous handler.
        try {
            saveCrashLog("crash", "thread=" + thread.getName(), ex);
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 记录模板保存（JSON）时的异常，程序继续运行
     */
    public void saveJsonCrashLog(Exception e) {
        // Gives files named "json-…" with no extra line; the caller keeps running afterwards.
        saveCrashLog("json", null, e);
    }

    private synchronized void saveCrashLog(String kind, String extra, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Locale.US keeps the digits and layout of the timestamp the same whatever the device
        // language is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        printWriter.println("time=" + time);
        printWriter.println(DeviceUtils.getDeviceInfo());
        printWriter.println("fingerprint=" + Build.FINGERPRINT);
        if (extra != null) {
            printWriter.println(extra);
        }
        if (ex != null) {
            ex.printStackTrace(printWriter);
        }
        printWriter.flush();
        String text = writer.toString();
        // Logged before the folder is resolved, so the report is still logged when no folder is
        // known.
        LogUtils.log(text);

        File dir = getCrashDir();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked: if the folder can't be made, the
            // FileOutputStream below throws, and the catch handles it.
            dir.mkdirs();
        }
        // Gives kind-yyyyMMdd-HHmmss-SSS.log; the milliseconds keep two reports from the same
        // second in separate files.
        String name = kind + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * AppConfig.crashDir（启动后台任务设置前用应用自己的目录）
     */
    private File getCrashDir() {
        // A set AppConfig.crashDir always wins; before that, the app's private files/crash is
        // used, and with neither, null makes saveCrashLog skip the file.
        if (AppConfig.crashDir != null) {
            return new File(AppConfig.crashDir);
        }
        if (context != null) {
            return new File(context.getFilesDir(), "crash");
        }
        return null;
    }
}
