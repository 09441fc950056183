/*
 * Sends PDFHandleActivity an ACTION_VIEW intent for a file URI and checks what ends up in the PDF
 * folder. A readable PDF must be copied there byte for byte under its own name, with a success
 * toast. A missing file, or one inside the app's data directory, must get the invalid-file toast
 * and leave no copy. In every case the screen must finish.
 */
package com.galmedex.label.pdf;

import android.content.Intent;
import android.net.Uri;

import com.galmedex.label.Activity.PDFHandleActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Import: a PDF opened with the app (VIEW to PDFHandleActivity) is copied into the PDF folder. */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest {

    @Test
    public void aPdfOpenedWithTheAppIsCopiedIntoThePdfFolder() throws Exception {
        // pdfDir waits until AppConfig.PDF_DIR lies under external storage, so the copy is looked
        // for where the app writes it.
        File dir = PdfFiles.pdfDir();
        File download = PdfFiles.write(Files.createTempDirectory("Download").resolve("price-list.pdf").toFile());

        PDFHandleActivity screen = TestSupport.open(PDFHandleActivity.class, view(Uri.fromFile(download))).get();
        // An always-true condition with zero wait just drains pending main-looper work, so the
        // copy and toast happen before the checks.
        TestSupport.idleUntil(() -> true, 0);

        File copy = new File(dir, "price-list.pdf");
        assertArrayEquals(Files.readAllBytes(download.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(text(R.string.file_to_mht_directory_pfd), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFileThatCannotBeReadIsRefused() throws Exception {
        File dir = PdfFiles.pdfDir();
        File missing = new File(Files.createTempDirectory("Download").toFile(), "gone.pdf");
        // own is a valid PDF, so its refusal can only come from its location under the
        // application's dataDir.
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files/own.pdf");
        PdfFiles.write(own);

        for (File file : new File[]{missing, own}) {
            // Clearing toasts makes the latest-toast check read this file's toast, not the one
            // from the previous pass.
            ShadowToast.reset();
            PDFHandleActivity screen = TestSupport.open(PDFHandleActivity.class, view(Uri.fromFile(file))).get();
            TestSupport.idleUntil(() -> true, 0);
            assertEquals(text(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
            // The copy would keep the source name, so its absence under that name shows nothing
            // was imported.
            assertFalse(new File(dir, file.getName()).exists());
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * The explicit class sends the intent straight to PDFHandleActivity, while the data and type
     * carry the file URI and application/pdf.
     */
    private static Intent view(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setClass(RuntimeEnvironment.getApplication(), PDFHandleActivity.class);
        return intent;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
