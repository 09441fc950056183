/*
 * Holds one shared helper for turning bitmaps and views into pictures and Base64 text, and back
 * again. captureViewWithBorder renders a view through its drawing cache. For a LabelView it sets
 * the border and clears the selection during the capture. viewToBase64 chains that capture into
 * PNG and then Base64 encoding, and decodeBase64 goes the other way. applyAlpha rewrites every
 * pixel's alpha from a percentage. toBitArray thresholds luminance into packed one-bit-per-pixel
 * rows. The first getInstance call fixes the stored context, and later calls keep it.
 */
package com.galmedex.label.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import com.galmedex.label.View.LabelView.LabelView;

import java.io.ByteArrayOutputStream;

public class ImageManager {

    private String TAG = "ImageManager";
    private ImageManager() {

    }

    private Context context = null;

    /**
     * Only the first caller's context is kept, as its application context, so the singleton
     * doesn't hold on to an Activity.
     */
    public static ImageManager getInstance(Context context) {
        if (ImageManagerHolder.INSTANCE.context == null) {
            ImageManagerHolder.INSTANCE.context = context.getApplicationContext();
        }

        return ImageManagerHolder.INSTANCE;
    }


    /**
     * Class initialization runs once, so INSTANCE is the single ImageManager every getInstance
     * call returns.
     */
    static class ImageManagerHolder {
        private static ImageManager INSTANCE = new ImageManager();

    }


    /**
     * A null source rect draws the whole bitmap stretched into the box; x=10, y=20, width=100,
     * height=50 fills 10,20 to 110,70.
     */
    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float width, float height, float x, float y, Paint paint) {

        RectF rect = new RectF();

        rect.left = x;
        rect.top = y;
        rect.right = x + width;
        rect.bottom = y + height;

        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    /**
     * Returns null when the text isn't valid Base64, because decode throws and the throwable is
     * caught. It also returns null when the bytes aren't an image BitmapFactory can read, because
     * decodeByteArray then returns null.
     */
    public Bitmap decodeBase64(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the output
     * with line breaks.
     */
    public static String encodeBase64(Bitmap bitmap) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        return Base64.encodeToString(output.toByteArray(),Base64.DEFAULT);
    }

    public String viewToBase64(View view){

        // A view that gives no picture (not laid out yet) gives no preview instead of failing.
        Bitmap bitmap = captureViewWithBorder(view, true);
        return bitmap == null ? null : encodeBase64(bitmap);
    }

    public Bitmap captureView(View v){

        return captureViewWithBorder(v, false);
    }

    /**
     * Any failure is printed and gives null, including a view whose cache can't be built. The
     * finally block always turns the cache off again and puts a LabelView's border back on. The
     * selection cleared by deselect(false) is not restored.
     */
    public Bitmap captureViewWithBorder(View v, boolean withBorder) {

        Bitmap bitmap = null;
        try{

            if(v instanceof LabelView){
                LabelView labelView = (LabelView)v;
                labelView.setDrawBorder(withBorder);
                labelView.deselect(false);
            }

            v.setDrawingCacheEnabled(true);

            //获取缓存图像
            v.buildDrawingCache();
            // The bitmap is created while the cache is still enabled, before the finally block
            // turns it off.
            bitmap = Bitmap.createBitmap(v.getDrawingCache());

        }catch (Throwable t){
            t.printStackTrace();
        }finally {
            //关闭Cache
            v.setDrawingCacheEnabled(false);

            if(v instanceof LabelView){
                LabelView labelView = (LabelView)v;
                // Set back to true whatever withBorder was, so after any capture the LabelView
                // draws its border.
                labelView.setDrawBorder(true);
            }
        }

        return bitmap;
    }


    /**
     * alpha is a percentage. 50 becomes 50*255/100 = 127 by integer division, and that value
     * replaces the top byte of every pixel while RGB is kept. The result is a new ARGB_8888
     * bitmap.
     */
    public Bitmap applyAlpha(Bitmap bmp, int alpha){
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        alpha = alpha * 255 / 100;

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
        }

        return Bitmap.createBitmap(pixels, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    }


    /**
     * delta is the luminance threshold. Values of 0 or below, or 255 and above, fall back to 128.
     */
    public static byte[] toBitArray(Bitmap bitmap, int delta) {

        if( delta <=0  || delta >= 255)
            delta = 128;

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        // Eight pixels fill one byte, and width/8 drops the last 1 to 7 columns. For example,
        // width 100 gives 12 bytes per row covering 96 pixels.
        byte data[] = new byte[(width / 8) * height];
        int buf[] = new int[8];
        int iDot;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width / 8; i++) {
                for (int z = 0; z < 8; z++) {
                    iDot = bitmap.getPixel((i * 8) + z, j);
                    int r = (iDot & 0xff0000) >> 16;
                    int g = (iDot & 0xff00) >> 8;
                    int b = (iDot & 0xff);
                    // Luminance is truncated to int and alpha is ignored. Pure red gives 76, which
                    // is at most 128, so it is bit 0. White gives 255, so it is bit 1.
                    buf[z] = (int) (0.587 * g + 0.299 * r + 0.114 * b) <= delta ? 0 : 1;

                }
                // buf[0] lands in the high bit. The bits 1,0,1,0,0,0,0,1 give 128+32+1 = 161,
                // which is stored as the byte -95.
                int temp = (byte) (buf[0] * 128 + buf[1] * 64 + buf[2] * 32
                        + buf[3] * 16 + buf[4] * 8 + buf[5] * 4 + buf[6]
                        * 2 + buf[7]);
                data[(width / 8) * j + i] = (byte) temp;
            }
        }
        return data;

    }

}
