package com.galmedex.label.View.LabelView.background;

import android.graphics.Canvas;

import com.galmedex.label.View.LabelView.LabelView;

/**
 * A decoration drawn behind the controls of a LabelView. LabelView.onDraw calls it only while the
 * border is drawn, so it shows in the editor and the saved thumbnail but never in a print capture.
 */
public interface LabelViewBackgroundInterface {
    void drawInterface(Canvas canvas, LabelView view);
}
