/*
 * Abstract base that pairs a Bitmap with a text description; each subclass decides what insert
 * does.
 */
package com.galmedex.label.excel;

import android.graphics.Bitmap;

public abstract class LabelAndInsertModel{
    private Bitmap bitmap = null;
    private String desc = null;
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Leaves both bitmap and desc null until the setters are called.
     */
    public LabelAndInsertModel(){}

    public LabelAndInsertModel(Bitmap bitmap,String desc){
        this.bitmap = bitmap;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "LabelAndInsertModel{" +
                "bitmap=" + bitmap +
                ", desc='" + desc + '\'' +
                '}';
    }

    public abstract void insert();
}
