/*
 * Holds the text of a code image and regenerates its bitmap through the subclass's createBitmap,
 * passing the error level and the label view's proportion. After each regeneration, initBitmap
 * sets the size from CODE_ORIGINAL_W and the current height, floored by MIN_W and MIN_H, and then
 * rebuilds the content and select rectangles. CODE_ORIGINAL_W is a snapshot of the width taken
 * when a stored control is built, on the first bitmap, and after each select change, so later
 * regenerations keep that width. A SerializeBase, when set, supplies the text for next, previous
 * and restore, and is written into the saved JSON.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.serialize.SerializeBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码控件
 */
public abstract class CodeControl extends ContentControl
        implements SerializeEditor {
    protected PrintManager printfManager;

    protected SerializeBaseListener serializeBaseChangLister;
    protected SerializeBase serializeBase;
    protected com.yzq.zxinglibrary.encode.CodeEncoder codeManager;
    /**
     * Width the code is laid out at; while it is 0, setWH falls back to MIN_W.
     */
    protected float CODE_ORIGINAL_W = 0;
    /**
     * Passed unchanged to createBitmap and changed only through changLever.
     */
    protected int ERROR_LEVEL = 3;
    protected Bitmap bitmap = null;
    protected String text = "12345678";


    public CodeControl(LabelView labelView, Context context) {
        super(labelView, context);
        initManagers();
    }


    public CodeControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF
            selectRect) {
        super(labelView, context, height, width, contentRect, selectRect);
        initManagers();
        // The overridable storage hook runs before the width snapshot is taken.
        initDataByStorage();
        updateOriginalWidth();
    }

    public void setCODE_ORIGINAL_W(float CODE_ORIGINAL_W) {
        this.CODE_ORIGINAL_W = CODE_ORIGINAL_W;
    }

    @Override
    public String getBase() {
        return text;
    }

    @Override
    public boolean judgeFormat() {
        return ToastUtils.isValidText(text);
    }

    @Override
    public void changText(String text) {
        this.text = text;
        initBitmap(text, true);
    }

    @Override
    public void setSerializeBaseChangLister(SerializeBaseListener serializeBaseChangLister) {
        this.serializeBaseChangLister = serializeBaseChangLister;
    }

    @Override
    public void nextSerialize() {
        if (serializeBase != null) {
            String changText = serializeBase.next();
            changText(changText);
        }
    }

    @Override
    public void lastSerialize() {
        if (serializeBase != null) {
            String changText = serializeBase.previous();
            changText(changText);
        }
    }

    @Override
    public void restoreSerialize() {
        if (serializeBase != null) {
            text = serializeBase.first();
            initBitmap(text, true);
        }
    }

    @Override
    public void setSerializeBase(SerializeBase serializeBase) {
        // The listener is told of every assignment, including null.
        this.serializeBase = serializeBase;
        if (serializeBaseChangLister != null) {
            serializeBaseChangLister.onChanged(serializeBase);
        }
    }

    @Override
    public SerializeBase getSerializeBase() {
        return serializeBase;
    }

    /**
     * proportion receives labelView.getProportion().
     */
    protected abstract Bitmap createBitmap(String text, int ERROR_LEVEL, float proportion);

    public int getERROR_LEVEL() {
        return ERROR_LEVEL;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }


    private void initManagers() {
        this.codeManager = com.yzq.zxinglibrary.encode.CodeEncoder.getInstance(context);
        printfManager = PrintManager.getInstance(context);
    }

    @Override
    public void notifySelectChange(float mx, float my) {
        // Takes the width snapshot again after the select box changes, so a resized code keeps
        // that width when it is regenerated.
        super.notifySelectChange(mx, my);
        updateOriginalWidth();
    }

    private void updateOriginalWidth() {
        CODE_ORIGINAL_W = getW();
    }

    protected void initDataByStorage() {

    }

    public void changBitmap(String text, boolean isInvalidate) {
        // A null text falls back to the stored text; a non-null text is drawn but not stored, so
        // changContent and initBitmap(String) leave text unchanged.
        if (text == null) {
            text = this.text;
        }
        bitmap = createBitmap(text, ERROR_LEVEL, labelView.getProportion());
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    public void initBitmap() {
        initBitmap(null);
    }

    public void firstInitBitmap(String text) {
        if (text != null) {
            this.text = text;
        }
        firstInitBitmap();
    }

    /**
     * The bitmap and size are built before the snapshot is taken. When the short constructor was
     * used, CODE_ORIGINAL_W is still 0, so setWH gives MIN_W and that becomes the remembered
     * width.
     */
    public void firstInitBitmap() {
        initBitmap(null);
        //只有第一的时候进行调用
        updateOriginalWidth();
    }

    public void initBitmap(String text) {
        initBitmap(text, false);
    }

    @Override
    public JSONObject save() throws JSONException {
        super.save();
        // The series writes its own keys into the same object after super.save.
        if (serializeBase != null) {
            serializeBase.toJson(jsonObject);
        }
        return jsonObject;
    }


    /**
     * Regenerates without redrawing, then resizes and rebuilds the content rect, the select rect
     * and the small label from the new size. The change-center step runs only when isChang is
     * true, and callers redraw themselves.
     */
    public void initBitmap(String text, boolean isChang) {
        changBitmap(text, false);
        setWH();
        if (isChang) {
            initChangeCenter();
        }
        initContentRectByWH();
        initSelectRect();
        initSmallLabel();
    }

    protected void setWH() {
        // The bitmap's own pixel size is not used: width comes from the snapshot and height keeps
        // its value. For example, if MIN_W were 40, a snapshot of 120 gives W 120 and a snapshot
        // of 0 gives 40.
        setW(MIN_W > CODE_ORIGINAL_W ? MIN_W : CODE_ORIGINAL_W);
        setH(MIN_H > getH() ? MIN_H : getH());
    }


    protected void changHByBitmap(float bitmapHeight) {
    }


    //********************************** 操作行为 ******************************************
    public void changLever(int lever) {
        // Only the bitmap is regenerated and redrawn; the size and the rectangles stay as they
        // were.
        this.ERROR_LEVEL = lever;
        changBitmap(text, true);
    }

    @Override
    public void changContent(String content) {
        super.changContent(content);
        // content is drawn but is not stored in text.
        initBitmap(content);
        labelView.invalidate();
    }
}
