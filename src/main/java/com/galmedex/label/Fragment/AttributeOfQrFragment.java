/*
 * Drives the attribute panel for a two-dimensional code element backed by a QrCodeControl. The
 * user can pick a symbology from CodeEncoder.twoDTypes, replace the content by a camera scan and
 * choose one of four error-correction levels. onViewReady sets the level highlight in
 * selectedLevelView from control. ErrorLevelClickListener moves that highlight itself and then
 * sends the new level to control. A scan result is matched in onActivityResult by the same request
 * code used to launch it.
 */
package com.galmedex.label.Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

/**
 * Description:二维码属性
 */

public class AttributeOfQrFragment extends AttributeSerializeFragment {
    /**
     * Cast from controller in initData. setBackListener dereferences it, so initData must run
     * before setBackListener.
     */
    private QrCodeControl control;
    @BindView(R.id.rl_f_qr_adjust)
    RelativeLayout rl_f_qr_adjust;
    @BindView(R.id.tv_f_qr_current_type)
    TextView tv_f_qr_current_type;
    @BindView(R.id.tv_qr_f_scan_change_content)
    TextView tv_qr_f_scan_change_content;
    @BindView(R.id.rl_qr_f_scan_change_content)
    RelativeLayout rl_qr_f_scan_change_content;

    /**
     * Stays null until highlightErrorLevel runs in onViewReady; changeErrorLevel dereferences it.
     */
    private TextView selectedLevelView = null;//被选中的纠错等级

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_qr, null, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast throws ClassCastException if the controller is not a QrCodeControl.
        control = (QrCodeControl) controller;
        String currentType = control.getCurrentType();
        tv_f_qr_current_type.setText(currentType);

    }

    @Override
    protected void findViews() {
        super.findViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the request code used by this panel's scan. A cancelled scan or a null
        // intent changes nothing, and a missing extra passes null to changContent.
        if (requestCode == AppConfig.requestCodeBluetooth) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    String text = data.getStringExtra("codedContent");
                    control.changContent(text);
                }
            }
        }
    }


    @Override
    protected void setBackListener() {
        super.setBackListener();

        ErrorLevelClickListener levelListener = new ErrorLevelClickListener();
        // The four level views are inherited from the superclass, and one listener tells them
        // apart by id.
        lowLevelView.setOnClickListener(levelListener);
        inLevelView.setOnClickListener(levelListener);
        heightLevelView.setOnClickListener(levelListener);
        strongLevelView.setOnClickListener(levelListener);

        rl_qr_f_scan_change_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasCameraPermission(activity)) {
                    //打开二维码界面
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    startActivityForResult(intent, AppConfig.requestCodeBluetooth);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.no_scan_permission));
                }
            }
        });

        control.setTypeChangLister(new QrCodeControl.TypeChangeListener() {
            @Override
            public void onTypeChanged(String type) {
                tv_f_qr_current_type.setText(type);
            }
        });


        //选择二维码类型
        rl_f_qr_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出 选择框
                DialogUtils.ItemSelectCallback callback = new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int position) {
                        // The dialog lists this same twoDTypes array, so the row index picks the
                        // matching entry.
                        control.changType(com.yzq.zxinglibrary.encode.CodeEncoder.twoDTypes[position]);
                    }
                };
                DialogUtils.showListDialogIn(getActivity(), com.yzq.zxinglibrary.encode.CodeEncoder.twoDTypes, activity.getString(R.string.please_select_qr_types), callback);
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        highlightErrorLevel();
    }

    /**
     * 选中被修正的控件
     */
    private void highlightErrorLevel() {
        // Casts controller afresh rather than reading the control field.
        QrCodeControl control = (QrCodeControl) controller;
        int errorLevel = control.getERROR_LEVEL();
        // Levels 0 to 3 map to low, in, height and strong; for example, level 2 paints
        // heightLevelView. Any other value highlights low but leaves control's level unchanged.
        switch (errorLevel) {
            case 0:
                selectedLevelView = lowLevelView;
                lowLevelView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            case 1:
                selectedLevelView = inLevelView;
                inLevelView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            case 2:
                selectedLevelView = heightLevelView;
                heightLevelView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            case 3:
                selectedLevelView = strongLevelView;
                strongLevelView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
            default:
                selectedLevelView = lowLevelView;
                lowLevelView.setBackgroundResource(R.drawable.tv_backgroup);
                break;
        }
    }

    //改变当前选中的纠错等级控件
    private void changeErrorLevel(TextView levelView) {
        // The old view is reset before the field moves, so only one level view shows tv_backgroup.
        selectedLevelView.setBackgroundResource(R.drawable.tv_border);
        selectedLevelView = levelView;
        selectedLevelView.setBackgroundResource(R.drawable.tv_backgroup);
    }

    /*
    * 纠错水平
    * */
    class ErrorLevelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            QrCodeControl control = (QrCodeControl) controller;
            // Example: with height selected, tapping low resets height to tv_border, highlights
            // low and sends 0 to control. Tapping height again does nothing.
            switch (v.getId()) {
                case R.id.tv_qr_level_height:
                    //高
                    if (selectedLevelView != heightLevelView) {
                        changeErrorLevel(heightLevelView);
                        control.changLever(2);
                    }
                    break;
                case R.id.tv_qr_level_in:
                    if (selectedLevelView != inLevelView) {
                        changeErrorLevel(inLevelView);
                        control.changLever(1);
                    }
                    break;
                case R.id.tv_qr_level_low:
                    if (selectedLevelView != lowLevelView) {
                        changeErrorLevel(lowLevelView);
                        control.changLever(0);
                    }
                    break;
                case R.id.tv_qr_level_strong:
                    if (selectedLevelView != strongLevelView) {
                        changeErrorLevel(strongLevelView);
                        control.changLever(3);
                    }
                    break;
            }

        }
    }
}
