/*
 * Sets up a connected printer and a logged-in account, stores one cloud label whose picture is a
 * PNG with its left half black, and prints it twice from its quick print page. The test then
 * checks the commands sent to the printer (SIZE, BITMAP, PRINT) and the dot bytes of the printed
 * bitmap. The printed-count preference is the signal that printing has finished. Logging out in
 * the finally block and calling Prn.done after the test leave later tests logged out.
 */
package com.galmedex.label.print;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.QuickPrintfActivity;
import com.galmedex.label.Activity.QuickPrintfDetailsActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.main.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A label stored in the cloud label library is printed N times from its quick print page. */
@RunWith(RobolectricTestRunner.class)
public class QuickPrintDetailsTest {

    @After
    public void done() {
        // Runs after every test here, whether it passed or failed.
        Prn.done();
    }

    @Test
    public void storedLabelIsPrintedTheChosenNumberOfTimes() throws Exception {
        // The order matters for the setup: a saved printer, then the main screen, then the
        // connection, then a login. The nanoTime suffix gives each run its own account.
        Application app = Prn.app();
        Prn.savedPrinter();
        TestSupport.open(MainActivity.class, null);
        Prn.connected();
        Accounts.logIn(app, "print2-" + System.nanoTime());
        try {
            // The stored picture: 30 x 20 mm, its left half black.
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            Paint black = new Paint();
            black.setColor(Color.BLACK);
            // Fills x 0 to 150 of the 300-pixel width, which is exactly the left half.
            new Canvas(picture).drawRect(0, 0, 150, 200, black);
            // The path under the data dir matches the label's srFileUrl "quick/print2.png", so the
            // stored label finds this picture.
            File png = new File(TestSupport.dataDir(), "files/quick/print2.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A 40 x 30 mm label carrying a 30 x 20 mm image with no margin; these sizes give the
            // SIZE and BITMAP values checked below.
            TestSupport.seed("lbStorage.json", "[{\"id\":7001,\"srLableName\":\"Half\",\"srLableWidth\":40,"
                    + "\"srLableHeight\":30,\"srImageWidth\":30,\"srImageHeight\":20,\"srMargin\":0,"
                    + "\"srFileUrl\":\"quick/print2.png\",\"srPrintNum\":0,\"srUploadTime\":1700000000000,"
                    + "\"srState\":0,\"srUserId\":0,\"srTypeId\":1}]");
            // Baseline for the printed count, which rises by the number of copies once the job is
            // done.
            int already = AppPrefs.getAlready(app);

            QuickPrintfActivity quick = TestSupport.open(QuickPrintfActivity.class, null).get();
            RecyclerView rows = quick.findViewById(R.id.rv_quick_show);
            TestSupport.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return rows.getChildCount() == 1;
            }, 10000);
            // Drains any activity starts queued earlier, so the next one read is the one the row
            // tap causes.
            while (shadowOf(quick).getNextStartedActivity() != null) {
                continue;
            }
            rows.getChildAt(0).performClick();
            Intent open = shadowOf(quick).getNextStartedActivity();
            QuickPrintfDetailsActivity details = Robolectric.buildActivity(QuickPrintfDetailsActivity.class, open)
                    .setup().get();

            details.findViewById(R.id.iv_a_quick_printf_button).performClick();
            Prn.input("2");
            // Two copies were typed, so the count must grow by exactly 2.
            TestSupport.idleUntil(() -> AppPrefs.getAlready(app) == already + 2, 15000);
            assertEquals(Arrays.asList("SIZE 40,30"), Prn.commands("SIZE"));
            // 240 dots over 30 mm is 8 dots a mm, so 240 dots are 30 bytes a row, over 160 rows;
            // each side has (40 - 30) / 2 = 5 mm spare, and 5 x 8 gives the 40,40 offset.
            assertEquals(Arrays.asList("BITMAP 40,40,30,160,1,"), Prn.commands("BITMAP"));
            assertEquals(Arrays.asList("PRINT 1,2"), Prn.commands("PRINT"));

            // 240 x 160 dots, turned for the printer: the black half is on the right.
            byte[] dots = Prn.bitmaps().get(0);
            // 30 bytes a row times 160 rows.
            assertEquals(30 * 160, dots.length);
            // Start of row 80, the middle row.
            int row = 80 * 30;
            for (int i = 0; i < 30; i++) {
                // Bytes 0 to 13 must be all set bits and bytes 16 to 29 all clear; bytes 14 and 15
                // straddle the 120-dot edge, so they are compared with themselves and may hold
                // anything.
                int expected = i < 14 ? 0xFF : i > 15 ? 0x00 : dots[row + i] & 0xFF;
                assertEquals("byte " + i, expected, dots[row + i] & 0xFF);
            }
            // Half of 240 x 160 is 19200 black dots; the slack of 240 x 4 = 960 is four rows'
            // worth.
            assertTrue(Math.abs(Prn.blackDots(dots) - 240 * 160 / 2) < 240 * 4);
        } finally {
            LoginManager.getInstance(app).logout(false);
        }
    }
}
