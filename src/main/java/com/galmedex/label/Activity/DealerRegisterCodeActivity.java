/*
 * Fetches dealer names with their register codes from the server's sDealerIdName endpoint while a
 * loading dialog shows. Each entry becomes a KeyValueModel, with the name as key and the code as
 * value, and the entries are listed in a vertical RecyclerView. The adapter is built and the
 * listeners, back text included, are attached only after a successful parse. Tapping a row copies
 * its code to the clipboard and shows a toast.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Adapter.DealerRegisterCodeAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.excel.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerRegisterCodeActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;


    @BindView(R.id.rv_register_code_content)
    RecyclerView rv_register_code_content;


    /**
     * Filled only by the request callback; the adapter is given this same list, so the indices
     * reported by clicks index into it.
     */
    List<KeyValueModel> registerCodes = new ArrayList<>();
    DealerRegisterCodeAdapter registerCodeAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dearler_register_code);
        ButterKnife.bind(this);
        // The dialog is dismissed first in both callbacks, whatever the parse then does.
        final Dialog dialog = DialogUtils.showLoading();
        String url = AppConfig.serverUrl + "sDealerIdName";
        HttpManager.getInstance(activityContext).request(url, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONArray contents = object.getJSONArray("content");
                        // The loop starts at index 1, so the first array entry is never shown, and
                        // an array of zero or one entry is treated as a load error.
                        if (contents.length() > 1) {
                            for (int i = 1; i < contents.length(); i++) {
                                KeyValueModel valueModel = new KeyValueModel();
                                JSONObject itemObj = contents.getJSONObject(i);
                                String businessName = itemObj.getString("dealerName");
                                String businessCode = itemObj.getString("registerCode");
                                valueModel.setKey(businessName);
                                valueModel.setValue(businessCode);
                                registerCodes.add(valueModel);
                            }

                            initRecyclerView();
                            setupListeners();

                            // Returning here skips the error toast below; a non-200 code, too
                            // short an array or a JSON exception all fall through to it.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show(activityContext, activityContext.getString(R.string.data_load_error));
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.show(activityContext, activityContext.getString(R.string.net_error));
            }
        });
    }

    private void initRecyclerView() {
        registerCodeAdapter = new DealerRegisterCodeAdapter(activityContext, registerCodes);
        rv_register_code_content.setAdapter(registerCodeAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL);
        rv_register_code_content.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager manager = new LinearLayoutManager(activityContext);
        rv_register_code_content.setLayoutManager(manager);
    }

    private void setupListeners() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // registerCodeAdapter is assigned in initRecyclerView, which must run before this.
        registerCodeAdapter.setListener(new DealerRegisterCodeAdapter.OnCodeClickListener() {
            @Override
            public void onCodeClick(int index) {
                // index is an adapter position and matches registerCodes because the adapter was
                // built over this list.
                KeyValueModel valueModel = registerCodes.get(index);
                String copyCode = valueModel.getValue();
                ToastUtils.copyToClipboard(activityContext, copyCode);
                ToastUtils.show(activityContext, activityContext.getString(R.string.register_copy_clipboard));
            }
        });
    }
}
