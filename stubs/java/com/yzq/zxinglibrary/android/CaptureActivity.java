// Stand-in for the yzq zxing library's android.CaptureActivity (not served): the camera scanner, a device.
// What the camera sees is a picture file: the one set with setNextImage(). The code in it is decoded with zxing core (needs real pixels) and returned as a scan
// returns it: RESULT_OK with "codedContent" (the text) and "coded_type" (10001 two-dimensional code,
// 10002 bar code). No picture, or no code found in it: RESULT_CANCELED, as when the user backs out.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    public static final String CODED_CONTENT = "codedContent";
    public static final String CODED_TYPE = "coded_type";
    public static final int TYPE_2D = 10001;
    public static final int TYPE_1D = 10002;

    private static volatile String nextImage;

    /** The picture the camera sees at the next scan. */
    public static void setNextImage(String path) {
        nextImage = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = nextImage;
        nextImage = null;
        Result result = path == null ? null : decode(path);
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(CODED_CONTENT, result.getText());
            data.putExtra(CODED_TYPE, isTwoDimensional(result.getBarcodeFormat()) ? TYPE_2D : TYPE_1D);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean isTwoDimensional(BarcodeFormat format) {
        return format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.AZTEC
                || format == BarcodeFormat.PDF_417 || format == BarcodeFormat.MAXICODE;
    }

    private static Result decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
