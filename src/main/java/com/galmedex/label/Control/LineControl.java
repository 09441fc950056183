/*
 * Straight line element, horizontal or vertical, stored as a W by H box whose H is the stroke
 * thickness. Switching orientation swaps W and H and rebuilds the content rect, the select rect
 * and the small label. save adds the orientation as "position".
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galmedex.label.Fragment.AttributeLineFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;

import org.json.JSONException;
import org.json.JSONObject;

public class LineControl extends ContentControl {

    private Paint linePaint = null;
    private int position = HORIZONTAL;

    public static int HORIZONTAL = 0;//水平
    public static int VERTICAL = 1;//竖直


    /**
     * A new line is horizontal, 200 dp long and 1 dp thick.
     */
    public LineControl(LabelView labelView, Context context) {
        super(labelView, context);
        setH(ToastUtils.dp2px(context, 1f));
        setW(ToastUtils.dp2px(context, 200f));
        initLine();
    }

    public LineControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, int position) {
        super(labelView, context, height, width, contentRect, selectRect);
        // Saved W and H are already swapped for a vertical line, so the position is set after
        // initLine, which would swap them again.
        initLine();
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private void initLine() {
        fragment = new AttributeLineFragment();
        fragment.setController(this);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // This is only a starting value; drawContent sets the stroke to H again before each draw.
        linePaint.setStrokeWidth(getH());
        setGeometric(false);
        setHasChangContentPermissions(false);
        setName(context.getString(R.string.link));
        if (position == VERTICAL) {
            changPositionToV(false);
        }
    }


    /**
     * Each call swaps W and H whatever the current position, so two calls in a row give back the
     * earlier shape.
     */
    public void changPositionToH(boolean isInvalidate) {
        position = HORIZONTAL;
        refreshLine(isInvalidate);
    }

    private void refreshLine(boolean isInvalidate) {
        swapWidthHeight();
        initContentRectByWH();
        initSelectRect();
        initSmallLabel();
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    public void changPositionToV(boolean isInvalidate) {
        position = VERTICAL;
        refreshLine(isInvalidate);
    }


//******************************************** 图形定位 **************************************************

    /**
     * 交换宽高
     */
    private void swapWidthHeight() {
        float w = getW();
        setW(getH());
        setH(w);
    }



    /*******************   缩放   *******************/
    @Override
    public void noticeProportionChange() {
        super.noticeProportionChange();
    }


    @Override
    public void drawContent(Canvas canvas) {
        linePaint.setStrokeWidth(getH());
        // A stroke from left to right at the vertical centre, H wide, with Paint's default butt
        // cap, fills the W by H content box. Vertical example: W 1 dp and H 200 dp give a 1 dp
        // segment stroked 200 dp wide, which is a thin upright bar. The centre y is truncated to a
        // whole pixel.
        int hl = (int) ((contentRect.top + contentRect.bottom) / 2);
        canvas.drawLine(contentRect.left, hl, contentRect.right, hl, linePaint);
    }

    /**
     * 序列化
     */
    @Override
    public JSONObject save() {
        try {
            super.save();
            // Written into the object that super.save filled; a JSONException is only printed.
            jsonObject.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void printf() {
        super.printf();
    }

    @Override
    public void changContent(String content) {
        super.changContent(content);
    }
}
