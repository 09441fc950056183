package com.galmedex.label.View.LabelView.background;

import android.content.Context;
import android.graphics.Canvas;

import com.galmedex.label.View.LabelView.LabelView;

/**
 * Background of "double paper" stock, one piece of paper folded into two label areas: the outline
 * and a double line across the middle marking the fold. The two lines are the tail length apart
 * (at least 2 dp); they run across the tail direction (vertical for a left or right tail, horizontal
 * for a top or bottom tail, otherwise across the longer side).
 */
public class DoubleLineDecoration extends RectDecoration {

    public DoubleLineDecoration(Context context) {
        super(context);
    }

    @Override
    public void drawInterface(Canvas canvas, LabelView view) {
        super.drawInterface(canvas, view);
        float width = view.getWidth();
        float height = view.getHeight();
        float gap = Math.max(view.getTail(), 2 * density) / 2;
        int direction = view.getTAIL_DIRECTION();
        boolean vertical = view.getTail() > 0 ? (direction == 0 || direction == 1) : width >= height;
        if (vertical) {
            float centre = width / 2;
            canvas.drawLine(centre - gap, 0, centre - gap, height, outlinePaint);
            canvas.drawLine(centre + gap, 0, centre + gap, height, outlinePaint);
        } else {
            float centre = height / 2;
            canvas.drawLine(0, centre - gap, width, centre - gap, outlinePaint);
            canvas.drawLine(0, centre + gap, width, centre + gap, outlinePaint);
        }
    }
}
