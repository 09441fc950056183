/*
 * Drives the attribute panel for a barcode element whose symbology comes from
 * CodeEncoder.oneDTypes. It reads the current alignment, text position, font size, letter spacing
 * and type from a BarCodeControl and shows them. It forwards taps, long presses, a size dialog, a
 * type list and a camera scan to that control. The alignment and position highlights are held in
 * selectedAlignView and selectedPositionView: initData sets them, and the listeners given to
 * control move them. initData must assign control before setBackListener registers anything on it.
 */
package com.galmedex.label.Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LongPressTimeTextView;
import com.galmedex.label.common.InputPopup;
import com.yzq.zxinglibrary.android.CaptureActivity;

/**
 * Description:条形码属性
 */

public class AttributeOfQcFragment extends AttributeSerializeFragment {
    @BindView(R.id.tv_qc_f_scan_change_content)
    TextView tv_qc_f_scan_change_content;
    /**
     * Tapping this row opens the camera scanner, and the scanned text replaces the code content in
     * onActivityResult.
     */
    @BindView(R.id.rl_qc_f_scan_change_content)
    RelativeLayout rl_qc_f_scan_change_content;
    /**
     * Tapping this row opens the list of symbologies.
     */
    @BindView(R.id.rl_f_qc_adjust)
    RelativeLayout rl_f_qc_adjust;
    /**
     * Shows the symbology name. initData sets it, and the type-change listener updates it.
     */
    @BindView(R.id.tv_f_qc_current_type)
    TextView tv_f_qc_current_type;
    //文字位置
    private TextView noTextView;//无文字
    /**
     * The three position views form one single-choice group and the three alignment views form
     * another. When the selection moves, the old view is reset to tv_border and the new one gets
     * tv_backgroup.
     */
    private TextView aboveView;//文字位于二维码上方
    private TextView belowView;

    private TextView leftView;
    private TextView centerView;
    private TextView rightView;

    /**
     * Starts null. highlightTextPosition in initData must set it before
     * TextPositionChangeListener fires, because that listener repaints this view without a null
     * check.
     */
    private TextView selectedPositionView;//被选中状态的position

    /**
     * Holds the font size that is shown. It is updated by the long-press buttons and by the size
     * dialog.
     */
    private TextView typefaceSizeView;//字体尺寸
    private RelativeLayout typefaceSizeLayout;//字体尺寸

    private TextView wordSpaceView;//字间距

    /**
     * Starts null. highlightTextAlign sets it, and TextStateChangeListener repaints it without a
     * null check.
     */
    private TextView selectedAlignView;//被选中对齐方式

    /**
     * The inherited controller cast in initData. It is null until then, and every listener below
     * dereferences it.
     */
    private BarCodeControl control;

    /**
     * Each press on these four views changes control by one step and then reads the value back for
     * display.
     */
    private LongPressTimeTextView lessSizeView;//字体尺寸减
    private LongPressTimeTextView addSizeView;//字体尺寸加

    private LongPressTimeTextView lessWordSpaceView;//间距
    private LongPressTimeTextView addWordSpaceView;//间距


    @Override
    protected void createView() {
        // Inflated without attaching to a parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_qc, null, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast throws ClassCastException if the controller is not a BarCodeControl.
        control = (BarCodeControl) controller;
        //显示选中状态的排列方向
        highlightTextAlign();
        //显示选中状态的文字位置
        highlightTextPosition();
        //获取当前条码字号
        int text_size = control.getTEXT_SIZE();
        // The font size is an int but the letter spacing is a float. So a spacing of 2 shows as
        // "2.0" while a size of 24 shows as "24".
        typefaceSizeView.setText(String.valueOf(text_size));
        //获取 字间距信息
        float word_space = control.getWORD_SPACE();
        wordSpaceView.setText(String.valueOf(word_space));

        //获取条码类别
        String currentType = control.getCurrentType();
        tv_f_qc_current_type.setText(currentType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan started from this panel, tagged with requestCodeStorage, is handled. A
        // cancelled scan or a null intent changes nothing.
        if (requestCode == AppConfig.requestCodeStorage) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    // getStringExtra returns null when the extra is absent, and that null is still
                    // passed to changContent.
                    String text = data.getStringExtra("codedContent");
                    control.changContent(text);
                }
            }
        }
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        //对齐
        control.setTextStateChangLister(new TextStateChangeListener());

        //位置
        control.setTextPositionChangLister(new TextPositionChangeListener());

        control.setTypeChangLister(new BarCodeControl.TypeChangeListener() {
            @Override
            public void onTypeChanged(String type) {
                tv_f_qc_current_type.setText(type);
            }
        });

        //选择条码类型
        rl_f_qc_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出 选择框
                DialogUtils.ItemSelectCallback callback = new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int position) {
                        // The dialog lists this same oneDTypes array, so the tapped row index
                        // picks the matching entry.
                        control.changType(com.yzq.zxinglibrary.encode.CodeEncoder.oneDTypes[position]);
                    }
                };
                DialogUtils.showListDialogIn(getActivity(), com.yzq.zxinglibrary.encode.CodeEncoder.oneDTypes, activity.getString(R.string.please_select_qc_types), callback);
            }
        });

        //位置
        TextPositionClickListener listener = new TextPositionClickListener();
        belowView.setOnClickListener(listener);
        noTextView.setOnClickListener(listener);
        aboveView.setOnClickListener(listener);

        //对齐
        TextAlignClickListener clickListener = new TextAlignClickListener();
        centerView.setOnClickListener(clickListener);
        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);

        addSizeView.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                control.addWordSize();
                // Reading the size back from control, rather than counting here, keeps the label
                // equal to whatever value control now holds.
                typefaceSizeView.setText(String.valueOf(control.getTEXT_SIZE()));
            }
        });
        lessSizeView.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                control.lessWordSize();
                typefaceSizeView.setText(String.valueOf(control.getTEXT_SIZE()));

            }
        });
        addWordSpaceView.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                control.addWordSpace();
                // As with the size, the spacing label is refreshed from control after each step.
                wordSpaceView.setText(String.valueOf(control.getWORD_SPACE()));

            }
        });
        lessWordSpaceView.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                control.lessWordSpace();
                wordSpaceView.setText(String.valueOf(control.getWORD_SPACE()));
            }
        });


        //字体尺寸
        typefaceSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show(getString(R.string.typeface_size),
                        getString(R.string.typeface_size),
                        getString(R.string.size), activity.getPopupParent());
                // Called after show, on the popup that is already displayed.
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String text) {
                        // Integer.valueOf throws NumberFormatException for text that is not a
                        // whole decimal number, such as "12.5".
                        Integer size = Integer.valueOf(text);
                        control.changTypeFaceSize(size);
                        // The label shows the typed value itself, not a value read back from
                        // control.
                        typefaceSizeView.setText(String.valueOf(size));
                    }
                });
            }
        });

        //条码内容扫码更改
        rl_qc_f_scan_change_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission only a toast appears, and the scanner is not opened.
                if (PermissionUtils.hasCameraPermission(activity)) {
                    //打开二维码界面
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    // The scan result comes back to onActivityResult under this request code.
                    startActivityForResult(intent, AppConfig.requestCodeStorage);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.no_scan_permission));
                }
            }
        });
    }

    //文字 位置点击事件
    class TextPositionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click only asks control to change. The highlight moves later, in
            // TextPositionChangeListener, and ids other than these three are ignored.
            switch (v.getId()) {
                case R.id.tv_qc_f_above:
                    //上方
                    applyAbovePosition(control);
                    break;
                case R.id.tv_qc_f_below:
                    //底部
                    applyBelowPosition(control);
                    break;
                case R.id.tv_qc_f_no_text:
                    //无文字
                    applyNoTextPosition(control);
                    break;
            }

        }
    }

    //对齐点击事件
    class TextAlignClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // As with position, only control is told here; TextStateChangeListener repaints the
            // highlight.
            switch (v.getId()) {
                case R.id.tv_qc_f_center:
                    // Align codes 6 centre, 3 left, 4 right must match highlightTextAlign and
                    // TextStateChangeListener.
                    control.changTextAlign(BarCodeControl.TEXT_CENTER);
                    break;
                case R.id.tv_qc_f_left:
                    control.changTextAlign(BarCodeControl.TEXT_LEFT);
                    break;
                case R.id.tv_qc_f_right:
                    control.changTextAlign(BarCodeControl.TEXT_RIGHT);
                    break;
            }
        }
    }

    /*
    * 置顶 文字
    * */
    private boolean applyAbovePosition(BarCodeControl control) {
        // A tap on the view that is already selected sends nothing and returns false. Otherwise it
        // asks control for TOP and returns true.
        boolean dirty = true;
        if (selectedPositionView == aboveView) {
            dirty = false;
        } else {
            control.changTextPosition(BarCodeControl.TOP);
        }
        return dirty;
    }

    /**
     * Same pattern as applyAbovePosition, but it requests NO_TEXT when the no-text view is not
     * already selected.
     */
    private boolean applyNoTextPosition(BarCodeControl control) {
        boolean dirty = true;
        if (selectedPositionView == noTextView) {
            dirty = false;
        } else {
            control.changTextPosition(BarCodeControl.NO_TEXT);
        }
        return dirty;
    }

    /**
     * Same pattern, but it requests BOTTOM when the below view is not already selected.
     */
    private boolean applyBelowPosition(BarCodeControl control) {
        boolean dirty = true;
        if (selectedPositionView == belowView) {
            dirty = false;
        } else {
            control.changTextPosition(BarCodeControl.BOTTOM);
        }
        return dirty;
    }


    /**
     * Maps control's alignment to its view and falls back to centre for any other value. Only that
     * view is painted; the other two keep the background set in the layout.
     */
    private void highlightTextAlign() {
        int aligment = control.getTEXT_STATE();
        switch (aligment) {
            case BarCodeControl.TEXT_CENTER:
                selectedAlignView = centerView;
                break;
            case BarCodeControl.TEXT_LEFT:
                selectedAlignView = leftView;
                break;
            case BarCodeControl.TEXT_RIGHT:
                selectedAlignView = rightView;
                break;
            default:
                selectedAlignView = centerView;
                break;
        }
        selectedAlignView.setBackgroundResource(R.drawable.tv_backgroup);
    }

    /**
     * Maps control's position to its view and paints it. Any value other than BOTTOM, TOP or
     * NO_TEXT falls back to the below view, just as BOTTOM does.
     */
    private void highlightTextPosition() {
        //获取位置
        int draw_text_position = control.getDRAW_TEXT_POSITION();
        switch (draw_text_position) {
            case BarCodeControl.BOTTOM:
                //底部
                selectedPositionView = belowView;
                belowView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            case BarCodeControl.TOP:
                //上方
                selectedPositionView = aboveView;
                aboveView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            case BarCodeControl.NO_TEXT:
                //无文字
                selectedPositionView = noTextView;
                noTextView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            default:
                selectedPositionView = belowView;
                belowView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
        }
    }

    //文字位置更改监听
    class TextPositionChangeListener implements BarCodeControl.TextPositionListener {

        @Override
        public void onPositionChanged(int position) {
            // For each known position the old view is reset to tv_border before the field moves.
            // Repeating the current position resets that view and then re-highlights it, so it
            // stays highlighted. An unknown value skips the switch and simply repaints the current
            // view.
            switch (position) {
                case BarCodeControl.BOTTOM:
                    selectedPositionView.setBackgroundResource(R.drawable.tv_border);
                    selectedPositionView = belowView;
                    break;
                case BarCodeControl.TOP:
                    selectedPositionView.setBackgroundResource(R.drawable.tv_border);
                    selectedPositionView = aboveView;
                    break;
                case BarCodeControl.NO_TEXT:
                    selectedPositionView.setBackgroundResource(R.drawable.tv_border);
                    selectedPositionView = noTextView;
                    break;
            }
            selectedPositionView.setBackgroundResource(R.drawable.tv_backgroup);
        }
    }


    //文字 对齐方式监听
    class TextStateChangeListener implements BarCodeControl.TextStateListener {
        @Override
        public void onStateChanged(int state) {
            // A repeat of the current alignment returns at once without repainting. An unknown
            // state skips the switch and re-highlights the current view.
            switch (state) {
                case BarCodeControl.TEXT_CENTER:
                    if (selectedAlignView != centerView) {
                        selectedAlignView.setBackgroundResource(R.drawable.tv_border);
                        selectedAlignView = centerView;
                    } else {
                        return;
                    }
                    break;
                case BarCodeControl.TEXT_LEFT:
                    if (selectedAlignView != leftView) {
                        selectedAlignView.setBackgroundResource(R.drawable.tv_border);
                        selectedAlignView = leftView;
                    } else {
                        return;
                    }
                    break;
                case BarCodeControl.TEXT_RIGHT:
                    if (selectedAlignView != rightView) {
                        selectedAlignView.setBackgroundResource(R.drawable.tv_border);
                        selectedAlignView = rightView;
                    } else {
                        return;
                    }
                    break;
            }
            selectedAlignView.setBackgroundResource(R.drawable.tv_backgroup);

        }
    }


    @Override
    protected void findViews() {
        // initData and setBackListener dereference these views, so they must be found here before
        // either of those runs.
        super.findViews();
        noTextView = rootView.findViewById(R.id.tv_qc_f_no_text);
        aboveView = rootView.findViewById(R.id.tv_qc_f_above);
        belowView = rootView.findViewById(R.id.tv_qc_f_below);

        leftView = rootView.findViewById(R.id.tv_qc_f_left);
        centerView = rootView.findViewById(R.id.tv_qc_f_center);
        rightView = rootView.findViewById(R.id.tv_qc_f_right);

        typefaceSizeLayout = rootView.findViewById(R.id.rl_qc_f_typeface_size);
        typefaceSizeView = rootView.findViewById(R.id.tv_qc_f_typeface_size);

        addWordSpaceView = rootView.findViewById(R.id.tv_qc_f_add_word_space);
        lessWordSpaceView = rootView.findViewById(R.id.tv_qc_f_less_word_space);
        addSizeView = rootView.findViewById(R.id.tv_qc_f_add_size);
        lessSizeView = rootView.findViewById(R.id.tv_qc_f_less_size);

        wordSpaceView = rootView.findViewById(R.id.tv_qc_f_word_space);
    }
}
