package com.galmedex.label.pdf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Test PDFs made with PDFBox: one 200 x 100 pt page whose left half is a black rectangle. */
final class PdfFiles {
    private PdfFiles() {
    }

    static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.setNonStrokingColor(0f, 0f, 0f);
                content.addRect(0, 0, 100, 100);
                content.fill();
            }
            doc.save(file);
        }
        return file;
    }

    /** The app's PDF folder, once this run's start has set it (the field outlives each test's app). */
    static File pdfDir() {
        TestSupport.awaitLicenceRefusal();
        String root = Environment.getExternalStoragePublicDirectory("").getPath();
        TestSupport.idleUntil(() -> AppConfig.PDF_DIR != null && AppConfig.PDF_DIR.startsWith(root), 10000);
        return new File(AppConfig.PDF_DIR);
    }

    /** The user answers the storage permission request (42042) of a PDF screen with "allow". */
    static void allowStorage(Activity screen) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(42042, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
    }
}
