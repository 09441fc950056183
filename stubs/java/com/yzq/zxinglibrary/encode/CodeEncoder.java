// Stand-in for the code-generation helper of the yzq zxing library (the library is not served and
// this helper is not in its public release). It encodes for real on zxing core
// (com.google.zxing:core): type-name lists and name-to-format maps for the 1-D and 2-D type
// dialogs, a sized encoder and an encoder scaled to the label view.
package com.yzq.zxinglibrary.encode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CodeEncoder {

    /** 1-D type names, shown in the bar code type dialog. Each is a key of oneDFormats. */
    public static String[] oneDTypes = new String[]{"CODE_128", "CODE_39", "CODE_93", "CODABAR", "EAN_8", "EAN_13",
            "UPC_A", "UPC_E", "ITF"};
    /** 2-D type names, shown in the QR type dialog. Each is a key of twoDFormats. */
    public static String[] twoDTypes = new String[]{"QR_CODE", "DATA_MATRIX", "PDF_417", "AZTEC"};
    /** 1-D name to format; an unknown name gives null. */
    public static Map<String, BarcodeFormat> oneDFormats = new LinkedHashMap<>();
    /** 2-D name to format; an unknown name gives null. */
    public static Map<String, BarcodeFormat> twoDFormats = new LinkedHashMap<>();

    static {
        for (String name : oneDTypes) {
            oneDFormats.put(name, BarcodeFormat.valueOf(name));
        }
        for (String name : twoDTypes) {
            twoDFormats.put(name, BarcodeFormat.valueOf(name));
        }
    }

    /** Printer dots per module of a code drawn by encodeScaledBitmap. */
    private static final int DOTS_PER_MODULE = 2;
    /** Modules of an empty square code, used when the text cannot be encoded. */
    private static final int EMPTY_MODULES = 21;

    private static CodeEncoder instance;

    private CodeEncoder() {
    }

    public static synchronized CodeEncoder getInstance(Context context) {
        if (instance == null) {
            instance = new CodeEncoder();
        }
        return instance;
    }

    /**
     * Encodes text at height x width pixels (0 = the code's natural size, one pixel a module).
     * errorLevel 0..3 is L, M, Q, H and only applies to QR codes. Returns null when the text
     * cannot be encoded in this format.
     */
    public Bitmap encodeBitmap(String text, int height, int width, int errorLevel, BarcodeFormat format) {
        try {
            BitMatrix matrix = encode(text, width, height, errorLevel, format);
            return toBitmap(matrix, 1f);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes text at its natural size and scales it to view pixels: DOTS_PER_MODULE printer dots
     * a module, times proportion (view pixels a dot). Never returns null: text that cannot be
     * encoded gives a blank square of an empty code's size.
     */
    public Bitmap encodeScaledBitmap(String text, int errorLevel, float proportion, BarcodeFormat format) {
        float scale = DOTS_PER_MODULE * proportion;
        if (scale <= 0) {
            scale = DOTS_PER_MODULE;
        }
        try {
            BitMatrix matrix = encode(text, 0, 0, errorLevel, format);
            return toBitmap(matrix, scale);
        } catch (Exception e) {
            e.printStackTrace();
            int size = Math.max(1, Math.round((EMPTY_MODULES + 2) * scale));
            Bitmap blank = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            blank.eraseColor(0xFFFFFFFF);
            return blank;
        }
    }

    private static boolean isTwoDimensional(BarcodeFormat format) {
        return twoDFormats.containsValue(format);
    }

    private static BitMatrix encode(String text, int width, int height, int errorLevel, BarcodeFormat format)
            throws Exception {
        if (format == null) {
            throw new IllegalArgumentException("no format");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (isTwoDimensional(format)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            if (format == BarcodeFormat.QR_CODE) {
                ErrorCorrectionLevel[] levels = ErrorCorrectionLevel.values();
                int index = Math.max(0, Math.min(levels.length - 1, errorLevel));
                hints.put(EncodeHintType.ERROR_CORRECTION, levels[index]);
            }
        } else {
            hints.put(EncodeHintType.MARGIN, 0);
        }
        return new MultiFormatWriter().encode(text, format, Math.max(0, width), Math.max(0, height), hints);
    }

    /** Black modules on white, each matrix cell scale pixels wide and high. */
    private static Bitmap toBitmap(BitMatrix matrix, float scale) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int width = Math.max(1, Math.round(matrixWidth * scale));
        int height = Math.max(1, Math.round(matrixHeight * scale));
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int my = Math.min(matrixHeight - 1, (int) (y / scale));
            for (int x = 0; x < width; x++) {
                int mx = Math.min(matrixWidth - 1, (int) (x / scale));
                pixels[y * width + x] = matrix.get(mx, my) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
