/*
 * Shows and saves the threshold kept in AppPrefs: the stored value fills the field when the view
 * is ready, and the confirm button parses and stores the typed one.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;

public class SettingThresholdFragment extends BaseFragment {
    @BindView(R.id.et_f_setting_threshold)
    EditText et_f_setting_threshold;
    @BindView(R.id.btn_f_setting_threshold_determine)
    Button btn_f_setting_threshold_determine;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_threshold, null,
                false);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The stored int is shown as text, so the field starts filled.
        et_f_setting_threshold.setText(String.valueOf(AppPrefs.getThreshold(context)));
    }


    @Override
    protected void setBackListener() {
        super.setBackListener();
        btn_f_setting_threshold_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is not trimmed: input with spaces or anything not an int makes
                    // valueOf throw, and the catch shows the data-error toast without saving.
                    Integer threshold = Integer.valueOf(et_f_setting_threshold.getText().toString());
                    AppPrefs.setThreshold(context,threshold);
                    ToastUtils.showSaveSuccess(context);
                } catch (Exception e) {
                    ToastUtils.showDataError(context);
                }

            }
        });

    }
}
