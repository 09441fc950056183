/*
 * Checks that the main screen shows the push message from the seeded pushInfo.json on the first
 * start, hides it on a second start while the content is unchanged, and shows it again once the
 * content changes. startMain opens the main screen and waits for its start-up requests. It then
 * collects the message text of only those dialogs that are still showing.
 */
package com.galmedex.label.server;

import android.app.Dialog;
import android.widget.TextView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen shows the server's push message once, and again only when it changes. */
@RunWith(RobolectricTestRunner.class)
public class PushInfoTest {

    /** Opens the main screen and returns the messages of the dialogs it showed. */
    private static List<String> startMain() throws Exception {
        // Without this reset, dialogs from the earlier start would still be listed and the "not
        // again" check would fail.
        ShadowDialog.reset();
        TestSupport.open(MainActivity.class, null);
        Thread.sleep(1500); // the push request and the start's other requests answer
        TestSupport.idleUntil(() -> true, 0);
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Dialogs already dismissed, or with no standard message view, are left out.
            if (message != null && d.isShowing()) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    @Test
    public void showsANewMessageOnceAndNotAgainWhileUnchanged() throws Exception {
        TestSupport.awaitLicenceRefusal();
        TestSupport.seed("pushInfo.json", "{\"default\":{\"msg\":\"\",\"content\":\"New rolls for (App)\\r\\nin stock\"}}");

        List<String> first = startMain();
        // The seeded content holds the (App) token; the test expects it shown as Label, with the
        // CRLF line break kept.
        assertTrue(first.toString(), first.contains("New rolls for Label\r\nin stock"));
        List<String> again = startMain();
        // Matching by prefix finds the message however the token is rendered, so zero means the
        // unchanged content was not shown again.
        assertEquals(again.toString(), 0, count(again, "New rolls"));

        // Changed content counts as a new message, so it shows even though an earlier one was
        // already seen.
        TestSupport.seed("pushInfo.json", "{\"default\":{\"msg\":\"\",\"content\":\"Spring prices\"}}");
        assertTrue(startMain().contains("Spring prices"));
        // Removing the seeded file keeps later tests from getting this push message.
        new File(TestSupport.dataDir(), "pushInfo.json").delete();
    }

    /**
     * Returns how many messages start with the prefix; an empty list gives 0.
     */
    private static int count(List<String> messages, String prefix) {
        int n = 0;
        for (String m : messages) {
            n += m.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
