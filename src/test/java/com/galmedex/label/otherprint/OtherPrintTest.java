/*
 * Drives the other-print menu under Robolectric, starting signed out. A tap on custom size must
 * only show a login toast. The PDF row starts PDFListActivity for a result, and the file picked
 * there is handed back through receiveResult, so the menu starts PDFPrintActivity with the file's
 * absolute path in the "url" extra. A cancelled result must start nothing. After Accounts.logIn,
 * custom size opens QuickPrintfActivity. The test logs out at the start and again in a finally
 * block, so it both starts and ends signed out.
 */
package com.galmedex.label.otherprint;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmedex.label.Activity.*;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.main.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "other print" menu: a PDF from the app's PDF folder, and custom-size labels for signed-in users. */
@RunWith(RobolectricTestRunner.class)
public class OtherPrintTest {

    @Test
    public void pdfEntryPicksAFileAndCustomSizeNeedsALogin() throws Exception {
        TestSupport.awaitLicenceRefusal();
        Application app = RuntimeEnvironment.getApplication();
        // logout(false) makes the first custom-size tap take the not-signed-in path.
        LoginManager.getInstance(app).logout(false);
        OtherPrintActivity other = TestSupport.open(OtherPrintActivity.class, null).get();

        // Custom size without a login: only a message.
        other.findViewById(R.id.rl_other_custom_printf).performClick();
        // The toast is posted to the main looper, so it is run before it is checked.
        idle();
        assertTrue(ShadowToast.showedToast(other.getString(R.string.please_login)));
        // An empty started-activity queue shows that the click went no further than the toast.
        assertNull(shadowOf(other).getNextStartedActivity());

        // PDF: the list of the PDF folder; the chosen file goes to the PDF print screen.
        File pdf = new File(AppConfig.PDF_DIR, "delivery-note.pdf");
        // The folder may not exist yet, so it is created before writing. The file holds only a PDF
        // header and end marker, because the list is checked only by the row's name text.
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        other.findViewById(R.id.rl_other_printf_pdf).performClick();
        // The test expects the request code 101 here, and the same value as the list's result code
        // further down.
        IntentForResult pick = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(PDFListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(101, pick.requestCode);
        // Robolectric does not launch the requested screen, so the test builds the list from the
        // very same intent and drives it directly.
        PDFListActivity list = Robolectric.buildActivity(PDFListActivity.class, pick.intent).setup().get();
        idle();
        RecyclerView files = list.findViewById(R.id.rv_pdf_list);
        // Only rows attached to the RecyclerView are searched. A row is matched by its
        // tv_xls_list_name text and clicked on its root view.
        for (int i = 0; i < files.getChildCount(); i++) {
            if ("delivery-note.pdf".equals(((TextView) files.getChildAt(i).findViewById(R.id.tv_xls_list_name)).getText().toString())) {
                files.getChildAt(i).findViewById(R.id.root).performClick();
            }
        }
        assertTrue(list.isFinishing());
        assertEquals(101, shadowOf(list).getResultCode());
        // Delivers the list's result code and data to the menu as the system would, which is what
        // makes it start the print screen.
        shadowOf(other).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Intent print = shadowOf(other).getNextStartedActivity();
        assertEquals(PDFPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), print.getStringExtra("url"));

        // Leaving the list without a choice starts nothing.
        while (shadowOf(other).getNextStartedActivity() != null) {
        }
        // The empty loop above drains every intent still queued. That way the null check after
        // this RESULT_CANCELED result, which carries no data, sees only what the cancel itself
        // started.
        shadowOf(other).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(other).getNextStartedActivity());

        // Custom size when signed in: the cloud label library.
        Accounts.logIn(app, "other" + System.nanoTime());
        // The nanoTime suffix gives each run its own user name, and the finally clause logs out
        // even if the assertion fails.
        try {
            other.findViewById(R.id.rl_other_custom_printf).performClick();
            // This start is read from the application's shadow, not the menu activity's.
            assertEquals(QuickPrintfActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            LoginManager.getInstance(app).logout(false);
        }
    }

    /**
     * Advances the main looper clock by 300 ms, running posted work that falls due in that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
