/*
 * Checks that an exception nobody catches on a plain thread ends up as a file in
 * AppConfig.crashDir. It waits for the app's start to set the crash and temp folders under
 * external storage, then counts the files. A named worker thread throws, and the test checks for
 * exactly one new file whose text names the thread and the exception.
 */
package com.galmedex.label.core;

import android.os.Environment;

import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Crash log: an uncaught exception leaves a log file in AppConfig.crashDir. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashFolder() throws Exception {
        // the folders are set by this run's start (the fields outlive each test's app)
        String root = Environment.getExternalStoragePublicDirectory("").getPath();
        // crashDir is read as soon as it is set, and tempDir must exist as a folder; the wait
        // gives up after 10 s.
        TestSupport.idleUntil(() -> AppConfig.crashDir != null && AppConfig.crashDir.startsWith(root)
                && AppConfig.tempDir != null && AppConfig.tempDir.startsWith(root) && new File(AppConfig.tempDir).isDirectory(), 10000);
        File dir = new File(AppConfig.crashDir);
        int before = count(dir);

        // The uncaught-exception handler runs on the dying thread itself, so once join returns,
        // the report has been written.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("label printer gone");
        }, "crashing-worker");
        worker.start();
        worker.join();

        File[] logs = dir.listFiles();
        assertEquals(before + 1, logs.length);
        // The last-modified file is taken; with >=, a tie goes to the file listed later.
        File newest = logs[0];
        for (File f : logs) {
            if (f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        String text = new String(Files.readAllBytes(newest.toPath()), "UTF-8");
        assertTrue(text, text.contains("crashing-worker"));
        assertTrue(text, text.contains("IllegalStateException: label printer gone"));
    }

    /**
     * listFiles gives null while the folder does not exist yet, which counts as no files.
     */
    private static int count(File dir) {
        File[] files = dir.listFiles();
        return files == null ? 0 : files.length;
    }
}
