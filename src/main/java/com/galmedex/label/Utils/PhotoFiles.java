/*
 * Returns the fixed pic.jpg path in the app's private files directory, the same on every call.
 */
package com.galmedex.label.Utils;

import android.content.Context;

import java.io.File;

/**
 * 拍照识别用的图片文件：相机写入、识别读取的是同一个文件
 */
public class PhotoFiles {

    public static File getPicFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
