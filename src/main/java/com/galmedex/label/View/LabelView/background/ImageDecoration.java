package com.galmedex.label.View.LabelView.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galmedex.label.View.LabelView.LabelView;

/**
 * A picture background (for example a photo of pre-printed stock), stretched over the whole label
 * and outlined. It is a design aid only: TemplateJsonUtil saves it as base64 PNG, but prints never
 * show it.
 */
public class ImageDecoration extends RectDecoration {
    private Bitmap bitmap;
    private Paint bitmapPaint;

    public ImageDecoration(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void drawInterface(Canvas canvas, LabelView view) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, view.getWidth(), view.getHeight()), bitmapPaint);
        }
        super.drawInterface(canvas, view);
    }
}
