/*
 * Drives registration from the template picker's register button into RegisterActivity and checks
 * three attempts in order. The first has no register code and is refused locally with a toast,
 * with no account created on the test server. The second uses an unknown code, gets the server's
 * refusal, and the screen stays open. The third uses a seeded dealer code, which succeeds, closes
 * the screen and creates the account. The test then checks that the picker's login form holds the
 * new name and password and that logging in with them works.
 */
package com.galmedex.label.server;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galmedex.label.Activity.RegisterActivity;
import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register an account from the login form, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Sets the text of the EditText with this id; a view of another type would throw
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registersWithTheTypedDealerCodeThenLogsIn() throws Exception {
        TestSupport.awaitLicenceRefusal();
        LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        // Starting logged out keeps the picker on its login form and makes the later isLoggedIn
        // checks meaningful.
        login.setLoggedIn(false);
        // Two dealers are seeded, each with a register code: N-100 below is one of them, X-1 is
        // not.
        TestSupport.seed("dealers.json", "[{\"dealerName\":\"Head office\",\"registerCode\":\"HQ-1\"},"
                + "{\"dealerName\":\"North\",\"registerCode\":\"N-100\"}]");
        // System.nanoTime keeps the account name unique on the shared test server across runs.
        String name = "reg-" + System.nanoTime();

        TemplateActivity picker = TestSupport.open(TemplateActivity.class, null).get();
        picker.findViewById(R.id.btn_login_register).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real RegisterActivity, so the picker instance
        // stays available for the checks at the end.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        type(register, R.id.et_register_account_name, name);
        type(register, R.id.et_login_password, "pw-1");
        type(register, R.id.et_login_full_name, "Ann Lee");
        type(register, R.id.et_login_contact, "555-0100");
        // no register code typed: refused before any request
        register.findViewById(R.id.btn_register_confirm).performClick();
        assertEquals(register.getString(R.string.please_input_register_code), ShadowToast.getTextOfLatestToast());
        // The pause and idle give any stray request time to arrive before checking that no account
        // was created.
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true, 0);
        assertNull(TestSupport.server().userTemplates(name));

        // a code no dealer gave: the server's refusal is shown, the screen stays
        type(register, R.id.et_register_code, "X-1");
        register.findViewById(R.id.btn_register_confirm).performClick();
        // The refusal comes back asynchronously, so the test waits up to 10 seconds for its toast
        // text.
        TestSupport.idleUntil(() -> "Unknown register code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(register.isFinishing());

        type(register, R.id.et_register_code, "N-100");
        register.findViewById(R.id.btn_register_confirm).performClick();
        // Success finishes the screen; waiting on isFinishing means the toast is read only after
        // the reply was handled.
        TestSupport.idleUntil(register::isFinishing, 10000);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.server().userTemplates(name) != null);

        // the login form now holds the new account; logging in with it works
        assertEquals(name, text(picker, R.id.et_login_account_name));
        assertEquals("pw-1", text(picker, R.id.et_login_password));
        // Registering alone must not log the user in; only the login click below does.
        assertFalse(login.isLoggedIn());
        picker.findViewById(R.id.btn_login_login).performClick();
        TestSupport.idleUntil(login::isLoggedIn, 10000);
        // Logging out and deleting the seeded dealers leave the state later tests expect.
        login.logout(false);
        new File(TestSupport.dataDir(), "dealers.json").delete();
    }
}
