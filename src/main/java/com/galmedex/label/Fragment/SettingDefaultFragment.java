/*
 * Shows the default settings screen: entries leading to the size and threshold screens, and a
 * printer mode choice stored through AppPrefs. initData reads the stored mode into the label. The
 * printer mode row opens a list dialog, and the chosen item is written back and shown. Stored
 * codes are 1 and 2 for the two named modes and 0 for automatic selection, so the list positions
 * do not equal the stored codes.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;

/**
 * 此处是设置默认尺寸界面的显示
 */

public class SettingDefaultFragment extends BaseFragment {
    @BindView(R.id.ll_default_size)
    LinearLayout ll_default_size;
    @BindView(R.id.ll_setting_threshold)
    LinearLayout ll_setting_threshold;
    @BindView(R.id.ll_setting_printer_model)
    LinearLayout ll_setting_printer_model;
    @BindView(R.id.tv_setting_show_printer_model)
    TextView tv_setting_show_printer_model;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_default, null, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Any stored value other than 1 or 2, including 0, is shown as automatic selection; for
        // example a stored 2 shows the ESC_model text.
        int printerModel = AppPrefs.getPrinterModel(context);
        if (printerModel == 1) {
            tv_setting_show_printer_model.setText(context.getString(R.string.TSC_model));
        } else if (printerModel == 2) {
            tv_setting_show_printer_model.setText(context.getString(R.string.ESC_model));
        } else {
            tv_setting_show_printer_model.setText(context.getString(R.string.auto_select));
        }
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();

        ll_default_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment instance is created on each click and handed to startFragment;
                // threshold works the same way.
                SettingSizeFragment settingSizeFragment = new SettingSizeFragment();
                startFragment(settingSizeFragment);
            }
        });
        ll_setting_threshold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingThresholdFragment settingThresholdFragment = new SettingThresholdFragment();
                startFragment(settingThresholdFragment);
            }
        });
        ll_setting_printer_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List positions 0, 1 and 2 are stored as codes 1, 2 and 0. For example, picking
                // the third item stores 0 and shows the auto_select text, matching what initData
                // shows for 0.
                final String[] items={context.getString(R.string.TSC_model),context.getString(R.string.ESC_model),context.getString(R.string.auto_select)};
                DialogUtils.showListDialogIn(getActivity(),items,
                        context.getString(R.string.select_printer_model),
                        new DialogUtils.ItemSelectCallback() {
                            @Override
                            public void onSelected(int index) {
                                if(index==0){
                                    //TSC 打印机
                                    AppPrefs.setPrinterModel(context,1);
                                }else if(index==1){
                                    //ESC 打印机
                                    AppPrefs.setPrinterModel(context,2);
                                }else if(index==2){
                                    //自动选择
                                    AppPrefs.setPrinterModel(context,0);
                                }
                                // The label is taken from the same items array as the dialog, so
                                // it shows the same text initData would show for the stored code.
                                tv_setting_show_printer_model.setText(items[index]);
                                ToastUtils.showToast(context,context.getString(R.string.chang_printer_model_success));
                            }
                        });
            }
        });
    }
}
