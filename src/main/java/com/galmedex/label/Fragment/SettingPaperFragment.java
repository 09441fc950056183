/*
 * Shows and edits the paper counts kept in AppPrefs: a total entered by the user, plus how many
 * are already used and how many remain. When the view is ready it reads the three stored numbers
 * and fills the screen. Pressing the confirm button parses the typed total, saves it and resets
 * the shown used and remaining counts to match.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;

public class SettingPaperFragment extends BaseFragment {
    /**
     * Suffix appended to every count label; set from a string resource in initData.
     */
    String unit=null;
    @BindView(R.id.tv_f_setting_paper_surplus)
    TextView tv_f_setting_paper_surplus;
    @BindView(R.id.tv_f_setting_paper_already)
    TextView tv_f_setting_paper_already;
    @BindView(R.id.et_f_setting_paper_total)
    EditText et_f_setting_paper_total;
    @BindView(R.id.btn_f_setting_paper_determine)
    Button btn_f_setting_paper_determine;
    @BindView(R.id.tv_setting_back)
    TextView tv_setting_back;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_paper, null,
                false);
    }

    @Override
    protected void initData() {
        super.initData();
        unit=context.getString(R.string.zhang);
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        tv_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().goBack();
            }
        });
        btn_f_setting_paper_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so input made only of spaces counts as empty and gets the prompt below
                // instead of a parse attempt.
                String total = et_f_setting_paper_total.getText().toString().trim();
                if (!total.equals("")){
                    try {
                        // Integer.valueOf throws for non-digits or values beyond int range, e.g.
                        // "12a"; the catch turns that into the data-error toast and nothing is
                        // saved.
                        AppPrefs.setTotalCount(context,Integer.valueOf(total));
                        ToastUtils.showToast(context,context.getString(R.string.save_success));
                        // Writes back the trimmed text so the field shows exactly what was stored.
                        et_f_setting_paper_total.setText(total);
                        // A freshly saved total means nothing used and everything remaining. For
                        // example, input 500 shows 500 in the field, and 0 and 500 with the unit.
                        tv_f_setting_paper_already.setText("0"+unit);
                        tv_f_setting_paper_surplus.setText(total+unit);
                    }catch (Exception e){
                        ToastUtils.showErrorToast(context,context.getString(R.string.data_error));
                    }
                }else {
                    ToastUtils.showToast(context,context.getString(R.string.please_improve_the_parameters));
                }
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        int total=AppPrefs.getTotal(context);
        // A stored total of 0 leaves the field empty instead of showing 0.
        if (total!=0){
            et_f_setting_paper_total.setText(String.valueOf(total));
        }
        int already=AppPrefs.getAlready(context);
        tv_f_setting_paper_already.setText(String.valueOf(already)+unit);
        // The remaining count comes straight from AppPrefs; it is not computed here from total and
        // used.
        int surplus=AppPrefs.getSurplus(context);
        tv_f_setting_paper_surplus.setText(String.valueOf(surplus)+unit);
    }
}
