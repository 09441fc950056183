/*
 * Opens PDFShowActivity on a local file and on a URL served by the test server, then checks the
 * rendered page by sampling a snapshot of the PDFView. grey reads the middle row at a fraction of
 * the width. The right quarter must become light, above 200, and the left quarter dark, below 60,
 * matching the test PDF's black left half. Each snapshot is also saved as a PNG under target/pdf.
 */
package com.galmedex.label.pdf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.galmedex.label.Activity.PDFShowActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show: a PDF in the PDF folder shows its page; a remote one is downloaded with progress first, then shown. */
@RunWith(RobolectricTestRunner.class)
public class PdfShowTest {
    private static final File OUT = new File("target/pdf");

    @Test
    public void aLocalPdfShowsItsPage() throws Exception {
        File pdf = PdfFiles.write(new File(PdfFiles.pdfDir(), "shelf.pdf"));
        PDFShowActivity screen = TestSupport.open(PDFShowActivity.class, show(pdf.getAbsolutePath())).get();
        PDFView view = screen.findViewById(R.id.pdf_office);
        assertEquals(0, view.getPageCount()); // waits for the storage permission
        PdfFiles.allowStorage(screen);

        assertShowsTheRectangle(view, new File(OUT, "local.png"));
    }

    @Test
    public void aRemotePdfIsDownloadedWithProgressThenShown() throws Exception {
        PdfFiles.write(new File(TestSupport.dataDir(), "files/appExplainFile/1.2.pdf"));
        // Any cached copy from an earlier run is deleted, so the screen has to download again and
        // show its progress dialog.
        File cached = new File(PdfFiles.pdfDir(), "1.2.pdf");
        cached.delete();
        String url = TestSupport.server().url() + "files/appExplainFile/1.2.pdf";

        PDFShowActivity screen = TestSupport.open(PDFShowActivity.class, show(url)).get();
        PdfFiles.allowStorage(screen);
        // Read right after the grant: the dialog must already be showing and read 0.00%.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView percent = progress.findViewById(R.id.progress_message);
        assertTrue(progress.isShowing());
        assertEquals("0.00%", percent.getText().toString());

        PDFView view = screen.findViewById(R.id.pdf_office);
        assertShowsTheRectangle(view, new File(OUT, "remote.png"));
        assertEquals("100%", percent.getText().toString());
        assertFalse(progress.isShowing());
        // The download is kept in the PDF folder under the URL's file name.
        assertTrue(cached.length() > 0);
    }

    static void assertShowsTheRectangle(PDFView view, File png) throws Exception {
        // A page count of 1 alone is not enough: the wait also needs a light right side, showing
        // the page has actually been drawn, for up to 20 s.
        TestSupport.idleUntil(() -> view.getPageCount() == 1 && grey(draw(view), 0.75f) > 200, 20000);
        Bitmap shown = TestSupport.snapshot(view, png);
        int left = grey(shown, 0.25f);
        // left >= 0 also rules out a transparent pixel, which grey reports as -1.
        assertTrue(left >= 0 && left < 60);
    }

    private static Bitmap draw(PDFView view) {
        try {
            // A null file means the snapshot is only drawn, not saved, and checked exceptions are
            // wrapped so the method can be used inside the wait lambda.
            return TestSupport.snapshot(view, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Grey level across the middle of the view at x (a fraction of its width); -1 where nothing is drawn. */
    private static int grey(Bitmap bitmap, float x) {
        // For example, a 400-pixel-wide bitmap at x 0.25 is sampled at column 100 of the middle
        // row.
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), bitmap.getHeight() / 2);
        if (Color.alpha(pixel) != 255) {
            return -1;
        }
        // The plain mean of the three channels, from 0 for black to 255 for white.
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    private static Intent show(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), PDFShowActivity.class).putExtra("url", url);
    }
}
