/*
 * Opens the feedback form from the settings screen and submits it twice. With only the contact
 * filled in, the app refuses it with a toast. With the opinion added as well, the form is sent and
 * closes. The server's submitFeedbackInfo records must grow by one, and that record must carry the
 * typed fields.
 */
package com.galmedex.label.server;

import android.app.Activity;
import android.widget.EditText;

import com.galmedex.label.Activity.SettingActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Settings > feedback: a filled form reaches the server; an empty field is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Puts the text into the EditText with the given id.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void sendsTheFilledFormAndRefusesAnEmptyField() throws Exception {
        TestSupport.awaitLicenceRefusal();
        // Records kept from earlier tests are counted, so only new ones are checked.
        int before = TestSupport.server().records("submitFeedbackInfo").size();
        Activity settings = TestSupport.open(SettingActivity.class, null).get();
        settings.findViewById(R.id.ll_setting_feed).performClick();
        // The form is present once its submit button exists.
        TestSupport.idleUntil(() -> settings.findViewById(R.id.btn_f_setting_feed_submit) != null, 5000);

        // Only the contact is filled in, so this submit must be refused.
        type(settings, R.id.et_f_setting_feed_contact, "ann@example.org");
        settings.findViewById(R.id.btn_f_setting_feed_submit).performClick();
        TestSupport.idleUntil(() -> true, 0);
        assertEquals(settings.getString(R.string.please_improve_the_parameters), ShadowToast.getTextOfLatestToast());

        type(settings, R.id.et_f_setting_feed_opinion, "The cutter jams on 40 mm rolls.");
        settings.findViewById(R.id.btn_f_setting_feed_submit).performClick();
        // The form closing is the sign that submitting finished.
        TestSupport.idleUntil(() -> settings.findViewById(R.id.btn_f_setting_feed_submit) == null, 10000);
        assertEquals(settings.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // back on the settings page; the server got the one filled form
        assertEquals(before + 1, TestSupport.server().records("submitFeedbackInfo").size());
        // The record at the old count is the one sent by this test.
        Map<String, String> sent = TestSupport.server().records("submitFeedbackInfo").get(before);
        assertEquals("ann@example.org", sent.get("telephoneNumber"));
        assertEquals("The cutter jams on 40 mm rolls.", sent.get("feedBackInfo"));
        assertEquals("1", sent.get("feedBackTerminal"));
        assertNull(settings.findViewById(R.id.et_f_setting_feed_opinion));
    }
}
