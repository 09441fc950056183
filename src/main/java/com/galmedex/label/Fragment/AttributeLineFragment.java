/*
 * Attribute panel for a line element: keeps the common rotation, position and size controls and
 * adds two buttons that turn the line vertical or horizontal. initData casts the controller to
 * LineControl, the buttons call changPositionToV or changPositionToH and then redraw which button
 * is highlighted, and the first highlight is posted so it runs after the current setup step.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmedex.label.Control.LineControl;
import com.galmedex.label.R;

/**
 * 直线
 */

public class AttributeLineFragment extends AttributeLabelBaseFragment {
    private TextView tvVertical;
    private TextView tvHorizontal;
    /**
     * Same object as controller, cast in initData; the cast throws ClassCastException if this
     * panel is given any other control type.
     */
    private LineControl lineLabel;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_line, null, false);
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        tvVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineLabel.changPositionToV(true);
                highlightPosition();
            }
        });
        tvHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineLabel.changPositionToH(true);
                highlightPosition();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        lineLabel = (LineControl) controller;
        // Posting defers the first highlight until the main thread takes the runnable from its
        // queue.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                highlightPosition();
            }
        });
    }

    /**
     * 高亮当前的直线方向
     */
    private void highlightPosition() {
        // A position matching neither constant leaves both backgrounds unchanged.
        if (lineLabel.getPosition() == LineControl.HORIZONTAL) {
            tvVertical.setBackgroundResource(R.drawable.tv_border);
            tvHorizontal.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (lineLabel.getPosition() == LineControl.VERTICAL) {
            tvVertical.setBackgroundResource(R.drawable.tv_backgroup);
            tvHorizontal.setBackgroundResource(R.drawable.tv_border);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        tvVertical = rootView.findViewById(R.id.tv_f_line_vertical);
        tvHorizontal = rootView.findViewById(R.id.tv_f_line_horizontal);
    }
}
