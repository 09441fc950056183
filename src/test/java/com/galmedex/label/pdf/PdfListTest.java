/*
 * Checks PDFListActivity against the PDF folder after deleting it. With one written file, the list
 * reached from the other-print menu shows exactly that row. Clicking the row finishes the list
 * with result code 101, and the returned result makes the menu start PDFPrintActivity with the
 * file's path. With the folder gone, opening the list recreates it and shows no rows.
 */
package com.galmedex.label.pdf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmedex.label.Activity.OtherPrintActivity;
import com.galmedex.label.Activity.PDFListActivity;
import com.galmedex.label.Activity.PDFPrintActivity;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** List: the PDF folder's files are listed; picking one opens the print screen with that file. */
@RunWith(RobolectricTestRunner.class)
public class PdfListTest {

    @Test
    public void pickingAListedPdfOpensThePrintScreen() throws Exception {
        File dir = PdfFiles.pdfDir();
        // Deleting the whole folder makes the row count exact, since PDFs written by other tests
        // would otherwise add rows.
        FileUtils.deleteDirectory(dir);
        File pdf = PdfFiles.write(new File(dir, "shelf.pdf"));

        Activity other = TestSupport.open(OtherPrintActivity.class, null).get();
        other.findViewById(R.id.rl_other_printf_pdf).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(PDFListActivity.class.getName(), asked.intent.getComponent().getClassName());

        // setup() takes the list through create, start and resume to a visible state, so row 0
        // already exists as a child view.
        Activity list = Robolectric.buildActivity(PDFListActivity.class, asked.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_pdf_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("shelf.pdf", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_xls_list_name)).getText().toString());
        // Here the row's own item view takes the click.
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(101, shadowOf(list).getResultCode());

        // Passing the list's code and result intent back to the menu is what triggers the start of
        // the print screen.
        shadowOf(other).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Intent print = shadowOf(other).getNextStartedActivity();
        assertEquals(PDFPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), print.getStringExtra("url"));
    }

    @Test
    public void theListMakesTheMissingPdfFolderAndShowsNoRows() throws Exception {
        File dir = PdfFiles.pdfDir();
        // The folder is removed again, so the assertion below shows that opening the list creates
        // it.
        FileUtils.deleteDirectory(dir);

        Activity list = TestSupport.open(PDFListActivity.class, null).get();

        // Only setup ran between the delete and this check, so the list screen itself recreated
        // the folder.
        assertTrue(dir.isDirectory());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_pdf_list)).getAdapter().getItemCount());
    }
}
