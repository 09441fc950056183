/*
 * Collects the account name, password, full name, contact and registration code, and checks that
 * each one is non-empty. It then posts them as JSON to the server's insertUserTemplate endpoint
 * while a progress dialog is shown. A reply with code 200 shows success, notifies the static
 * RegisteredListener with the account name and password, and closes the screen. Any other code
 * shows the server's msg. A reply without a code, a reply that can't be parsed, or a network
 * failure shows a generic failure toast. The tips link opens DealerRegisterCodeActivity.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.PrintManager;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private Context context;
    /**
     * Static, so it outlives any single RegisterActivity. It stays set until setRegisterListener
     * replaces it.
     */
    private static RegisteredListener registerListener;

    @BindView(R.id.et_register_account_name)
    EditText et_register_account_name;
    @BindView(R.id.et_login_password)
    EditText et_login_password;
    @BindView(R.id.et_login_full_name)
    EditText et_login_full_name;
    @BindView(R.id.et_login_contact)
    EditText et_login_contact;
    @BindView(R.id.et_register_code)
    EditText et_register_code;
    @BindView(R.id.tv_register_tips)
    TextView tv_register_tips;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.btn_register_confirm)
    Button btn_register_confirm;

    public static void setRegisterListener(RegisteredListener listener) {
        registerListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and the HTTP callbacks below can reach this activity as
        // a Context.
        context = this;
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setListeners();
    }

    private void setListeners() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_register_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealerRegisterCodeActivity.class);
                startActivity(intent);

            }
        });
        btn_register_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String accountName = et_register_account_name.getText().toString();
                final String password = et_login_password.getText().toString();
                final String userName = et_login_full_name.getText().toString();
                final String contact = et_login_contact.getText().toString();
                // The registration code is the one the user typed (see DealerRegisterCodeActivity).
                String registerCode = et_register_code.getText().toString();
                // Fields are checked in form order and only the first empty one is reported.
                // Whitespace-only input counts as filled, because only the exact empty string is
                // rejected.
                if (accountName.equals("")) {
                    ToastUtils.showToast(context,context.getString(R.string.name_no_null));
                } else if (password.equals("")) {
                    ToastUtils.showToast(context, context.getString(R.string.password_no_null));
                } else if (userName.equals("")) {
                    ToastUtils.showToast(context, context.getString(R.string.full_name_no_null));
                } else if (contact.equals("")) {
                    ToastUtils.showToast(context, context.getString(R.string.contact_no_null));
                } else if (registerCode.equals("")) {
                    ToastUtils.showToast(context,context.getString(R.string.please_input_register_code));
                } else {
                    // The user's place comes from the printer info held by PrintManager, not from
                    // the form.
                    String userPlace = PrintManager.getInstance(context).getPrinterInfo().getPlace();
                    try {
                        JSONObject content = new JSONObject();
                        content.put("userName", userName);
                        content.put("contactWay", contact);
                        content.put("accountNumber", accountName);
                        content.put("passWord", password);
                        content.put("userPlace", userPlace);
                        content.put("registerCode", registerCode);
                        content.put("nickName", "android");
                        final Dialog progressDialog = DialogUtils.showProgress(context.getString(R.string.registering));
                        // The callbacks capture accountName and password as finals, so the
                        // listener later receives the values as they were when the button was
                        // pressed.
                        HttpManager.getInstance(context).request(AppConfig.serverUrl + "insertUserTemplate", content, new HttpManager.RequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    progressDialog.dismiss();
                                    JSONObject object = new JSONObject(response);
                                    // Only a reply that carries a code returns early. A missing
                                    // code or a parse exception falls through to the generic
                                    // failure toast below.
                                    if (object.has("code")) {
                                        if (object.getInt("code") == 200) {
                                            ToastUtils.showToast(context, context.getString(R.string.register_success));
                                            if (registerListener != null) {
                                                // The listener gets the account name as its userName
                                                // argument, not the full name that was typed.
                                                registerListener.onRegistered(accountName, password);
                                            }
                                            finish();
                                        } else {
                                            ToastUtils.showToast(context, object.getString("msg"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showToast(context, context.getString(R.string.register_fail));
                            }

                            @Override
                            public void onFailure() {
                               progressDialog.dismiss();
                                ToastUtils.showToast(context, context.getString(R.string.register_fail));
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions from building the JSON or starting the request are only
                        // logged, and the user sees no message.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public interface RegisteredListener {
        /**
         * Called only after the server answers with code 200.
         */
        void onRegistered(String userName,String password);
    }
}
