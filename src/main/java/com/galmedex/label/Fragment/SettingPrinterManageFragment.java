/*
 * Lets the user choose the printer mode, small ticket or label, and shows the current choice. The
 * choice is stored in the app preferences under "printer_model_printer" as the index of the chosen
 * entry, so 0 and 1 line up with printerSmallTicketMode and printerLabelMode. Both showing and
 * changing the mode require a connected printer through PrintManager; without one the label shows
 * a Bluetooth prompt and clicks show an error.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.PrintManager;

public class SettingPrinterManageFragment extends BaseFragment {
    @BindView(R.id.ll_instruct_select)
    LinearLayout ll_instruct_select;
    @BindView(R.id.tv_instruct_select)
    TextView tv_instruct_select;

    /**
     * Stored value for small-ticket mode; it equals the index of that entry in the selection list
     * built below.
     */
    public static int printerSmallTicketMode = 0;
    public static int printerLabelMode = 1;

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_printer_manage, null,
                false);
    }

    @Override
    protected void initData() {
        super.initData();

        if (!PrintManager.getInstance(context).isConnected()) {
            tv_instruct_select.setText(context.getString(R.string.please_connect_bluetooth));
        } else {
            // Defaults to 0, small-ticket mode, when nothing is stored; any value other than 0 or
            // 1 leaves the label text as it was.
            int printerMode = AppPrefs.getAppPreferences(context).getInt("printer_model_printer", 0);
            if (printerSmallTicketMode == printerMode) {
                tv_instruct_select.setText(context.getString(R.string.printer_small_ticket));
            } else if (printerLabelMode == printerMode) {
                tv_instruct_select.setText(context.getString(R.string.printer_label));
            }
        }
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();

        ll_instruct_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PrintManager.getInstance(context).isConnected()) {
                    ToastUtils.showErrorMessage(getString(R.string.please_connect_bluetooth));
                } else {
                    // Entry order sets the stored value: picking the first saves 0 and the second
                    // saves 1, matching the two mode constants.
                    final String[] modes = {
                            context.getString(R.string.printer_small_ticket),
                            context.getString(R.string.printer_label)
                    };
                    DialogUtils.showListDialog(modes, getString(R.string.please_select_printer_mode), new DialogUtils.ItemSelectCallback() {
                        @Override
                        public void onSelected(int which) {
                            String model = modes[which];
                            // commit writes synchronously, so the new mode is stored before the
                            // label changes.
                            AppPrefs.getAppPreferences(context).edit().putInt("printer_model_printer", which).commit();
                            tv_instruct_select.setText(model);
                            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
