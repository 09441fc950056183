/*
 * Manages one shared login state: logging in against the server, keeping credentials in
 * preferences and replaying them for automatic login. autoLogin reads the saved auto-login flag
 * and credentials from AppPrefs and passes them to login. login posts them as JSON to the server's
 * userLogin endpoint through HttpManager. A response with code 200 and a content field marks the
 * user logged in, saves the account, password and auto-login flag, and hands content to a
 * callback. Other outcomes report a failure message. The callback passed to login is used first,
 * and the one set with setCallback serves only when that is null, except for a non-200 code.
 * logout clears the logged-in state and the saved flag.
 */
package com.galmedex.label.common;

import android.content.Context;

import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public interface LoginCallback {
        void onFinished();

        void onSuccess(String result);

        void onFailure(String message);
    }

    /**
     * Set true only by a successful login response and false by logout; setLoggedIn can also
     * change it.
     */
    private boolean loggedIn = false;

    /**
     * 保存用户上次登录状态
     */
    private boolean autoLogin = false;
    /**
     * Fallback listener used when login is given a null callback, for success and for generic
     * failures.
     */
    private LoginCallback callback = null;

    private LoginManager() {
    }

    /**
     * In-memory only. login sets it false for the DEMO account and true otherwise. autoLogin()
     * reads the saved preference instead, not this field.
     */
    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Preference keys under which a successful login saves the account, password and auto-login
     * flag, which autoLogin reads back.
     */
    public static String KEY_ACCOUNT_NAME = "accountName";
    public static String KEY_PASSWORD = "password";
    public static String KEY_AUTO_LOGIN = "isAutoLoginKey";


    private Context context;

    /**
     * Only the first context is kept, as its application context; later calls return the same
     * instance unchanged.
     */
    public static LoginManager getInstance(Context context) {
        if (LoginManagerHolder.INSTANCE.context == null) {
            LoginManagerHolder.INSTANCE.context = context.getApplicationContext();
        }

        return LoginManagerHolder.INSTANCE;
    }

    static class LoginManagerHolder {
        private static LoginManager INSTANCE = new LoginManager();
    }

    /**
     * 自动登录
     */
    public void autoLogin(final LoginCallback callback) throws JSONException {

        // Already logged in: returns without calling the callback at all.
        if (getInstance(context).isLoggedIn()) {
            return;
        }

        // When the saved flag is false, as logout leaves it, failure is reported without any
        // request.
        boolean isAutoLogin = AppPrefs.getBooleanPref(LoginManager.KEY_AUTO_LOGIN,context);
        if (!isAutoLogin) {
            if(callback != null){
                callback.onFailure(context.getString(R.string.login_fail));
            }
            return;
        }

        String accountName = AppPrefs.getStringPref(KEY_ACCOUNT_NAME, context);
        String password = AppPrefs.getStringPref(KEY_PASSWORD, context);
        if(!checkCredentials(accountName, password)){
            if(callback != null){
                callback.onFailure(context.getString(R.string.login_fail));
            }
            return;
        }

        login(accountName, password, callback);
    }


    /**
     * Only the auto-login flag is reset; the saved account name and password stay in preferences.
     */
    public void logout(boolean withMsg) {
        setLoggedIn(false);
        AppPrefs.putBooleanPref(KEY_AUTO_LOGIN, false, context);

        if (withMsg) {
            ToastUtils.showToast(context, context.getString(R.string.sign_out_success));
        }
    }

    /**
     * 登录
     */
    public void login(final String accountName, final String password, final LoginCallback callback) throws JSONException {

        if (!checkCredentials(accountName, password)) {
            return;
        }

        JSONObject loginData = new JSONObject();
        loginData.put("accountNumber", accountName);
        loginData.put("password", password);

        // Posts {accountNumber, password} to serverUrl + "userLogin". The outcome reaches the
        // caller only through the callbacks below.
        HttpManager.getInstance(context).request(AppConfig.serverUrl + "userLogin", loginData, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String data) {

                JSONObject response = null;

                try {
                    response = new JSONObject(data);

                    // A response without code, or code 200 without content, falls through to the
                    // generic failure below.
                    if (response.has("code")) {
                        // A non-200 code passes the server's msg only to the callback given to
                        // login. The callback set with setCallback is not told.
                        if (response.getInt("code") != 200) {
                            if (callback != null) {
                                callback.onFailure(response.getString("msg"));
                                callback.onFinished();
                            }
                            return;
                        } else if (response.has("content")) {
                            String content = response.getString("content");

                            {
                                // The pair is saved so autoLogin can replay it. The saved flag is
                                // set true even for DEMO; only the in-memory autoLogin becomes
                                // false for that account.
                                setLoggedIn(true);

                                //保存登录状态
                                AppPrefs.putStringPref(KEY_ACCOUNT_NAME, accountName, context);
                                AppPrefs.putStringPref(KEY_PASSWORD, password, context);
                                AppPrefs.putBooleanPref(KEY_AUTO_LOGIN, true, context);
                                if(accountName.equals("DEMO")){
                                    setAutoLogin(false);
                                }
                                else{
                                    setAutoLogin(true);
                                }

                            }

                            // A callback passed in takes precedence; the field callback is tried
                            // only when it is null.
                            if (callback != null) {
                                callback.onSuccess(content);
                                callback.onFinished();
                            } else {
                                if (LoginManager.this.callback != null) {
                                    LoginManager.this.callback.onSuccess(content);
                                    LoginManager.this.callback.onFinished();
                                }
                            }


                            return;
                        }
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON, or a non-200 reply with no msg, ends here and then
                    // gets the generic failure below.
                    e.printStackTrace();
                }

                if(callback != null){
                    callback.onFailure(context.getString(R.string.login_fail));
                    callback.onFinished();
                }
                else{
                    if(LoginManager.this.callback != null) {
                        LoginManager.this.callback.onFailure(context.getString(R.string.login_fail));
                        LoginManager.this.callback.onFinished();
                    }
                }
            }

            @Override
            public void onFailure() {

                // Transport failure follows the same fallback order as the generic failure above.
                if(callback != null){
                    callback.onFailure(context.getString(R.string.login_fail));
                    callback.onFinished();
                }
                else{
                    if(LoginManager.this.callback != null) {
                        LoginManager.this.callback.onFailure(context.getString(R.string.login_fail));
                        LoginManager.this.callback.onFinished();
                    }
                }
            }
        });
    }

    /**
     * Returns true for any pair, so the checks in autoLogin and login always pass.
     */
    public boolean checkCredentials(String accountName, String password){
        return true;
    }

}
