/*
 * Base for controls whose W by H content box stays centred in the select box, recomputed from the
 * select box's centre after each select change.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.galmedex.label.View.LabelView.LabelView;

public abstract class ContentControl extends LabelControl {

    public ContentControl(LabelView labelView, Context context) {
        super(labelView, context);
    }

    public ContentControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF
            selectRect) {
        super(labelView, context, height, width, contentRect, selectRect);
    }


    @Override
    public boolean notifySelectChange(float moveX, float moveY, boolean isInvalidate) {
        // The parent is told not to redraw, so at most one redraw happens, after the content
        // rectangle is recentred; always returns true.
        super.notifySelectChange(moveX, moveY, false);
        resetContentRect();
        if (isInvalidate) {
            labelView.invalidate();
        }
        return true;
    }

    /**
     * Example: a select box from 0 to 100 across with W 40 gives content left 30 and right 70.
     */
    public void resetContentRect() {

        float cx = (selectRect.right + selectRect.left) / 2;
        float w = getW();
        float h = getH();
        contentRect.left = cx - w / 2;
        contentRect.right = cx + w / 2;

        float cy = (selectRect.bottom + selectRect.top) / 2;
        contentRect.bottom = cy + h / 2;
        contentRect.top = cy - h / 2;
    }

    @Override
    public abstract void drawContent(Canvas canvas);
}
