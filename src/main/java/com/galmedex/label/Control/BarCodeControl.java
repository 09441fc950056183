/*
 * Holds a one-dimensional bar code on the label. It encodes the text into a bitmap through
 * codeManager, using the format named by currentType, and draws that bitmap scaled into
 * contentRect with the same text printed above it, below it, or not at all. textPaint carries the
 * size, letter spacing and alignment. setTextSize recomputes fontMetrics and textHeight, which
 * drawing, the minimum size and changHByBitmap all read, so the paint must exist before any of
 * them runs. The chang… methods push a setting to each selected BarCodeControl through
 * handleAllSelectQcControl, and the setters notify their optional listeners. save adds the text
 * settings and type to the superclass fields.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.galmedex.label.Fragment.AttributeOfQcFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;

import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeControl extends CodeControl {
    //文字的位置
    public static final int BOTTOM = 1;
    public static final int TOP = 2;
    public static final int NO_TEXT = 3;
    //文字的对齐方式（一维码）
    public static final int TEXT_LEFT = 3;
    public static final int TEXT_RIGHT = 4;
    public static final int TEXT_STRETCHING = 5;
    public static final int TEXT_CENTER = 6;
    private Paint.FontMetrics fontMetrics;
    /**
     * Pixel size of the last bitmap createBitmap produced; changType re-encodes at this size, and
     * both values keep their old contents when encoding fails.
     */
    private int BITMAP_H = 0;
    private int BITMAP_W = 0;
    private String currentType = "CODE_128";//当前条码的类型,目前设置为128码
    /**
     * Letter spacing passed to TextPaint.setLetterSpacing, which Android measures in ems; it is
     * applied only on API 21 and up.
     */
    private float WORD_SPACE = 0.01f;//字间距
    private int DRAW_TEXT_POSITION = BOTTOM;
    private int TEXT_STATE = TEXT_STRETCHING;//描述文字的对齐方式
    private TypeChangeListener typeChangLister;
    private BarCodeControl.TextStateListener textStateChangLister = null;
    private TextPositionListener textPositionChangLister;
    /**
     * Recomputed by updateTextX on every draw from contentRect, so it follows moves and resizes.
     */
    private float textX = 0;//文字X的位置
    private TextPaint textPaint = null;
    /**
     * Set by setTextSize to fontMetrics.bottom minus fontMetrics.top and reserved as a band of the
     * control height for the text; it is 0 until initAttributes has run.
     */
    private float textHeight = 0;//文字的高度
    private float textSize = 0;
    /**
     * Font size in pixels that setTextSize actually applies; noticeProportionChange rescales it
     * with the zoom, truncating to an int.
     */
    private int TEXT_SIZE = 40;//文字大小
    /**
     * Bar height in label units, converted to view pixels in createBitmap.
     */
    private float default_H = 2;//默认代码高度

    public BarCodeControl(LabelView labelView, Context context) {
        super(labelView, context);
        // initAttributes creates textPaint, which must exist before any text is aligned or
        // drawn.
        initAttributes();
        firstInitBitmap();
    }

    /**
     * Restores a saved control. The fields are assigned before createBitmap so that the first
     * encoding uses them. createBitmap runs before initAttributes, so textHeight is still 0 there
     * and MIN_H equals the bitmap height alone.
     */
    public BarCodeControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, int DRAW_TEXT_POSITION, int ERROR_LEVEL,
                          int TEXT_STATE, int TEXT_SIZE, float WORD_SPACE, String text) {
        super(labelView, context, height, width, contentRect, selectRect);
        this.DRAW_TEXT_POSITION = DRAW_TEXT_POSITION;
        this.ERROR_LEVEL = ERROR_LEVEL;
        this.TEXT_STATE = TEXT_STATE;
        this.TEXT_SIZE = TEXT_SIZE;
        this.WORD_SPACE = WORD_SPACE;
        this.text = text;
        this.bitmap = createBitmap(text, ERROR_LEVEL, labelView.getProportion());
        initAttributes();
    }

    public BarCodeControl(LabelView labelView, Context context, String text) {
        super(labelView, context);
        // A null text keeps whatever text the superclass constructor left.
        if (text != null) {
            this.text = text;
        }
        initAttributes();
        firstInitBitmap();
    }

    public int getBITMAP_H() {
        return BITMAP_H;
    }

    public int getBITMAP_W() {
        return BITMAP_W;
    }

    public void setTypeChangLister(TypeChangeListener typeChangLister) {
        this.typeChangLister = typeChangLister;
    }
    /**
     * Only stores the type and notifies the listener; the bitmap is re-encoded by changType, which
     * calls this after a successful encode. Returns this for chaining.
     */
    public BarCodeControl setCurrentType(String currentType) {
        this.currentType = currentType;
        if (typeChangLister != null) {
            typeChangLister.onTypeChanged(currentType);
        }
        return this;
    }

    public String getCurrentType() {
        return currentType;
    }
    public float getWORD_SPACE() {
        return WORD_SPACE;
    }

    public void setWORD_SPACE(float WORD_SPACE) {
        this.WORD_SPACE = WORD_SPACE;
    }
    //增加字间距
    public void addWordSpace() {
        // Raises letter spacing by 0.01 em on each selected bar code and writes it straight into
        // its paint; nothing here invalidates the view. Below API 21 only a toast is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
                @Override
                public void apply(BarCodeControl barCodeControl) {
                    float word_space = barCodeControl.getWORD_SPACE();
                    TextPaint textPaint = barCodeControl.getTextPaint();
                    word_space = ToastUtils.formatFloat((float) (word_space + 0.01));
                    textPaint.setLetterSpacing(word_space);
                    barCodeControl.setWORD_SPACE(word_space);
                }
            });
        } else {
            ToastUtils.showApiTooLow(context);
        }
    }

    public void lessWordSpace() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
                @Override
                public void apply(BarCodeControl barCodeControl) {
                    float word_space = barCodeControl.getWORD_SPACE();
                    TextPaint textPaint = barCodeControl.getTextPaint();
                    // Decrements only while the spacing is above 0.01, so from the default 0.01
                    // nothing changes, while 0.05 steps down to 0.04.
                    if (word_space > 0.01) {
                        word_space = ToastUtils.formatFloat((float) (word_space - 0.01));
                        textPaint.setLetterSpacing(word_space);
                        barCodeControl.setWORD_SPACE(word_space);
                    }
                }
            });
        } else {
            ToastUtils.showApiTooLow(context);
        }
    }

    /**
     * Rescales the minimums by the zoom change, then grows the control if it is now smaller than
     * them. For example, MIN_W 200 with the proportion going from 1 to 2 becomes 400.
     */
    private void scaleMinSize() {
        MIN_W = MIN_W / labelView.getLastProportion() * labelView.getProportion();
        MIN_H = MIN_H / labelView.getLastProportion() * labelView.getProportion();
        if (getW() < MIN_W) {
            setW(MIN_W);
        }
        if (getH() < MIN_H) {
            setH(MIN_H);
        }
    }

    private void updateMinSize(Bitmap bitmap) {
        if (bitmap != null) {
            // Minimum width derives from the bitmap width and the current proportion: a
            // 300-pixel-wide bitmap at proportion 1 gives 300 × 8.5 / 60 × 8 = 340.
            MIN_W = (bitmap.getWidth() * 8.5f / 60) * 8f * labelView.getProportion();
            // The minimum height keeps room for both the bars and the text band, using textHeight
            // as it is at call time.
            MIN_H = bitmap.getHeight() + textHeight;
        }
    }

    /**
     * Only stores the position and notifies; drawContent reads it on the next draw.
     */
    public void changTextPosition(final int position) {
        handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
            @Override
            public void apply(BarCodeControl barCodeControl) {
                barCodeControl.setDRAW_TEXT_POSITION(position);
            }
        });
    }

    public int getDRAW_TEXT_POSITION() {
        return DRAW_TEXT_POSITION;
    }

    public void setDRAW_TEXT_POSITION(int DRAW_TEXT_POSITION) {
        this.DRAW_TEXT_POSITION = DRAW_TEXT_POSITION;
        if (textPositionChangLister != null) {
            textPositionChangLister.onPositionChanged(DRAW_TEXT_POSITION);
        }
    }

    @Override
    public void noticeProportionChange() {
        super.noticeProportionChange();
        float showProportion = labelView.getProportion();
        float lastProportion = labelView.getLastProportion();
        // ratio is last over current, so dividing by it scales the size by current over last. A
        // size of 40, with the proportion going from 2 to 1, gives ratio 2 and size 20. The
        // compound division truncates to an int.
        float ratio = lastProportion / showProportion;
        TEXT_SIZE /= ratio;
        // setTextSize reads the TEXT_SIZE field, so that field is updated first; false skips the
        // invalidate.
        setTextSize(TEXT_SIZE, false);
        scaleMinSize();

    }

    /**
     * Does not touch the paint; changTextAlign follows it with updateTextAlign.
     */
    public void setTEXT_STATE(int TEXT_STATE) {
        this.TEXT_STATE = TEXT_STATE;
        if (textStateChangLister != null) {
            textStateChangLister.onStateChanged(TEXT_STATE);
        }
    }

    public void setTextStateChangLister(BarCodeControl.TextStateListener textStateChangLister) {
        this.textStateChangLister = textStateChangLister;
    }
    public int getTEXT_STATE() {
        return TEXT_STATE;
    }

    public void changTextAlign(final int textState) {
        handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
            @Override
            public void apply(BarCodeControl barCodeControl) {
                barCodeControl.setTEXT_STATE(textState);
                barCodeControl.updateTextAlign();
            }
        });
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public int getTEXT_SIZE() {
        return TEXT_SIZE;
    }

    public void changTypeFaceSize(int textSize) {
        // Sizes below 9 are refused with a toast and leave TEXT_SIZE unchanged.
        if (textSize < 9) {
            ToastUtils.showToast(context, context.getString(R.string.font_too_small));
            return;
        }
        // Assigned before setTextSize because that method reads this field; no invalidate is
        // requested here.
        TEXT_SIZE = textSize;
        setTextSize(textSize, false);
    }
    @Override
    protected void initDataByStorage() {
        super.initDataByStorage();
    }
    public void lessWordSize() {
        handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
            @Override
            public void apply(BarCodeControl barCodeControl) {
                int textSize = barCodeControl.getTEXT_SIZE();
                // From 9, the decrement to 8 is refused by changTypeFaceSize, so 9 is the smallest
                // size reachable this way.
                if (textSize >= 6) {
                    textSize--;
                    barCodeControl.changTypeFaceSize(textSize);
                }
            }
        });
    }

    public void addWordSize() {
        handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
            @Override
            public void apply(BarCodeControl barCodeControl) {
                barCodeControl.changTypeFaceSize(barCodeControl.getTEXT_SIZE() + 1);
            }
        });
    }

    /**
     * The action is typed to BarCodeControl so it can call the bar-code getters and setters on
     * each control handed to it.
     */
    protected void handleAllSelectQcControl(LabelControl.ControlAction<BarCodeControl> action) {
        handleAllSelectControl(action, BarCodeControl.class);
    }

    /**
     * Creates the attribute fragment and a fresh paint, then applies alignment; the paint must
     * exist before updateTextAlign, which calls setTextAlign on it.
     */
    private void initAttributes() {
        fragment = new AttributeOfQcFragment();
        fragment.setController(this);
        initTextPaint(TEXT_SIZE,false);
        setGeometric(false);
        updateTextAlign();
        setName(context.getString(R.string.qc_code));
    }

    private void updateTextAlign() {
        // Stretching and any unknown value fall back to centered text, the same as TEXT_CENTER.
        switch (TEXT_STATE) {
            case TEXT_LEFT:
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case TEXT_RIGHT:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case TEXT_STRETCHING:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
            case TEXT_CENTER:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;

        }
    }

    public void setTextPositionChangLister(TextPositionListener textPositionChangLister) {
        this.textPositionChangLister = textPositionChangLister;
    }

    //获取每种放置方式的文字的X偏移量
    private void updateTextX() {
        // The anchor matches the paint alignment set in updateTextAlign. Left-aligned text starts
        // at the left edge, right-aligned text ends at the right edge, and centered text sits on
        // the midpoint; left 10 and right 110 give 60.
        switch (TEXT_STATE) {
            case TEXT_LEFT:
                textX = contentRect.left;
                break;
            case TEXT_RIGHT:
                textX = contentRect.right;
                break;
            case TEXT_STRETCHING:
                textX = (contentRect.right + contentRect.left) / 2;
                break;
            case TEXT_CENTER:
                textX = (contentRect.right + contentRect.left) / 2;
                break;
            default:
                textX = (contentRect.right + contentRect.left) / 2;
                break;
        }
    }

    public void changType(final String type) {
        handleAllSelectQcControl(new LabelControl.ControlAction<BarCodeControl>() {
            @Override
            public void apply(BarCodeControl barCodeControl) {
                // Looks the name up among the one-dimensional formats, so an unknown type is
                // ignored silently. The text is re-encoded at that control's last bitmap size, and
                // the bitmap and type are replaced only when encoding succeeds; otherwise a toast
                // is shown.
                com.google.zxing.BarcodeFormat barcodeFormat = getBarcodeFormat(type);
                if (barcodeFormat != null) {
                    int ERROR_LEVEL = barCodeControl.getERROR_LEVEL();
                    Bitmap temBitmap = codeManager.encodeBitmap(barCodeControl.getText(), barCodeControl.getBITMAP_H(), barCodeControl.getBITMAP_W(), ERROR_LEVEL, barcodeFormat);
                    if (temBitmap != null) {
                        barCodeControl.setBitmap(temBitmap);
                        barCodeControl.setCurrentType(type);
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.chang_type_error));
                    }
                }
            }
        });
    }

    private com.google.zxing.BarcodeFormat getBarcodeFormat(String currentCodeType) {
        // Returns null for a name not in the one-dimensional table.
        return com.yzq.zxinglibrary.encode.CodeEncoder.oneDFormats.get(currentCodeType);
    }

    @Override
    protected void changHByBitmap(float bitmapHeight) {
        super.changHByBitmap(bitmapHeight);
        // Height is the bars plus the text band, which drawContent later subtracts again.
        this.setH(textHeight + bitmapHeight);
    }

    @Override
    protected Bitmap createBitmap(String text, int errorLevel, float proportion) {
        // Converts default_H from label units to view pixels: with default_H 2, a label height of
        // 20 and a view height of 800, this gives 80.
        float default_bitmap_h = default_H / labelView.getLabelHeight() * labelView.getHeight();
        Bitmap bitmap = codeManager.encodeBitmap(text, (int) default_bitmap_h, 0, errorLevel, getBarcodeFormat(currentType));
        // On failure a toast is shown, null is returned, and the stored sizes and minimums keep
        // their previous values.
        if (bitmap == null) {
            ToastUtils.showToast(context, context.getString(R.string.current_type_error));
        } else {
            BITMAP_H = bitmap.getHeight();
            BITMAP_W = bitmap.getWidth();
            updateMinSize(bitmap);
        }
        return bitmap;
    }

    private void initTextPaint(int textSize, boolean notice) {
        // A new paint is built on each call, so alignment set on the old paint is lost until
        // updateTextAlign runs again.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(WORD_SPACE);
        }
        textPaint.setColor(Color.BLACK);
        setTextSize(textSize, notice);
    }

    public void setTextSize(float textSize, boolean notice) {
        // Applies the TEXT_SIZE field, not the textSize argument, so callers assign TEXT_SIZE
        // first.
        textPaint.setTextSize(TEXT_SIZE);
        fontMetrics = textPaint.getFontMetrics();
        // Full line height, from the top of the tallest glyph to the bottom of the lowest
        // descender; top -42 and bottom 11 give 53.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        if (notice) {
            labelView.invalidate();
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // With no bitmap nothing is drawn, not even the text.
        if (bitmap != null) {
            if (DRAW_TEXT_POSITION != NO_TEXT) {
                updateTextX();
                if (DRAW_TEXT_POSITION == TOP) {
                    // The bars fill the height left after the text band and start textHeight below
                    // the top, leaving the band above them.
                    imageManager.drawScaledBitmap(canvas, bitmap, getW(), getH() - textHeight, contentRect.left, textHeight + contentRect.top, paint);
                    drawTextTop(canvas);
                } else {
                    // The bars sit at the top, and the text band is left at the bottom.
                    imageManager.drawScaledBitmap(canvas, bitmap, getW(), getH() - textHeight, contentRect.left, contentRect.top, paint);
                    drawTextBottom(canvas);
                }
            } else {
                imageManager.drawScaledBitmap(canvas, bitmap, getW(), getH(), contentRect.left, contentRect.top, paint);
            }
        }

    }

    private void drawTextBottom(Canvas canvas) {
        // The baseline is raised by the descent so the lowest glyph parts end exactly at the
        // bottom edge.
        float textY = contentRect.bottom - fontMetrics.bottom;
        canvas.drawText(text, textX, textY, textPaint);
    }

    private void drawTextTop(Canvas canvas) {
        // Since textHeight is bottom minus top, this baseline equals contentRect.top minus
        // fontMetrics.top, putting the tallest glyphs at the top edge; with top -42 and bottom 11
        // it lies 42 below the top.
        float textY = contentRect.top + textHeight - fontMetrics.bottom;
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    public void changContent(String content) {
        // A null content is ignored. text is set before the superclass call, so anything that call
        // reads from this field already sees the new value.
        if (content != null) {
            this.text = content;
            super.changContent(content);
        }
    }

    @Override
    public JSONObject save() {
        try {
            // The superclass fills jsonObject first, and these keys are added to it. On a
            // JSONException the stack trace is printed and the partly filled object is still
            // returned.
            super.save();
            // Always written as 0.
            jsonObject.put("IS_ADD_TEXT_SIZE", 0);
            jsonObject.put("text", text);
            jsonObject.put("ERROR_LEVEL", ERROR_LEVEL);
            jsonObject.put("WORD_SPACE", WORD_SPACE);
            jsonObject.put("DRAW_TEXT_POSITION", DRAW_TEXT_POSITION);
            jsonObject.put("TEXT_STATE", TEXT_STATE);
            jsonObject.put("TEXT_SIZE", TEXT_SIZE);
            // Stored under "type", while QrCodeControl uses "CODE_TYPE".
            jsonObject.put("type", currentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void  printf(){
        super.printf();
    }
    /**
     * The three listener interfaces are fired by their setters after the new value is stored.
     */
    public interface TypeChangeListener {
        void onTypeChanged(String text);
    }

    public interface TextStateListener {
        void onStateChanged(int textState);
    }

    public interface TextPositionListener {
        void onPositionChanged(int textPosition);
    }
}
