/*
 * Describes one quick-print job: the bitmap to print, the number of copies, label and image sizes,
 * and a mode number.
 */
package com.galmedex.label.excel;

import android.graphics.Bitmap;

public class QuickPrintfDataModel {
    /**
     * The Integer fields stay null until set, so unboxing them before then throws
     * NullPointerException; the image sizes are ints and start at 0.
     */
    private Integer printNumber;
    private Bitmap bitmap;
    private Integer labelWidth;
    private Integer labelHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * These constants are not final. MODE_AUTO and MODE_RASTER copy 0 and 2 when the class loads,
     * so reassigning MODE_NORMAL or MODE_PREVIEW later would not change them.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_BATCH = 1;
    public static int MODE_PREVIEW = 2;
    // Printer path of a job, as the printer-model setting: 0 auto (by model), 2 ESC raster, else TSPL.
    public static int MODE_AUTO = MODE_NORMAL, MODE_RASTER = MODE_PREVIEW;
    /**
     * Starts at 0, the same value as MODE_NORMAL and MODE_AUTO.
     */
    private int mode = MODE_NORMAL;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public QuickPrintfDataModel(){}

    public Integer getPrintNumber() {
        return printNumber;
    }

    public void setPrintNumber(Integer printNumber) {
        this.printNumber = printNumber;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Integer getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(Integer labelWidth) {
        this.labelWidth = labelWidth;
    }

    public Integer getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(Integer labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Leaves out the image sizes and the mode.
     */
    @Override
    public String toString() {
        return "QuickPrintfDataModel{" +
                "printNumber=" + printNumber +
                ", bitMap=" + bitmap +
                ", srLableWidth=" + labelWidth +
                ", srLableHeight=" + labelHeight +
                '}';
    }
}
