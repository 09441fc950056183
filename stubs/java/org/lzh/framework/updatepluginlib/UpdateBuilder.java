// Stand-in for the update plugin's update check (the library is not served): create() makes a
// check on the shared configuration (UpdateConfig), check() runs it.
// The check asks the configured address (GET, on a worker thread), hands the reply to the
// configured parser and then to the checker. When the checker says the offered version should be
// installed, the user is told in a dialog on the screen in front (unless the strategy says not to
// ask); on "Update" the apk is downloaded and handed to the system installer.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateBuilder {
    private static final String TAG = "UpdatePlugin";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateBuilder() {
    }

    public static UpdateBuilder create() {
        ActivityTracker.start();
        return new UpdateBuilder();
    }

    /** Starts the update check. Returns at once; the work runs on a worker thread. */
    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        final String url = config.url;
        if (url == null) {
            Log.w(TAG, "no update address configured");
            return;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                check(config, url);
            }
        }, "update-check");
        worker.setDaemon(true);
        worker.start();
    }

    private void check(final UpdateConfig config, String url) {
        String body;
        try {
            body = new String(get(url), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "update check failed: " + url + ": " + e);
            return;
        }
        UpdateParser parser = config.parser;
        if (parser == null) {
            return;
        }
        final Update update = parser.parse(body);
        if (update == null) {
            return;
        }
        UpdateChecker checker = config.checker;
        if (checker == null || !checker.check(update)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpdateStrategy strategy = config.strategy;
                if (strategy == null || strategy.isShowUpdateDialog(update)) {
                    showUpdateDialog(config, update);
                } else {
                    download(config, update);
                }
            }
        });
    }

    private void showUpdateDialog(final UpdateConfig config, final Update update) {
        Activity activity = ActivityTracker.currentActivity();
        if (activity == null) {
            Log.i(TAG, "new version " + update.getVersionName() + " offered, no screen open to tell the user");
            return;
        }
        String content = update.getUpdateContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("New version " + update.getVersionName())
                .setMessage(content == null ? "" : content)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(config, update);
                    }
                });
        if (!update.isForced()) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(!update.isForced());
        builder.show();
    }

    /** Runs on the main thread; the transfer itself runs on a worker thread. */
    private void download(final UpdateConfig config, final Update update) {
        final Application app = ActivityTracker.application();
        final String apkUrl = update.getUpdateUrl();
        if (app == null || apkUrl == null || apkUrl.length() == 0) {
            Log.w(TAG, "no apk address for version " + update.getVersionName());
            return;
        }
        File dir = new File(app.getCacheDir(), "update");
        final File apk = new File(dir, "update-" + update.getVersionName() + ".apk");
        final FileChecker fileChecker = config.fileChecker;
        if (apk.exists() && apk.length() > 0 && fileChecker != null && fileChecker.checkBeforeDownload()) {
            install(app, config, apk);
            return;
        }
        UpdateStrategy strategy = config.strategy;
        Activity activity = ActivityTracker.currentActivity();
        final ProgressDialog progress;
        if (activity != null && (strategy == null || strategy.isShowDownloadDialog())) {
            progress = new ProgressDialog(activity);
            progress.setMessage("Downloading " + update.getVersionName());
            progress.setCancelable(false);
            progress.show();
        } else {
            progress = null;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    apk.getParentFile().mkdirs();
                    byte[] data = get(apkUrl);
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    ok = true;
                } catch (Exception e) {
                    Log.w(TAG, "apk download failed: " + apkUrl + ": " + e);
                    ok = false;
                }
                final boolean downloaded = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (downloaded) {
                            afterDownload(app, config, apk);
                        }
                    }
                });
            }
        }, "update-download");
        worker.setDaemon(true);
        worker.start();
    }

    private void afterDownload(final Application app, final UpdateConfig config, final File apk) {
        UpdateStrategy strategy = config.strategy;
        Activity activity = ActivityTracker.currentActivity();
        if (strategy == null || strategy.isAutoInstall() || activity == null) {
            install(app, config, apk);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("The new version has been downloaded. Install it now?")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        install(app, config, apk);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void install(Context context, UpdateConfig config, File apk) {
        if (config.fileChecker != null) {
            config.fileChecker.checkBeforeInstall();
        }
        Uri uri;
        try {
            uri = android.support.v4.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", apk);
        } catch (Exception e) {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no installer for " + apk + ": " + e);
        }
    }

    private static byte[] get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("GET");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
