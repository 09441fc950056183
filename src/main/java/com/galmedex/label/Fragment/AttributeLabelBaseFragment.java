/*
 * Base panel for editing one label element: finds the shared rotation, position, size and name
 * views, shows the controller's current values and turns taps into controller calls. findViews
 * fills the view fields, initData adds the popup, the enabled state of the mode buttons and
 * labelView, onViewReady writes the initial texts and rotation highlight, and setBackListener
 * connects both directions. Edits go out through controller methods such as selfChangLeft, addH or
 * changRotate, while the controller's size and position callbacks come back into showSize and
 * showPosition. Subclasses supply the layout, as AttributeLineFragment does in createView.
 */
package com.galmedex.label.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.View.LongPressTimeTextView;
import com.galmedex.label.common.InputPopup;

/**
 * 通用的属性设置控制类
 */

public abstract class AttributeLabelBaseFragment extends BaseFragment {
    /**
     * The button with the tv_backgroup background marks the current rotation; the others use
     * tv_border.
     */
    protected TextView tvRotateZero;
    protected TextView tvRotateNinety;
    protected TextView tvRotateHundredEighty;
    protected TextView tvRotateTowHundredSeventy;
    protected TextView tvCenterHorizontal;
    protected TextView tvCenterVertical;
    protected TextView tvName;
    protected TextView lowLevelView;
    protected TextView inLevelView;
    protected TextView heightLevelView;
    protected TextView strongLevelView;
    protected RelativeLayout rlLeft;
    protected RelativeLayout rlTop;
    protected RelativeLayout rlWidth;
    protected RelativeLayout rlHeight;
    /**
     * These texts show the controller's true sizes and offsets followed by the mm unit, and are
     * rewritten only by showSize and showPosition.
     */
    protected TextView tvHeightShow;
    protected TextView tvWidthShow;
    protected TextView tvTopShow;
    protected TextView tvLeftShow;
    /**
     * Each step button hands its onPress callback to one controller call (addH, lessW, addTop and
     * so on); how often onPress fires while held is up to LongPressTimeTextView.
     */
    protected LongPressTimeTextView tvAddHeight;
    protected LongPressTimeTextView tvLessHeight;
    protected LongPressTimeTextView tvAddWidth;
    protected LongPressTimeTextView tvLessWidth;
    protected LongPressTimeTextView tvAddTop;
    protected LongPressTimeTextView tvLessTop;
    protected LongPressTimeTextView tvAddLeft;
    protected LongPressTimeTextView tvLessLeft;
    /**
     * Set in onCreate by casting getActivity(), so this fragment can only be hosted by a
     * PrintfEditActivity, or the cast throws ClassCastException; it supplies the parent view for
     * the input popup.
     */
    protected PrintfEditActivity activity;
    protected LabelView labelView;
    /**
     * One popup instance from InputPopup.getInstance serves all four position and size rows; each
     * row click sets its own callback on it before a value is confirmed.
     */
    protected InputPopup inputDialog;
    /**
     * Public and true by default; initData reads it once, so it must be set before then, and false
     * hides the width and height rows.
     */
    public boolean showSizeControls = true;

    public void setShowSizeControls(boolean showSizeControls) {
        this.showSizeControls = showSizeControls;
    }

    /**
     * False for an element whose content is produced, not typed (a date): its content cannot be
     * turned into a serial, so the serial mode buttons are disabled. Read in initData.
     */
    private boolean editable = true;

    /**
     * Like showSizeControls, this only matters if set before initData; a later call does not touch
     * the buttons already enabled or disabled.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * GONE rather than INVISIBLE, so the two rows also give up their space in the panel.
     */
    private void hideSizeControls() {
        rlHeight.setVisibility(View.GONE);
        rlWidth.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting once here gives every later handler a typed reference to the host.
        activity = (PrintfEditActivity) getActivity();
    }

    /**
     * Needs findViews to have run first, since hiding uses rlHeight and rlWidth; inputDialog set
     * here is what the row handlers from setBackListener use when tapped.
     */
    @Override
    protected void initData() {
        super.initData();
        inputDialog = InputPopup.getInstance(activity);
        if (!showSizeControls) {
            hideSizeControls();
        }
        // The three mode buttons are optional: one missing from the layout comes back null and is
        // skipped, and each one present is enabled exactly when editable is true.
        for (int id : new int[]{R.id.tv_qc_f_no, R.id.tv_qc_f_change, R.id.tv_qc_f_file}) {
            View modeButton = rootView.findViewById(id);
            if (modeButton != null) modeButton.setEnabled(editable);
        }
        labelView = controller.getLabelView();
    }

    @Override
    protected void findViews() {
        tvRotateZero = rootView.findViewById(R.id.tv_f_base_zero);
        tvRotateNinety = rootView.findViewById(R.id.tv_f_base_ninety);
        tvRotateHundredEighty = rootView.findViewById(R.id.tv_f_base_hundred_eighty);
        tvRotateTowHundredSeventy =
                rootView.findViewById(R.id.tv_f_base_tow_hundred_seventy);

        tvCenterHorizontal = rootView.findViewById(R.id.tv_qr_horizontal);
        tvCenterVertical = rootView.findViewById(R.id.tv_qr_vertical);
        rlLeft = rootView.findViewById(R.id.rl_qr_chang_left);
        rlTop = rootView.findViewById(R.id.rl_qr_chang_top);
        rlWidth = rootView.findViewById(R.id.rl_qr_chang_w);
        rlHeight = rootView.findViewById(R.id.rl_qr_chang_h);
        tvTopShow = rootView.findViewById(R.id.tv_f_base_top_show);
        tvLeftShow = rootView.findViewById(R.id.tv_f_base_left_show);

        lowLevelView = rootView.findViewById(R.id.tv_qr_level_low);
        inLevelView = rootView.findViewById(R.id.tv_qr_level_in);
        heightLevelView = rootView.findViewById(R.id.tv_qr_level_height);
        strongLevelView = rootView.findViewById(R.id.tv_qr_level_strong);

        tvName = rootView.findViewById(R.id.tv_f_base_name);
        tvHeightShow = rootView.findViewById(R.id.tv_f_base_h_show);
        tvWidthShow = rootView.findViewById(R.id.tv_f_base_w_show);
        tvAddHeight = rootView.findViewById(R.id.tv_f_base_add_h);
        tvLessHeight = rootView.findViewById(R.id.tv_f_base_less_h);
        tvAddWidth = rootView.findViewById(R.id.tv_f_base_add_w);
        tvLessWidth = rootView.findViewById(R.id.tv_f_base_less_w);
        tvAddTop = rootView.findViewById(R.id.tv_f_base_add_top);
        tvLessTop = rootView.findViewById(R.id.tv_f_base_less_top);
        tvAddLeft = rootView.findViewById(R.id.tv_f_base_add_left);
        tvLessLeft = rootView.findViewById(R.id.tv_f_base_less_left);
    }

    @Override
    protected void onViewReady() {
        showPosition();
        showSize();
        tvName.setText(controller.getName());
        highlightRotation();
    }

    /**
     * Picks the button by the quarter the angle falls in: 135 highlights the ninety button and 0
     * up to just under 90 the zero one, while a value below 0 or at 360 and above highlights none.
     * It adds one highlight without resetting the others, unlike RotateClickListener.
     */
    private void highlightRotation() {
        double rotate = controller.getRotate();
        if (rotate >= 0 && rotate < 90) {
            tvRotateZero.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (rotate >= 90 && rotate < 180) {
            tvRotateNinety.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (rotate >= 180 && rotate < 270) {
            tvRotateHundredEighty.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (rotate >= 270 && rotate < 360) {
            tvRotateTowHundredSeventy.setBackgroundResource(R.drawable.tv_backgroup);
        }
    }

    private void showSize() {
        // The number appears as String.valueOf renders it, with no rounding here, and the unit
        // appended.
        tvHeightShow.setText(String.valueOf(controller.getTrueH()) + " mm");
        tvWidthShow.setText(String.valueOf(controller.getTrueW()) + " mm");
    }

    private void showPosition() {
        tvLeftShow.setText(String.valueOf(controller.getTrueLeft()) + " mm");
        tvTopShow.setText(String.valueOf(controller.getTrueTop()) + " mm");
    }

    @Override
    protected void setBackListener() {
        // The controller reports size and position changes through these callbacks, so the shown
        // values are read back from it rather than computed in this fragment.
        controller.setWhChangLister(new LabelControl.WhChangeListener() {
            @Override
            public void onWhChange() {
                showSize();
            }
        });
        controller.setPositionChangLister(new LabelControl.PositionChangeListener() {
            @Override
            public void onPositionChange() {
                showPosition();
            }
        });
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown with the row's title and mm unit, its input type reset, and
                // only then given this row's callback; the other three rows repeat this order with
                // their own strings and controller calls.
                inputDialog.show(getString(R.string.position_left), getString(R.string.company_mm), getString(R.string.position_left), activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        // Float.valueOf throws NumberFormatException on text that is not a number,
                        // such as an empty entry; "12.5" becomes 12.5f and goes to the controller
                        // unchanged.
                        float left = Float.valueOf(value);
                        controller.selfChangLeft(controller, left, true);
                    }
                });
            }
        });
        rlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show(getString(R.string.position_top), getString(R.string.company_mm), getString(R.string.position_top), activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        float top = Float.valueOf(value);
                        controller.selfChangTop(controller, top, true);
                    }
                });
            }
        });
        rlWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show(getString(R.string.position_w), getString(R.string.company_mm), getString(R.string.position_w), activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        float w = Float.valueOf(value);
                        controller.selfChangW(controller, w, true);
                    }
                });
            }
        });
        rlHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show(getString(R.string.position_h), getString(R.string.company_mm), getString(R.string.position_h), activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        float h = Float.valueOf(value);
                        controller.selfChangH(controller, h, true);
                    }
                });
            }
        });
        tvCenterHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.horizontalCenter();
            }
        });
        tvCenterVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.verticalCenter();
            }
        });
        tvLessHeight.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.lessH();
            }
        });
        tvLessWidth.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.lessW();
            }
        });
        tvAddHeight.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.addH();
            }
        });
        tvAddWidth.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.addW();
            }
        });

        tvAddTop.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.addTop();
            }
        });
        tvLessTop.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.lessTop();
            }
        });
        tvAddLeft.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.addLeft();
            }
        });
        tvLessLeft.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                controller.lessLeft();
            }
        });


        // A single listener instance serves all four rotation buttons and tells them apart by view
        // id.
        RotateClickListener listener = new RotateClickListener();
        tvRotateZero.setOnClickListener(listener);
        tvRotateNinety.setOnClickListener(listener);
        tvRotateHundredEighty.setOnClickListener(listener);
        tvRotateTowHundredSeventy.setOnClickListener(listener);
    }

    /**
     * Returns all four buttons to tv_border so that, once the clicked one is highlighted, exactly
     * one stands out.
     */
    private void resetRotationHighlight() {
        tvRotateZero.setBackgroundResource(R.drawable.tv_border);
        tvRotateNinety.setBackgroundResource(R.drawable.tv_border);
        tvRotateHundredEighty.setBackgroundResource(R.drawable.tv_border);
        tvRotateTowHundredSeventy.setBackgroundResource(R.drawable.tv_border);
    }

    /**
     * Clears the highlights, highlights the tapped button, maps its id to 0, 90, 180 or 270 and
     * passes that angle to changRotate. Tapping the ninety button, for example, leaves three
     * bordered buttons and one highlighted, then calls changRotate(90).
     */
    class RotateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            resetRotationHighlight();
            // Starts at 0 so the zero case needs no assignment; an id outside the four cases would
            // also send 0, with no highlight.
            int rotate = 0;
            switch (view.getId()) {
                case R.id.tv_f_base_hundred_eighty:
                    tvRotateHundredEighty.setBackgroundResource(R.drawable.tv_backgroup);
                    rotate = 180;
                    break;
                case R.id.tv_f_base_ninety:
                    tvRotateNinety.setBackgroundResource(R.drawable.tv_backgroup);
                    rotate = 90;
                    break;
                case R.id.tv_f_base_tow_hundred_seventy:
                    tvRotateTowHundredSeventy.setBackgroundResource(R.drawable.tv_backgroup);
                    rotate = 270;
                    break;
                case R.id.tv_f_base_zero:
                    tvRotateZero.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
            }
            controller.changRotate(rotate);
        }
    }
}
