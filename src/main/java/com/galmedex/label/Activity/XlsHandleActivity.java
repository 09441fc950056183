/*
 * Takes a file handed over by intent and copies it into AppConfig.xlsDirPath. file: URIs are
 * copied by path, and content: URIs are streamed under the provider's display name. A toast
 * reports success or an invalid file, and any exception in the copy goes to the invalid-file
 * toast. No content view is set, and unless an early return exits first, the activity finishes two
 * seconds later.
 */
package com.galmedex.label.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class XlsHandleActivity extends BaseActivity {
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            // When there is no data URI, falls back to the first ClipData item; getClipData exists
            // from API 16.
            if (uri == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uri = intent.getClipData().getItemAt(0).getUri();
            }
            if (uri == null) {
                ToastUtils.showToast(XlsHandleActivity.this, getString(R.string.invalid_file));
                return;
            }

            String pathResolve = uri.getScheme();
            // Schemes other than file and content copy nothing and still reach the success toast.
            if (pathResolve.equals("file")) {
                String filePath = uri.getPath();
                File inputFile = new File(filePath);
                if (!inputFile.exists()) {
                    ToastUtils.showMessage(activityContext.getString(R.string.no_seek_file));
                    return;
                }
                File outputFile = new File(AppConfig.xlsDirPath);
                // copyFileToDirectory creates the directory if needed and keeps the source file
                // name.
                FileUtils.copyFileToDirectory(inputFile, outputFile);
            } else if (pathResolve.equals("content")) {
                // Only the last path segment of the display name is kept, and empty, "." or ".."
                // are rejected, so the output is a direct child of xlsDirPath. For example,
                // "a/b/report.xls" becomes "report.xls".
                String fileName = new File(String.valueOf(queryFileName(this, uri))).getName();
                if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                    throw new IllegalArgumentException("Invalid file name");
                }
                InputStream inputStream = activityContext.getContentResolver().openInputStream(uri);
                File outputFile = new File(AppConfig.xlsDirPath + "/" + fileName);
                // copyInputStreamToFile creates any missing parent directories, overwrites a file
                // with the same name, and closes the stream.
                FileUtils.copyInputStreamToFile(inputStream, outputFile);
            }

            ToastUtils.showToast(XlsHandleActivity.this, getString(R.string.file_to_mht_directory));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(XlsHandleActivity.this, getString(R.string.invalid_file));
        }

        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Asks the provider for DISPLAY_NAME on the first row. getColumnIndexOrThrow throws if the
     * column is absent, and onCreate's catch reports that as an invalid file.
     */
    private static String queryFileName(Activity activity, Uri uri) {
        String colName = OpenableColumns.DISPLAY_NAME;
        String[] projects = new String[]{colName};
        Cursor cursor = activity.getContentResolver().query(uri, projects, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndexOrThrow(colName);
        String name = cursor.getString(index);
        return name;
    }
}
