/*
 * Edits the paper width and height kept in AppPrefs. When the view is ready the stored pair fills
 * the two fields; the confirm button parses both and saves them together.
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

public class SettingSizeFragment extends BaseFragment {
    @BindView(R.id.et_f_setting_size_w)
    EditText et_f_setting_size_w;
    @BindView(R.id.tv_f_setting_size_h)
    EditText tv_f_setting_size_h;
    @BindView(R.id.btn_f_setting_size_determine)
    Button btn_f_setting_size_determine;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_size, null,
                false);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Read as width at index 0 and height at index 1, the same order setPaperSize takes them
        // in.
        Integer[] paperSize = AppPrefs.getPaperSize(context);
        et_f_setting_size_w.setText(String.valueOf(paperSize[0]));
        tv_f_setting_size_h.setText(String.valueOf(paperSize[1]));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        btn_f_setting_size_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both numbers are parsed before anything is saved, so if either is empty or
                    // not an int, e.g. width "40" with an empty height, valueOf throws and neither
                    // value is stored.
                    Integer w = Integer.valueOf(et_f_setting_size_w.getText().toString());
                    Integer h = Integer.valueOf(tv_f_setting_size_h.getText().toString());
                    AppPrefs.setPaperSize(context, w, h);
                    ToastUtils.showToast(context, context.getString(R.string.save_success));
                } catch (Exception e) {
                    ToastUtils.showToast(context, context.getString(R.string.data_error));
                }
            }
        });
    }
}
