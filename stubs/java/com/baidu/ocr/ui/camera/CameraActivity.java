// Stand-in for the Baidu OCR UI library's camera.CameraActivity (not served): the device camera.
// It "takes" the picture set with setNextPicture() (a test or a run chooses what the lens sees) by copying
// it to the "outputFilePath" extra, then answers RESULT_OK with that path when the file exists there,
// RESULT_CANCELED otherwise.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";

    private static volatile String nextPicture;

    /** The picture file the next capture produces; null: the output file is left as it is. */
    public static void setNextPicture(String path) {
        nextPicture = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String picture = nextPicture;
        nextPicture = null;
        if (outputPath != null && picture != null) {
            copy(new File(picture), new File(outputPath));
        }
        if (outputPath != null && new File(outputPath).isFile()) {
            Intent data = new Intent();
            data.putExtra(KEY_OUTPUT_FILE_PATH, outputPath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void copy(File from, File to) {
        try {
            FileUtils.copyFile(from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
