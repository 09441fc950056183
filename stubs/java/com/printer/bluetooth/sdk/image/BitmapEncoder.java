// Stand-in for the Bluetooth label-printer SDK's image.BitmapEncoder (the SDK is not served).
// encode(): bitmap to ESC/POS raster bytes (GS v 0); saveToFile(): bitmap to a PNG file.
package com.printer.bluetooth.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapEncoder {
    private static final int THRESHOLD = 128;

    /**
     * Raster image command: GS v 0 m xL xH yL yH, then one bit a pixel (1 = black), rows of
     * (width + 7) / 8 bytes, most significant bit first. mode is the GS v 0 density mode (0 = normal).
     */
    public static byte[] encode(Bitmap bitmap, int mode) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) mode;
        data[4] = (byte) (rowBytes & 0xFF);
        data[5] = (byte) ((rowBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= THRESHOLD && gray < THRESHOLD) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /** Writes the bitmap as PNG; never throws, answers whether the file was written. */
    public static boolean saveToFile(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
