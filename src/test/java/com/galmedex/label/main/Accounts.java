package com.galmedex.label.main;

import android.content.Context;

import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Test steps for a signed-in user on the server replacement, through the app's own HTTP client. */
public final class Accounts {
    private Accounts() {
    }

    /** Posts to an endpoint of the server replacement with the app's client (its session cookie) and waits. */
    public static JSONObject call(Context context, String endpoint, JSONObject params) throws Exception {
        final String[] body = new String[1];
        HttpManager.getInstance(context).request(AppConfig.serverUrl + endpoint, params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure() {
                body[0] = "{}";
            }
        });
        TestSupport.idleUntil(() -> body[0] != null, 15000);
        return new JSONObject(body[0]);
    }

    /** Registers a new account (with a dealer code when the server lists some) and logs in through LoginManager. */
    public static void logIn(Context context, String account) throws Exception {
        JSONObject user = new JSONObject();
        user.put("accountNumber", account);
        user.put("passWord", "secret1");
        user.put("fullName", "Test User");
        user.put("contactInformation", "555-0100");
        File dealers = new File(TestSupport.dataDir(), "dealers.json");
        if (dealers.exists()) {
            JSONArray codes = new JSONArray(new String(Files.readAllBytes(dealers.toPath()), "UTF-8"));
            if (codes.length() > 0) {
                user.put("registerCode", codes.getJSONObject(0).optString("registerCode"));
            }
        }
        assertEquals(200, call(context, "insertUserTemplate", user).getInt("code"));
        LoginManager.getInstance(context).login(account, "secret1", new LoginManager.LoginCallback() {
            public void onFinished() {
            }

            public void onSuccess(String result) {
            }

            public void onFailure(String message) {
            }
        });
        TestSupport.idleUntil(() -> LoginManager.getInstance(context).isLoggedIn(), 15000);
    }
}
