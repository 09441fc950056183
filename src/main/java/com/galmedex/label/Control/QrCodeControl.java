/*
 * Holds a two-dimensional code on the label: createBitmap encodes the text with the format from
 * currentType, scaled by the current proportion, and drawContent scales that bitmap into
 * contentRect with no text. The encoded bitmap's pixel size becomes both the minimum size and the
 * size at which changType re-encodes. changType updates each selected QrCodeControl, looking
 * formats up among the two-dimensional ones, and save adds the text, error level and type.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.galmedex.label.Fragment.AttributeOfQrFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeControl extends CodeControl {
    private TypeChangeListener typeChangLister;
    private int BITMAP_H = 0;
    private int BITMAP_W = 0;
    private String currentType = "QR_CODE";

    public QrCodeControl(LabelView labelView, Context context) {
        super(labelView, context);
        firstInitBitmap();
        initFragment(context);
    }

    /**
     * Restores a saved control; the type, error level and text are set before createBitmap so the
     * first encoding uses them. No listener is registered yet, so setCurrentType notifies no one
     * here.
     */
    public QrCodeControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, int ERROR_LEVEL, String text, String currentType) {
        super(labelView, context, height, width, contentRect, selectRect);
        setCurrentType(currentType);
        this.ERROR_LEVEL = ERROR_LEVEL;
        this.text = text;
        this.bitmap = createBitmap(text, ERROR_LEVEL, labelView.getProportion());
        initFragment(context);
    }

    public QrCodeControl(LabelView labelView, Context context, String text) {
        super(labelView, context);
        firstInitBitmap(text);
        initFragment(context);
    }

    public int getBITMAP_H() {
        return BITMAP_H;
    }

    public int getBITMAP_W() {
        return BITMAP_W;
    }

    @Override
    public void changContent(String content) {
        // The superclass runs before text is updated, so during that call the field still holds
        // the old content.
        super.changContent(content);
        this.text = content;
    }

    private void initFragment(Context context) {
        fragment = new AttributeOfQrFragment();
        fragment.setController(this);
        setName(context.getString(R.string.qr_code));
    }

    @Override
    protected void changHByBitmap(float bitmapHeight) {
        super.changHByBitmap(bitmapHeight);
        // There is no text band, so the height equals the bitmap height.
        this.setH(bitmapHeight);
    }

    @Override
    protected Bitmap createBitmap(String text, int errorLevel, float proportion) {
        // Reads the ERROR_LEVEL field rather than the errorLevel argument, so the field must be
        // set first, as the restoring constructor does.
        Bitmap temBitmap = codeManager.encodeScaledBitmap(text, ERROR_LEVEL, proportion, getBarcodeFormat(currentType));
        // The minimum size equals the encoded bitmap's pixel size.
        MIN_W = temBitmap.getWidth();
        MIN_H = temBitmap.getHeight();
        BITMAP_H = temBitmap.getHeight();
        BITMAP_W = temBitmap.getWidth();
        return temBitmap;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            imageManager.drawScaledBitmap(canvas, bitmap, getW(), getH(), contentRect.left, contentRect.top, paint);
        }
    }
    @Override
    public void printf(){
        super.printf();
    }

    @Override
    public JSONObject save() {
        try {
            super.save();
            jsonObject.put("text", text);
            jsonObject.put("ERROR_LEVEL", ERROR_LEVEL);
            // Stored under "CODE_TYPE", unlike the "type" key used by BarCodeControl.
            jsonObject.put("CODE_TYPE", currentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected void handleAllSelectQcControl(LabelControl.ControlAction<QrCodeControl> action) {
        handleAllSelectControl(action, QrCodeControl.class);
    }

    public void setTypeChangLister(TypeChangeListener typeChangLister) {
        this.typeChangLister = typeChangLister;
    }
    public QrCodeControl setCurrentType(String currentType) {
        this.currentType = currentType;
        if (typeChangLister != null) {
            typeChangLister.onTypeChanged(currentType);
        }
        return this;
    }

    public String getCurrentType() {
        return currentType;
    }
    /**
     * Same flow as in BarCodeControl, but with two-dimensional formats: an unknown name does
     * nothing, and a failed encode shows a toast and leaves the bitmap and type unchanged.
     */
    public void changType(final String type) {
        handleAllSelectQcControl(new LabelControl.ControlAction<QrCodeControl>() {
            @Override
            public void apply(QrCodeControl qrCodeControl) {
                com.google.zxing.BarcodeFormat barcodeFormat = getBarcodeFormat(type);
                if (barcodeFormat != null) {
                    int ERROR_LEVEL = qrCodeControl.getERROR_LEVEL();
                    Bitmap temBitmap = codeManager.encodeBitmap(qrCodeControl.getText(), qrCodeControl.getBITMAP_H(), qrCodeControl.getBITMAP_W(), ERROR_LEVEL, barcodeFormat);
                    if (temBitmap != null) {
                        qrCodeControl.setBitmap(temBitmap);
                        qrCodeControl.setCurrentType(type);
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.chang_type_error));
                    }
                }
            }
        });
    }

    private com.google.zxing.BarcodeFormat getBarcodeFormat(String currentCodeType) {
        // Returns null for names outside the two-dimensional table.
        return com.yzq.zxinglibrary.encode.CodeEncoder.twoDFormats.get(currentCodeType);
    }

    public interface TypeChangeListener {
        void onTypeChanged(String text);
    }
}
