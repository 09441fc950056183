/*
 * Image element on a label that draws its bitmap scaled to the control's width and height at the
 * top-left corner of the content rectangle, and saves it as Base64 under "bitmap". For multiple
 * printing, nextBitmap steps through bitmapPaths and decodes each file in turn. It remembers the
 * bitmap it replaced, and a delayed Runnable puts that bitmap back once the last path is reached.
 * changContent treats its argument as an image file path.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.galmedex.label.Fragment.AttributeBitmapFragment;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapControl extends ContentControl {

    private PrintBitmapModelChangeListener printBitmapModelChangeLister;
    /**
     * Bitmap shown before nextBitmap first ran; it is captured only while currentPosition is -1
     * and is put back by restoreOriginalBitmap.
     */
    private Bitmap originalBitmap = null;
    /**
     * Index into bitmapPaths of the bitmap now shown; -1 means nextBitmap has not run yet.
     */
    private int currentPosition = -1;
    /**
     * getBitmapPaths returns this list itself, so callers fill it in place; nextBitmap does
     * nothing while it is empty.
     */
    private List<String> bitmapPaths = new ArrayList<>();
    private boolean isMultiplePrint = false;

    public List<String> getBitmapPaths() {
        return bitmapPaths;
    }

    public boolean isMultiplePrint() {
        return isMultiplePrint;
    }

    public void setMultiplePrint(boolean multiplePrint) {
        isMultiplePrint = multiplePrint;
        if (printBitmapModelChangeLister != null) {
            printBitmapModelChangeLister.onMultiplePrintChanged(isMultiplePrint);
        }
    }

    public void setPrintBitmapModelChangeLister(PrintBitmapModelChangeListener printBitmapModelChangeLister) {
        this.printBitmapModelChangeLister = printBitmapModelChangeLister;
    }

    public interface PrintBitmapModelChangeListener {
        public void onMultiplePrintChanged(boolean isMultiplePrint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap bitmap;

    /**
     * Restores a control with saved geometry: the size is kept as given rather than taken from the
     * bitmap, and the control is marked not geometric.
     */
    public BitmapControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF
            selectRect, Bitmap bitmap) {
        super(labelView, context, height, width, contentRect, selectRect);
        this.bitmap = bitmap;
        fragment = new AttributeBitmapFragment();
        fragment.setController(this);
        setGeometric(false);
        setHasChangContentPermissions(false);
    }

    public BitmapControl(LabelView labelView, Context context, Bitmap bitmap) {
        super(labelView, context);
        applyBitmap(bitmap);
    }

    /**
     * Sizes the control to the bitmap's pixel width and height, so bitmap must not be null.
     */
    private void applyBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setH(bitmap.getHeight());
        setW(bitmap.getWidth());
        fragment = new AttributeBitmapFragment();
        fragment.setController(this);
        setGeometric(true);
        setHasChangContentPermissions(false);
    }

    @Override
    public JSONObject save() throws JSONException {
        super.save();
        // super.save fills jsonObject first, and the bitmap is added to that same object.
        jsonObject.put("bitmap", ImageManager.encodeBase64(bitmap));
        return jsonObject;
    }

    @Override
    public void drawContent(Canvas canvas) {
        imageManager.drawScaledBitmap(canvas, bitmap, getW(), getH(), contentRect.left, contentRect.top, paint);
    }

    @Override
    public void printf() {
    }

    /**
     * Trace with three paths: calls one to three show paths 0, 1 and 2, and the third reaches the
     * last index and posts the restore. A fourth call clamps back to 2, decodes path 2 again and
     * posts the restore again. With one path, the restore is posted on the first call. The view is
     * redrawn here only when isContinuePrint is true.
     */
    public void nextBitmap(boolean isContinuePrint) {
        if (bitmapPaths.size() > 0) {
            if (currentPosition == -1) {
                originalBitmap = bitmap;
            }
            currentPosition = currentPosition + 1;
            if (currentPosition >= bitmapPaths.size() - 1) {
                // restore the original bitmap shortly after the last path is reached
                ToastUtils.removeCallbacks(restoreOriginalBitmap);
                ToastUtils.postDelayed(restoreOriginalBitmap, 500L);
                currentPosition = bitmapPaths.size() - 1;
            }
            bitmap = BitmapFactory.decodeFile(bitmapPaths.get(currentPosition));
            if (isContinuePrint) {
                labelView.invalidate();
            }
        }
    }

    /**
     * Puts back the bitmap captured before stepping began and redraws; currentPosition stays at
     * the last index.
     */
    Runnable restoreOriginalBitmap = new Runnable() {
        @Override
        public void run() {
            bitmap = originalBitmap;
            labelView.invalidate();
        }
    };

    @Override
    public void changContent(String content) {
        super.changContent(content);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
        // becomes the bitmap.
        bitmap = BitmapFactory.decodeFile(content);
        labelView.invalidate();
    }
}
