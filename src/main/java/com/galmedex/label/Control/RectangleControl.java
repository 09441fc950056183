/*
 * Draws an outlined rectangle filling contentRect with a stroke of width linkWidth. A new control
 * starts at 100 × 50 dp with a 2 dp line, converted to pixels through ToastUtils.dp2px. Its
 * content can't be changed, and save adds linkWidth to the superclass fields.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galmedex.label.Fragment.AttributeRectangleFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;

import org.json.JSONException;
import org.json.JSONObject;

public class RectangleControl extends ContentControl {
    /**
     * Stroke width in pixels, copied into rectanglePaint only once by initRectangle, so changing
     * it later does not alter the drawn line.
     */
    private float linkWidth;
    private Paint rectanglePaint = null;

    public RectangleControl(LabelView labelView, Context context) {
        super(labelView, context);
        setW(ToastUtils.dp2px(context,100));
        setH(ToastUtils.dp2px(context,50));
        // Assigned before initRectangle, which copies it into the paint.
        linkWidth = ToastUtils.dp2px(context,2);
        initRectangle();
    }


    public RectangleControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, float linkWidth) {
        super(labelView, context, height, width, contentRect, selectRect);
        this.linkWidth = linkWidth;
        initRectangle();

    }

    private void initRectangle() {
        fragment = new AttributeRectangleFragment();
        fragment.setController(this);
        setHasChangContentPermissions(false);
        setGeometric(false);
        this.rectanglePaint = new Paint();
        rectanglePaint.setAntiAlias(true);
        rectanglePaint.setStrokeWidth(linkWidth);
        rectanglePaint.setStyle(Paint.Style.STROKE);
        setName(context.getString(R.string.rectangle));
    }

    @Override
    public JSONObject save() {
        try {
            super.save();

            jsonObject.put("linkWidth", linkWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void noticeProportionChange() {
        super.noticeProportionChange();
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Android centers a stroke on the rectangle's edges, so half of linkWidth falls outside
        // contentRect.
        canvas.drawRect(contentRect, rectanglePaint);
    }

    @Override
    public void printf(){
        super.printf();
    }
    @Override
    public void changContent(String content) {
        super.changContent(content);
    }
}
