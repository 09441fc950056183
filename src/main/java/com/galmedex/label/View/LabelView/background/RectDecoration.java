package com.galmedex.label.View.LabelView.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galmedex.label.View.LabelView.LabelView;

/**
 * The plain background: the outline of the label paper.
 */
public class RectDecoration implements LabelViewBackgroundInterface {
    protected Paint outlinePaint;
    protected float density;

    public RectDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.LTGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(density);
    }

    @Override
    public void drawInterface(Canvas canvas, LabelView view) {
        // The stroke is centred on the edge, so the rect is inset by half of it to stay visible.
        float half = outlinePaint.getStrokeWidth() / 2;
        canvas.drawRect(new RectF(half, half, view.getWidth() - half, view.getHeight() - half), outlinePaint);
    }
}
