/*
 * Covers login from the cloud tab of the template picker: an unreachable server, a wrong password,
 * and then success. It also covers auto-login at start with the stored account and logout from the
 * settings. Accounts are created by form POSTs straight to the test server, and one POST plays
 * another device that changes the cloud categories. Each test starts logged out in memory and logs
 * out afterwards.
 */
package com.galmedex.label.server;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.TemplateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the cloud tab, auto-login at start with the stored account, log out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    private LoginManager login;

    @Before
    public void loggedOut() {
        TestSupport.awaitLicenceRefusal();
        app = RuntimeEnvironment.getApplication();
        login = LoginManager.getInstance(app);
        login.setLoggedIn(false); // a fresh process starts logged out
    }

    @After
    public void leaveLoggedOut() {
        // Logs out and deletes the category seed, so the next test starts clean.
        login.logout(false);
        new File(TestSupport.dataDir(), "defaultUserTemplates.json").delete();
    }

    /** Registers an account on the server directly (the register screen has its own test), with these cloud categories. */
    public static void account(String name, String password, String categories) throws Exception {
        // The server takes the new account's cloud categories from this seed; the empty dealer
        // list is seeded as well.
        TestSupport.seed("defaultUserTemplates.json", categories);
        TestSupport.seed("dealers.json", "[]");
        assertEquals(200, post("insertUserTemplate", null, "accountNumber=" + name + "&passWord=" + password).getResponseCode());
    }

    /** A form POST to the server replacement as another client would send it. */
    static HttpURLConnection post(String endpoint, String cookie, String form) throws Exception {
        // The connection goes to the test server's URL with the endpoint appended; the cookie
        // header is set only when one is given.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for the reply, so callers can read
        // the status and headers straight away.
        c.getResponseCode();
        return c;
    }

    /** Opens the template picker (logged out: the cloud tab with its login form) and logs in. */
    private TemplateActivity logInFromCloudTab(String name, String password) {
        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        ((EditText) picker.findViewById(R.id.et_login_account_name)).setText(name);
        ((EditText) picker.findViewById(R.id.et_login_password)).setText(password);
        picker.findViewById(R.id.btn_login_login).performClick();
        return picker;
    }

    @Test
    public void logsInFromTheCloudTabAndWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        // A unique name, so the register call does not clash with earlier runs.
        String name = "login-" + System.nanoTime();
        account(name, "s3cret", "[{\"Shop\":[]},{\"Office\":[]}]");

        String server = AppConfig.serverUrl;
        AppConfig.serverUrl = "http://127.0.0.1:1/"; // nothing answers there
        try {
            logInFromCloudTab(name, "s3cret");
            TestSupport.idleUntil(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            // Restored in finally so the following logins, and later tests, reach the test server.
            AppConfig.serverUrl = server;
        }
        logInFromCloudTab(name, "wrong");
        // The server's own refusal text is shown as the toast.
        TestSupport.idleUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.isLoggedIn());

        TemplateActivity picker = logInFromCloudTab(name, "s3cret");
        TestSupport.idleUntil(() -> login.isLoggedIn(), 10000);
        TestSupport.idleUntil(() -> app.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Once logged in, the login form is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.ll_login_root).getVisibility());
        // the account's cloud categories came with the login
        assertTrue(TemplateManager.getInstance(app).getUserTemplateJson().contains("Office"));
    }

    @Test
    public void logsInAtStartWithTheStoredAccountAndLogsOutInTheSettings() throws Exception {
        String name = "auto-" + System.nanoTime();
        account(name, "pw", "[{\"Before\":[]}]");
        // A first login, which stores the account for the later restart.
        logInFromCloudTab(name, "pw");
        TestSupport.idleUntil(() -> login.isLoggedIn(), 10000);

        // another device changes the account's cloud categories meanwhile
        String cookie = post("userLogin", null, "accountNumber=" + name + "&password=pw").getHeaderField("Set-Cookie");
        post("updateUserCateTemp", cookie.split(";")[0], "tempCate=" + URLEncoder.encode("[{\"After\":[]}]", "UTF-8"));

        // the app starts again: logged out in memory, the account stored
        login.setLoggedIn(false);
        TestSupport.open(MainActivity.class, null);
        TestSupport.idleUntil(() -> login.isLoggedIn(), 10000);
        // The new categories set by the other client must arrive with the auto-login.
        TestSupport.idleUntil(() -> TemplateManager.getInstance(app).getUserTemplateJson().contains("After"), 5000);

        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        View signOut = settings.findViewById(R.id.btn_f_setting_sign_out);
        // The sign-out button is visible while logged in.
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        TestSupport.idleUntil(() -> true, 0);
        assertFalse(login.isLoggedIn());
        assertEquals(app.getString(R.string.sign_out_success), ShadowToast.getTextOfLatestToast());

        // logged out: the next start does not log in again, it offers the template list (with its login form)
        ShadowDialog.reset();
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        AlertDialog[] prompt = new AlertDialog[1];
        TestSupport.idleUntil(() -> (prompt[0] = loginPrompt()) != null, 5000);
        assertFalse(login.isLoggedIn());
        prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true, 0);
        Intent next;
        // The loop runs until it reaches the TemplateActivity start, or until no starts are left.
        while ((next = shadowOf(main).getNextStartedActivity()) != null && (next.getComponent() == null
                || !TemplateActivity.class.getName().equals(next.getComponent().getClassName()))) {
            // the start's other screens (usage introduction, settings) are not this test's
        }
        assertTrue(next != null);
    }

    /**
     * Returns the first showing dialog whose message is the no-login prompt, or null; dialogs with
     * no message view are skipped.
     */
    private AlertDialog loginPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && app.getString(R.string.no_login_prompt).equals(m.getText().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
