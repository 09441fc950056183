/*
 * Collects a feedback opinion and a contact entry and posts them as JSON to the server's
 * submitFeedbackInfo endpoint. initData obtains the HttpManager instance that the submit handler
 * uses, so a submit relies on initData having run. On submit both fields must be non-empty. The
 * request is then sent with a progress dialog created for it. The code field of the response
 * decides between going back with a success toast and staying on the screen with a failure toast.
 */
package com.galmedex.label.Fragment;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面反馈的显示
 */

public class SettingFeedBackFragment extends BaseFragment {


    @BindView(R.id.tv_setting_back)
    TextView tv_setting_back;
    @BindView(R.id.et_f_setting_feed_contact)
    EditText et_f_setting_feed_contact;
    @BindView(R.id.et_f_setting_feed_opinion)
    EditText et_f_setting_feed_opinion;
    @BindView(R.id.btn_f_setting_feed_submit)
    Button btn_f_setting_feed_submit;

    /**
     * Assigned in initData and null before it; only the submit click uses it.
     */
    private HttpManager httpClient;

    @Override
    protected void initData() {
        super.initData();
        httpClient=HttpManager.getInstance(context);
    }

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_feed, null, false);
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

        btn_f_setting_feed_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The opinion and the contact are sent as feedBackInfo and telephoneNumber.
                    String feed_back_opinion=et_f_setting_feed_opinion.getText().toString();
                    String feed_back_telephone=et_f_setting_feed_contact.getText().toString();
                    // If either field is empty, only a toast is shown and no request is sent.
                    if(!ToastUtils.isAllNotEmpty(new Object[]{feed_back_opinion,feed_back_telephone})){
                        //不合法
                        ToastUtils.showToast(context,context.getString(R.string.please_improve_the_parameters));
                    }else{
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("telephoneNumber",feed_back_telephone);
                        jsonObject.put("feedBackInfo",feed_back_opinion);
                        // Every submission from this screen sends feedBackTerminal 1 alongside the
                        // two entered values.
                        jsonObject.put("feedBackTerminal",1);
                        final Dialog progressDialog=DialogUtils.createProgressDialog(getActivity(),"");
                        // The endpoint name is appended directly to AppConfig.serverUrl, so that
                        // base value must already end where the path can follow.
                        httpClient.request(AppConfig.serverUrl+"submitFeedbackInfo", jsonObject, new HttpManager.RequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    // Only a code of exactly 200 counts as success. A missing code
                                    // or any other value shows the failure toast, and a body that
                                    // is not valid JSON shows the abnormality toast.
                                    if(jsonObject.has("code")){
                                        int code=jsonObject.getInt("code");
                                        if(code==200){

                                            // On success the screen goes back first and the toast
                                            // comes after, using context rather than the
                                            // fragment's own views.
                                            getBaseActivity().goBack();
                                            ToastUtils.showResultToast(context,context.getString(R.string.submit_success));
                                        }else{
                                            ToastUtils.showResultToast(context,context.getString(R.string.submit_fail));
                                        }
                                    }else{
                                        ToastUtils.showResultToast(context,context.getString(R.string.submit_fail));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showResultToast(context,context.getString(R.string.abnormality));
                                }
                                // Reached after every branch above, including the parse error
                                // catch, so the dialog always closes once a response arrives.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure() {
                                // On failure the dialog closes without a toast, and the screen
                                // stays with the entered text so the user can submit again.
                                progressDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // This catch covers only the put calls that build the request body; response
                    // parsing has its own handler.
                    e.printStackTrace();
                }
            }
        });

    }
}
