/*
 * Takes a file handed over through the launching intent's data uri, copies it into the app's PDF
 * directory and then closes without ever setting a layout. onCreate resolves the uri to a file
 * path with getPathFromUri and rejects any file inside the app's own data directory via
 * isInAppDataDir. It then copies the file and reports the result in a toast. Any exception along
 * the way, including a rejected path, ends in the invalid-file toast, and finish runs in every
 * case.
 */
package com.galmedex.label.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class PDFHandleActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent=getIntent();
            Uri uri=intent.getData();
            String path=getPathFromUri(PDFHandleActivity.this,uri);
            // Canonical form resolves symbolic links and ".." segments, so the data-directory
            // check below compares real locations.
            File sourceFile=new File(path).getCanonicalFile();
            if(isInAppDataDir(sourceFile)){
                // Throwing here reuses the catch block, so a rejected file gets the same
                // invalid-file toast as any other failure.
                throw new FileNotFoundException(path);
            }
            File newDir=new File(AppConfig.PDF_DIR);
            FileUtils.copyFileToDirectory(sourceFile,newDir);
            ToastUtils.show(PDFHandleActivity.this,getString(R.string.file_to_mht_directory_pfd));
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.show(PDFHandleActivity.this,getString(R.string.invalid_file));
        }
        finish();
    }


    private boolean isInAppDataDir(File file) throws IOException {
        String dataDir=new File(getApplicationInfo().dataDir).getCanonicalPath();
        String filePath=file.getCanonicalPath();
        // Requiring the separator after the prefix stops a sibling directory whose name merely
        // starts with the data directory's name from counting as inside it. The directory itself
        // also counts.
        return filePath.equals(dataDir)||filePath.startsWith(dataDir+File.separator);
    }

    // Resolves the file system path of the given uri, falling back to the uri's own path.
    private static String getPathFromUri(Activity activity, Uri uri){
        String path;
        // The query asks only for the DATA column. The resulting cursor is managed by the
        // activity.
        Cursor actualimagecursor = activity.managedQuery(uri,
                new String[]{MediaStore.Audio.Media.DATA},
                null, null, null);
        // A null cursor means the uri could not be queried, so the uri's own path is used as the
        // file path.
        if (actualimagecursor == null) {
            path = uri.getPath();
        } else {
            // If the column is absent this throws, and onCreate's catch turns that into the
            // invalid-file toast.
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
        }

        return path;
    }

}
