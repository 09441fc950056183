/*
 * Provides a text element for a label editor canvas. It keeps the raw text, breaks it into display
 * lines, measures those lines with a TextPaint to size itself, and draws them aligned left, right
 * or centered. Style changes (size, letter spacing, line spacing, bold, italic, underline,
 * strike-through, typeface) update the paint and then recompute width and height through
 * initDimension; most of them also notify a registered listener and redraw the LabelView. Batch
 * actions go through handleAllSelectTextControl, so every selected text control is changed. State
 * is written to JSON, and a SerializeBase can step the text forward or back.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import com.galmedex.label.Fragment.AttributeTextFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DeviceUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.serialize.SerializeBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextControl extends LabelControl implements SerializeEditor {
    public interface ShowPositionListener {
        void onShowPositionChanged(int position);
    }

    public interface FontTypeListener {
        void onFontTypeChanged(String fontType);
    }

    public interface TextBoldListener {
        void onTextBoldChanged(int isBold);
    }

    public interface TextItalicListener {
        void onTextItalicChanged(int isItalic);
    }

    public interface UnderlineListener {
        void onUnderlineChanged(boolean isUnderline);
    }

    public interface StrikeThruListener {
        void onStrikeThruChanged(boolean isStrikeThru);
    }

    /**
     * Alignment codes for SHOW_TYPE. drawContent compares SHOW_TYPE with these values, so any
     * other value draws a line only when that line already fills the content width.
     */
    public int LEFT = 0;
    public int RIGHT = 1;
    public int CENTER = 2;

    private String fontType = "";

    /**
     * Style flags are kept as ints; applyTypeface acts on the values 0 and 1, and save stores the
     * flags as they are.
     */
    private int isBold;
    private int isItalic;
    private boolean isUnderline;
    private boolean isStrikeThru;
    private int SHOW_TYPE = LEFT;
    /**
     * Widest entry of texts as measured with the paint; initDimension takes the control width from
     * it.
     */
    private String maxText = "";
    /**
     * Extra gap in pixels between lines, added once between each pair of lines in both height and
     * drawing.
     */
    private float SPACING = 0;
    /**
     * Letter spacing for TextPaint.setLetterSpacing, in ems.
     */
    private float WORD_SPACE = 0.01F;
    private float TEXT_SIZE = 60; //字体大小
    private float textHeight = 0;// 一个字符的像素高度
    private float textSize = 0;//字符大小
    /**
     * Display lines produced by splitTexts or changTexts; drawContent and initDimension read this
     * list, not the raw text.
     */
    private List<String> texts = new ArrayList<>();
    private String TAG = "TextControl";
    private float SPACING_ORIGINAL = SPACING;
    private TextPaint textPaint = null;
    private Paint.FontMetrics fontMetrics;
    private FontTypeListener fontTypeChangeLister;
    private ShowPositionListener showPositionChangeLister;
    private SerializeBase serializeBase;
    private SerializeBaseListener serializeBaseChangLister;
    private TextBoldListener textBoldLister;
    private TextItalicListener textItalicLister;
    private UnderlineListener underlineLister;
    private StrikeThruListener strikeThruLister;

    private float textWidth;

    public TextControl(LabelView labelView, Context context) {
        super(labelView, context);
        // The default spacing is given in dp and converted to pixels here.
        SPACING = ToastUtils.dp2px(context, SPACING);
        text = context.getResources().getString(R.string.please_enter_content);
        initialize(context);
    }

    /**
     * Rebuilds a control from stored geometry and style values, wrapping the given text against
     * the selection rectangle rather than by character count.
     */
    public TextControl(LabelView labelView, Context context, float height, float width,
                               RectF contentRect, RectF selectRect, int textSize, int spacing, float wordSpace, String text) {
        super(labelView, context, height, width, contentRect, selectRect);
        TEXT_SIZE = textSize;
        this.SPACING = spacing;
        this.WORD_SPACE = wordSpace;
        this.text = text;
        // The paint must exist before applyTextSize sets its size and before changTexts measures
        // lines against the selection width.
        initPaint();
        applyTextSize(textSize);
        setHasTensileButtonPermissions(false);
        setGeometric(false);
        createFragment();
        setName(context.getString(R.string.text));
        changTexts();
        // fontType is set last, to the follow-system label; any other font has to be applied
        // separately with changTextTypeface.
        fontType = context.getString(R.string.follow_system);
    }

    public TextControl(LabelView labelView, Context context, String text) {
        super(labelView, context);
        this.text = text;
        initialize(context);
    }

    public String getFontType() {
        return fontType;
    }

    public int getSHOW_TYPE() {
        return SHOW_TYPE;
    }

    public void setSHOW_TYPE(final int showType) {
        // The field changes at once so later reads see it, while the listener call and the redraw
        // are handed to ToastUtils.runOnUiThread.
        this.SHOW_TYPE = showType;
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != showPositionChangeLister) showPositionChangeLister.onShowPositionChanged(showType);
                labelView.invalidate();
            }
        });

    }
    /**
     * Sets the alignment without calling the listener or redrawing, and returns this so calls can
     * be chained.
     */
    public TextControl setSHOW_TYPENoInvalidate(final int showType) {
        this.SHOW_TYPE = showType;
        return this;
    }

    public void setFontTypeChangeLister(FontTypeListener fontTypeChangeLister) {
        this.fontTypeChangeLister = fontTypeChangeLister;
    }

    public void setShowPositionChangeLister(ShowPositionListener showPositionChangeLister) {
        this.showPositionChangeLister = showPositionChangeLister;
    }

    @Override
    public void setSerializeBaseChangLister(SerializeBaseListener serializeBaseChangLister) {
        this.serializeBaseChangLister = serializeBaseChangLister;
    }

    public float getSPACING() {
        return SPACING;
    }

    public void setWORD_SPACE(float WORD_SPACE) {
        this.WORD_SPACE = WORD_SPACE;
    }

    public float getTEXT_SIZE() {
        return TEXT_SIZE;
    }

    /**
     * 初始部分属性
     *
     * @param text
     */
    @Override
    public void setText(String text) {
        // Uses splitTexts, which cuts by character count rather than by measured width, and then
        // recomputes maxText.
        super.setText(text);
        splitTexts();
    }

    /**
     * Splits the text into lines, cutting lines longer than 30 characters into chunks of 15.
     */
    private void splitTexts() {
        texts.clear();
        String[] array = text.split("\n");
        for (int i = 0; i < array.length; i++) {
            String item = array[i];
            // A 40-character line becomes a 15-character line plus the remaining 25 characters; 25
            // is not above 30, so that remainder is kept whole.
            while (item.length() > 30) {
                texts.add(item.substring(0, 15));
                item = item.substring(15, item.length());
            }
            texts.add(item);
        }
        updateMaxText();
    }

    private void updateMaxText() {
        maxText = "";
        for (int i = 0; i < texts.size(); i++) {
            String item = texts.get(i);
            // The strict greater-than keeps the first of several equally wide lines.
            if (textPaint.measureText(item) > textPaint.measureText(maxText)) {
                maxText = item;
            }
        }
    }

    // Wraps each line of the text so that it fits the selection width
    public void changTexts() {
        RectF selectRect = getSelectRect();
        // Available width is the selection width plus a 3 dip allowance, so a line that overhangs
        // by less than that is not broken.
        float contentW = selectRect.right - selectRect.left + ToastUtils.dip2px(context, 3.0F);
        texts.clear();
        String[] array = text.split("\n");
        for (int i = 0; i < array.length; i++) {
            String item = array[i];
            while (true) {
                if (textPaint.measureText(item) <= contentW) {
                    texts.add(item);
                    break;
                }
                // Shrinks len one character at a time until the prefix fits, stopping at 1 so each
                // chunk takes at least one character. Example: if contentW fits 8 characters of a
                // 20-character line, len ends at 8, item keeps the last 12, and the loop repeats
                // on them.
                int len = item.length();
                while (textPaint.measureText(item, 0, len) > contentW) {
                    len--;
                    if (len == 1) {
                        break;
                    }
                }
                texts.add(item.substring(0, len));
                if (len >= item.length()) {
                    break;
                }
                item = item.substring(len, item.length());
                // A single leftover character is added as its own line without being measured.
                if (item.length() == 1) {
                    texts.add(item);
                    break;
                }
            }
        }
        updateMaxText();
    }

    @Override
    public boolean notifySelectChange(float dx, float dy, boolean isInvalidate) {
        // The base class moves the selection without redrawing. The text is then rewrapped to the
        // new width, and the content and selection rectangles are rebuilt from the new size before
        // the single optional redraw.
        super.notifySelectChange(dx, dy, false);
        changTexts();
        initDimension(false);
        initContentRectByWH();
        changSelectRectBottom();
        if (isInvalidate) {
            labelView.invalidate();
        }
        return true;
    }

    public float getWORD_SPACE() {
        return WORD_SPACE;
    }

    public void lessWordSize() {
        handleAllSelectTextControl(new ControlAction<TextControl>() {
            @Override
            public void apply(TextControl textControl) {
                // Each selected text control is checked on its own size. A size below 10 is left
                // alone, so 10 can still drop to 9, but 9 stays 9.
                if (textControl.TEXT_SIZE < 10) return;
                textControl.changTextSize(textControl.TEXT_SIZE - 1);
            }
        });
    }

    public void addWordSize() {
        handleAllSelectTextControl(new ControlAction<TextControl>() {
            @Override
            public void apply(TextControl textControl) {
                textControl.changTextSize(textControl.TEXT_SIZE + 1);
            }
        });
    }

    public void addWordSpace() {
        // setLetterSpacing exists only from API 21 (Lollipop), so older devices get a notice
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleAllSelectTextControl(new ControlAction<TextControl>() {
                @Override
                public void apply(TextControl textControl) {
                    textControl.changWordSpace(textControl.WORD_SPACE + 0.01F);
                }
            });
        } else {
            ToastUtils.showApiTooLow(context);
        }
    }

    public void lessWordSpace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleAllSelectTextControl(new ControlAction<TextControl>() {
                @Override
                public void apply(TextControl textControl) {
                    textControl.changWordSpace(textControl.WORD_SPACE - 0.01F);
                }
            });
        } else {
            ToastUtils.showApiTooLow(context);
        }
    }

    public void changWordSpace(float WORD_SPACE) {
        // Values at or below 0.01 are ignored. Otherwise the field and the paint are updated, and
        // then the control's width, height and size are recomputed.
        if (WORD_SPACE > 0.01) {
            setWORD_SPACE(ToastUtils.formatFloat(WORD_SPACE));
            textPaint.setLetterSpacing(WORD_SPACE);
            initDimension(false);
            initSize();
        }
    }

    @Override
    public void noticeProportionChange() {
        super.noticeProportionChange();
        float proportion = labelView.getProportion();
        float lastProportion = labelView.getLastProportion();
        // Ratio of the previous zoom to the current one, so dividing by it scales size and spacing
        // with the zoom. Going from 2 to 4 gives 0.5, which turns TEXT_SIZE 60 into 120.
        float chageProportion = lastProportion / proportion;
        TEXT_SIZE /= chageProportion;
        SPACING /= chageProportion;
        applyTextSize(TEXT_SIZE);
    }

    public String getSpacingIsMM() {
        // Converts SPACING back to millimetres by removing the zoom and dividing by 8, the same
        // factor changSpacingByCustom multiplies in; negative spacing is reported by its
        // magnitude. Example: SPACING 80 at zoom 2 gives 80 / 2 / 8 = 5.
        float spacing = Math.abs(SPACING) / labelView.getProportion();
        return String.valueOf(ToastUtils.formatFloat(spacing / 8.0F)) + " mm";
    }

    public void changSpacingByCustom(float mm) {
        // Turns millimetres into a line-height ratio for changSpacingByDouble, which multiplies
        // back by textHeight, so for this control SPACING ends as zoom × mm × 8. Example: mm 5,
        // zoom 2 and textHeight 50 give a ratio of 80 / 50 + 1 = 2.6 and SPACING 50 × 1.6 = 80.
        float spacingP = labelView.getProportion() * mm;
        float ratio = spacingP * 8.0F / textHeight + 1;
        changSpacingByDouble(ratio);
    }

    public void changSpacingByDouble(final float ratio) {
        handleAllSelectTextControl(new ControlAction<TextControl>() {
            @Override
            public void apply(TextControl textControl) {
                // A ratio of 1 means no extra gap. Each selected control uses its own textHeight,
                // so the same ratio gives different pixel gaps at different text sizes.
                textControl.SPACING = textControl.textHeight * (ratio - 1);
                textControl.initDimension(false);
                textControl.initSize();
            }
        });
    }

    /**
     * 处理所有选中的里面的调控条
     */
    protected void handleAllSelectTextControl(ControlAction<TextControl> controlAction) {
        // Passes the action to handleAllSelectControl with TextControl as the type filter; the
        // action receives each control rather than this one.
        handleAllSelectControl(controlAction, TextControl.class);
    }

    private void initialize(Context context) {
        // Order matters: the paint must exist before splitTexts measures maxText and before
        // applyTextSize sets textHeight, which initDimension then uses for the height.
        initPaint();
        splitTexts();
        applyTextSize(TEXT_SIZE);
        initDimension(false);
        setHasTensileButtonPermissions(false);
        setGeometric(false);
        createFragment();
        setName(context.getString(R.string.text));
    }

    protected void createFragment() {
        // Attribute panel for this control, with its size controls hidden.
        fragment = new AttributeTextFragment();
        fragment.setController(this);
        fragment.setShowSizeControls(false);
    }

    // 方法复写
    @Override
    public void drawContent(Canvas canvas) {

        float h = contentRect.height();
        float textsHeight = textHeight * texts.size();
        float textsHeightSpacing = SPACING * (texts.size() - 1);
        textsHeight += textsHeightSpacing;
        float sy = contentRect.top;
        // The block of lines is centered vertically when the content rectangle is more than 0.3 px
        // taller than the text; otherwise drawing starts at the top.
        if (h - textsHeight > 0.3) {
            sy = contentRect.top + (h - textsHeight) / 2;
        }
        for (int i = 0; i < texts.size(); i++) {
            float spacingI = i > 0 ? SPACING : 0;
            float spacingN = i * spacingI;
            float y = sy + textHeight * (1 + i) - fontMetrics.descent + spacingN;
            String line = texts.get(i);
            float lineWidth = textPaint.measureText(line);
            float rw = contentRect.width() - lineWidth;
            // A line within 0.3 px of the content width is drawn at the left edge whatever the
            // alignment. Example: width 200 and a line of 150 give rw 50, so RIGHT starts at left
            // + 50 and CENTER at left + 25.
            if (SHOW_TYPE == LEFT || (rw < 0.3 && rw > -0.3)) {
                canvas.drawText(line, contentRect.left, y, textPaint);
            } else if (SHOW_TYPE == RIGHT) {
                canvas.drawText(line, rw + contentRect.left, y, textPaint);
            } else if (SHOW_TYPE == CENTER) {
                canvas.drawText(line, rw / 2 + contentRect.left, y, textPaint);
            }
        }
    }

    @Override
    public void printf() {
        super.printf();
    }

    @Override
    public void changContent(String text) {
        // Rewraps the new text to the selection width, then resizes the content and selection
        // rectangles and the small label before redrawing.
        super.changContent(text);
        this.text = text;
        changTexts();
        initDimension(false);
        initContentRectByWH();
        changSelectRectBottom();
        initSmallLabel();
        if (labelView != null) labelView.invalidate();
    }

    public TextControl changTextTypeface(final String path, final String typeface) {
        // The work runs through ToastUtils.runOnUiThread, so this is returned before the font may
        // be applied. A missing file or a null Typeface leaves the font, its name and the listener
        // untouched, and any Throwable is only printed.
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (textPaint != null) {
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            Typeface type = Typeface.createFromFile(path);
                            if (type != null) {
                                fontType = typeface;
                                if (fontTypeChangeLister != null) {
                                    fontTypeChangeLister.onFontTypeChanged(fontType);
                                }
                                textPaint.setTypeface(type);
                                // setTypeface replaced the styled face, so bold and italic are
                                // reapplied on top of the loaded font, without a redraw because
                                // one follows.
                                applyTypeface(isBold, isItalic, false);
                                labelView.invalidate();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // The saved letter spacing is applied with the paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) textPaint.setLetterSpacing(WORD_SPACE);
    }

    public boolean isStrikeThru() {
        return isStrikeThru;
    }

    public void setStrikeThru(boolean strikeThru) {
        setStrikeThru(strikeThru, true);
    }

    public TextControl setStrikeThru(final boolean strikeThru, final boolean invalidate) {
        // The flag is stored at once so save sees it; the paint change, the optional redraw and
        // the listener are deferred to the runnable.
        isStrikeThru = strikeThru;
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textPaint.setStrikeThruText(strikeThru);
                if (invalidate) labelView.invalidate();
                if (strikeThruLister != null) {
                    strikeThruLister.onStrikeThruChanged(strikeThru);
                }
            }
        });
        return this;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        setUnderline(underline, true);
    }

    public TextControl setUnderline(final boolean underline, final boolean invalidate) {
        // Same split as setStrikeThru: the field is updated now, the paint and listener later on
        // the runnable.
        isUnderline = underline;
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textPaint.setUnderlineText(underline);
                if (invalidate) labelView.invalidate();
                if (underlineLister != null) {
                    underlineLister.onUnderlineChanged(underline);
                }
            }
        });
        return this;
    }

    public void setIsItalic(int isItalic) {
        setIsItalic(isItalic, true);
    }

    public int getIsItalic() {
        return isItalic;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        setIsBold(isBold, true);
    }

    public TextControl setIsItalic(final int isItalic, final boolean invalidate) {
        this.isItalic = isItalic;
        // The runnable pairs the captured italic value with the isBold field as it stands when the
        // runnable runs.
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyTypeface(isBold, isItalic, invalidate);
                if (textItalicLister != null) {
                    textItalicLister.onTextItalicChanged(isItalic);
                }
            }
        });
        return this;
    }

    public TextControl setIsBold(final int isBold, final boolean invalidate) {
        this.isBold = isBold;
        // The runnable pairs the captured bold value with the isItalic field as it stands when the
        // runnable runs.
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyTypeface(isBold, isItalic, invalidate);
                if (textBoldLister != null) {
                    textBoldLister.onTextBoldChanged(isBold);
                }
            }
        });
        return this;
    }

    private void applyTypeface(int isBold, int isItalic, boolean invalidate) {
        // Every branch derives from the paint's typeface, so a font loaded by changTextTypeface
        // stays. Values other than 0 and 1 leave the typeface unchanged, but the view can still
        // be redrawn.
        Typeface font = textPaint.getTypeface();
        if (isBold == 0 && isItalic == 0) {
            textPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        } else if (isBold == 1 && isItalic == 0) {
            textPaint.setTypeface(Typeface.create(font, Typeface.BOLD));
        } else if (isBold == 1 && isItalic == 1) {
            textPaint.setTypeface(Typeface.create(font, Typeface.BOLD_ITALIC));
        } else if (isBold == 0 && isItalic == 1) {
            textPaint.setTypeface(Typeface.create(font, Typeface.ITALIC));
        }
        if (invalidate) labelView.invalidate();
    }


    public void changTextSize(float textSize) {
        // applyTextSize updates the paint and the line height, then initDimension and initSize
        // resize the control.
        applyTextSize(textSize);
        initDimension(false);
        initSize();
    }

    private void applyTextSize(float size) {
        TEXT_SIZE = size;
        textSize = TEXT_SIZE;
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();
        // Line height is the font's top-to-bottom extent less a trim of size divided by
        // ToastUtils.dp2px(context, 3), so the trim grows with the text size.
        float fontDescent = size / ToastUtils.dp2px(context, 3.0F);
        textHeight = fontMetrics.bottom - fontMetrics.top - fontDescent;
    }

    /**
     * 初始化尺寸
     */
    public void initDimension(boolean invalidate) {
        // Width is remeasured from maxText with the current paint, so size and letter-spacing
        // changes show up here.
        float textWidth = textPaint.measureText(maxText);
        this.textWidth = textWidth;
        setW(textWidth);
        // Height counts one gap fewer than lines: 3 lines at textHeight 50 with SPACING 10 give
        // 170.
        float h = texts.size() * textHeight + (texts.size() - 1) * SPACING;
        setH(h);

        if (invalidate) {
            labelView.invalidate();
        }
    }

    @Override
    public JSONObject save() {
        try {
            super.save();
            jsonObject.put("SPACING", SPACING);
            jsonObject.put("WORD_SPACE", WORD_SPACE);
            jsonObject.put("TEXT_SIZE", TEXT_SIZE);
            jsonObject.put("text", text);
            jsonObject.put("bold", isBold);
            jsonObject.put("isItalic", isItalic);
            // The booleans are written as 1 or 0, and the serializer's own fields, when one is
            // set, are added to the same object.
            jsonObject.put("isUnderline", isUnderline ? 1 : 0);
            jsonObject.put("isStrikeThru", isStrikeThru ? 1 : 0);
            jsonObject.put("fontType", fontType);
            jsonObject.put("SHOW_TYPE", SHOW_TYPE);

            if (serializeBase != null) {
                serializeBase.toJson(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void nextSerialize() {
        Log.e("TAG", "text nextSerialize");
        if (serializeBase != null) {
            // Steps to the next serial value and resizes the control through changText.
            changText(serializeBase.next());
        }
    }

    @Override
    public void lastSerialize() {
        if (serializeBase != null) {
            // Steps to the previous serial value, resized the same way as nextSerialize.
            changText(serializeBase.previous());
        }
    }

    @Override
    public void restoreSerialize() {
        if (serializeBase != null) {
            // Restores the first value but recuts the lines with splitTexts, with no resize or
            // redraw.
            text = serializeBase.first();
            splitTexts();
        }
    }

    @Override
    public void setSerializeBase(SerializeBase serializeBase) {
        this.serializeBase = serializeBase;
        // The listener hears of every assignment, null included.
        if (serializeBaseChangLister != null) {
            serializeBaseChangLister.onChanged(serializeBase);
        }
    }

    @Override
    public SerializeBase getSerializeBase() {
        return this.serializeBase;
    }

    @Override
    public String getBase() {
        return text;
    }

    @Override
    public boolean judgeFormat() {
        // True when the text passes either the numeric check or the time-string check.
        return ToastUtils.isNumeric(text) || DeviceUtils.isTimeString(text);
    }

    @Override
    public void changText(String text) {
        // Width difference between the new and old text plus 10 px, passed as the horizontal drag
        // so the selection grows or shrinks to fit. Example: old text 100 px wide and new text 140
        // px wide give 50.
        float chang = textPaint.measureText(text) - textPaint.measureText(this.text) + 10;
        this.text = text;
        changTexts();
        notifySelectChange(chang, 0, false);
        initContentRectByWH();
        initSelectRect();
        initSmallLabel();
    }

    public void setTextBoldLister(TextBoldListener textBoldLister) {
        this.textBoldLister = textBoldLister;
    }

    public void setTextItalicLister(TextItalicListener textItalicLister) {
        this.textItalicLister = textItalicLister;
    }

    public void setUnderlineLister(UnderlineListener underlineLister) {
        this.underlineLister = underlineLister;
    }

    public void setStrikeThruLister(StrikeThruListener strikeThruLister) {
        this.strikeThruLister = strikeThruLister;
    }
}
