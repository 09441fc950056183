/*
 * Seeds three dealers on the test server, opens the dealer list from the register screen's tips
 * link, and checks the rows in order. Tapping the third row must copy its register code to the
 * clipboard and show the copy toast. The seeded file is deleted at the end.
 */
package com.galmedex.label.server;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmedex.label.Activity.DealerRegisterCodeActivity;
import com.galmedex.label.Activity.RegisterActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the register screen, the dealer list shows the server's dealers; a tap copies the code. */
@RunWith(RobolectricTestRunner.class)
public class DealerCodesTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDealersAndCopiesTheTappedCode() throws Exception {
        TestSupport.awaitLicenceRefusal();
        TestSupport.seed("dealers.json", "[{\"dealerName\":\"Head office\",\"registerCode\":\"HQ-1\"},"
                + "{\"dealerName\":\"North\",\"registerCode\":\"N-100\"},{\"dealerName\":\"South\",\"registerCode\":\"S-200\"}]");

        RegisterActivity register = TestSupport.open(RegisterActivity.class, null).get();
        // The tips text is the way from the register screen into the dealer list.
        register.findViewById(R.id.tv_register_tips).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(DealerRegisterCodeActivity.class.getName(), next.getComponent().getClassName());
        DealerRegisterCodeActivity dealers = Robolectric.buildActivity(DealerRegisterCodeActivity.class, next).setup().get();

        RecyclerView list = dealers.findViewById(R.id.rv_register_code_content);
        // Waits for all three seeded dealers to be laid out.
        TestSupport.idleUntil(() -> list.getChildCount() == 3, 10000);
        assertEquals("Head office", text(list.getChildAt(0), R.id.tv_code_register_name));
        assertEquals("HQ-1", text(list.getChildAt(0), R.id.tv_code_register_code));
        assertEquals("North", text(list.getChildAt(1), R.id.tv_code_register_name));
        assertEquals("South", text(list.getChildAt(2), R.id.tv_code_register_name));

        // The third row holds South, whose code is S-200.
        list.getChildAt(2).findViewById(R.id.root).performClick();
        ClipboardManager clipboard = (ClipboardManager) dealers.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("S-200", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.idleUntil(() -> true, 0);
        assertEquals(dealers.getString(R.string.register_copy_clipboard), ShadowToast.getTextOfLatestToast());
        // Deletes the seed so later tests do not see these dealers.
        new File(TestSupport.dataDir(), "dealers.json").delete();
    }
}
