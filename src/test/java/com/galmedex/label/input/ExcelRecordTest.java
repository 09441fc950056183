/*
 * Robolectric tests of Excel data on a label. Files are handed to XlsHandleActivity with an
 * ACTION_VIEW intent, which copies them into AppConfig.xlsDirPath. They are then bound to the
 * label through XlsListShowActivity under request code 102. The tests check the values a text
 * control or table shows as the editor's left and right arrows move between records. workbook()
 * writes the sheets with Apache POI, openWithApp() and bindFile() perform the two-step import, and
 * touch() and cut() help read the table.
 */
package com.galmedex.label.input;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.XlsHandleActivity;
import com.galmedex.label.Activity.XlsListShowActivity;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.View.LabelView.LabelView;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Excel data: import a sheet opened with the app, bind a column to a text, step through the records. */
@RunWith(RobolectricTestRunner.class)
public class ExcelRecordTest {

    private static File workbook(String name, String[]... rows) throws Exception {
        // Workbooks are written under the cache's downloads folder, from where openWithApp imports
        // them.
        File file = Editor.cache("downloads/" + name);
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Items");
            // Row r of the sheet holds rows[r], one string cell per entry. The first array is the
            // header row, and an empty string still creates a cell holding "".
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            book.write(out);
        }
        return file;
    }

    /** Opens the file with the app (XlsHandleActivity copies it into the xls folder). */
    private static void openWithApp(File file) {
        // The ACTION_VIEW intent names XlsHandleActivity and carries a file Uri. The handler must
        // show the file_to_mht_directory toast and finish once the looper has advanced 2000 ms.
        TestSupport.awaitLicenceRefusal();
        Editor.waitFor(() -> AppConfig.xlsDirPath != null, 10000);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(), XlsHandleActivity.class);
        XlsHandleActivity handler = TestSupport.open(XlsHandleActivity.class, view).get();
        assertEquals(handler.getString(R.string.file_to_mht_directory), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(handler.isFinishing());
    }

    /** Label panel "select Excel": the xls list, then the chosen file bound to the label. */
    private static void bindFile(PrintfEditActivity editor, String name) {
        ((ViewPager) editor.findViewById(R.id.vp_print_content)).setCurrentItem(2, false);
        Editor.waitFor(() -> true, 0);
        // Page 2 is shown first so the label's fragment view exists before its select-Excel entry
        // is clicked.
        editor.getLabelView().getFragment().getView().findViewById(R.id.tv_label_xls_select).performClick();
        ShadowActivity.IntentForResult request = Editor.started(editor, XlsListShowActivity.class);
        // The list screen is expected to be started for a result with request code 102.
        assertEquals(102, request.requestCode);
        XlsListShowActivity list = Robolectric.buildActivity(XlsListShowActivity.class, request.intent).setup().get();
        RecyclerView files = list.findViewById(R.id.rv_xls_list);
        // The rows are read only after at least one child is laid out, waiting up to 5000 ms.
        Editor.waitFor(() -> files.getChildCount() > 0, 5000);
        // Every laid-out row whose name equals name is clicked; names not on screen are not found.
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_xls_list_name)).getText().toString())) {
                row.findViewById(R.id.root).performClick();
            }
        }
        assertTrue(list.isFinishing());
        // The list's result is handed back to the editor under the same request intent.
        shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The list offers every file of the folder: one that is no workbook binds nothing. */
    @Test
    public void boundColumnStepsToTheNextRecord() throws Exception {
        // A CSV-like text file is imported before the workbook, so the xls list shows a file that
        // is not a workbook.
        File notes = Editor.cache("downloads/notes.txt");
        Files.write(notes.toPath(), "Name,Code\nApple,A1\n".getBytes("UTF-8"));
        openWithApp(notes);
        File sheet = workbook("stock.xlsx", new String[]{"Name", "Code"}, new String[]{"Apple", "A1"},
                new String[]{"Pear", "P2"}, new String[]{"Plum", "P3"});
        openWithApp(sheet);
        File imported = new File(AppConfig.xlsDirPath, "stock.xlsx");
        // The imported copy must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(sheet.toPath()), Files.readAllBytes(imported.toPath()));

        PrintfEditActivity editor = Editor.open();
        LabelView label = editor.getLabelView();
        View next = editor.findViewById(R.id.iv_print_edit_label_right);
        bindFile(editor, "notes.txt");
        // A failed bind changes nothing the test can wait on, so it settles for 1500 ms and then
        // expects no data and a hidden next arrow.
        Editor.settle(1500);
        assertNull(label.getXlsData());
        assertEquals(View.GONE, next.getVisibility());
        // The text control is inserted only after the failed bind, and stays the label's only
        // control.
        Editor.tool(editor, 1, editor.getString(R.string.text));
        TextControl text = Editor.controls(editor, TextControl.class).get(0);

        bindFile(editor, "stock.xlsx");
        // Waits up to 20000 ms for parsed data and the dialog that offers a table. The negative
        // button declines it, so the control count stays at 1.
        Editor.waitFor(() -> label.getCurrentXlsData() != null && ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no table
        Editor.waitFor(() -> true, 0);
        assertEquals(1, label.getControls().size());
        assertEquals(View.VISIBLE, next.getVisibility());
        // The sheet name from workbook(), "Items", is shown on the label panel.
        assertEquals("Items", ((TextView) label.getFragment().getView().findViewById(R.id.rl_label_xls_sheet_name)).getText().toString());

        View panel = Editor.select(editor, text);
        // Opens the text panel's file tab, then its column chooser. Entry 0 of the chooser is the
        // first header.
        panel.findViewById(R.id.tv_qc_f_file).performClick();
        panel.findViewById(R.id.rl_f_serialize_excel_column_name).performClick();
        Editor.waitFor(() -> true, 0);
        Editor.pick(0); // column "Name"
        // The bound text starts at the first data row, Apple.
        assertEquals("Apple", text.getText());

        // The three records are Apple, Pear and Plum. Two more presses would go past Plum, but the
        // text stops at the last record.
        next.performClick();
        assertEquals("Pear", text.getText());
        next.performClick();
        next.performClick();
        assertEquals("the last record stays", "Plum", text.getText());
        editor.findViewById(R.id.iv_print_edit_label_left).performClick();
        assertEquals("Pear", text.getText());
    }

    /** A table made from a sheet whose first column is still empty: values under their titles, the empty cell stays empty. */
    @Test
    public void tableFromASheetKeepsValuesUnderTheirTitles() throws Exception {
        // Header Note and Code, then two records whose Note cell is "".
        openWithApp(workbook("notes.xlsx", new String[]{"Note", "Code"}, new String[]{"", "A1"}, new String[]{"", "B2"}));
        PrintfEditActivity editor = Editor.open();
        LabelView label = editor.getLabelView();
        bindFile(editor, "notes.xlsx");
        Editor.waitFor(() -> label.getCurrentXlsData() != null && ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.waitFor(() -> true, 0);
        FormControl table = Editor.controls(editor, FormControl.class).get(0);
        RectF r = table.getContentRect();
        touch(label, r.centerX(), r.centerY()); // selects the table, the next touch a cell
        // The two touches hit the lower-left and lower-right quarters of the table, that is the
        // Note and Code cells of the record row under the header row.
        touch(label, r.left + r.width() / 4, r.bottom - r.height() / 4);
        assertEquals("", table.getText());
        touch(label, r.right - r.width() / 4, r.bottom - r.height() / 4);
        assertEquals("A1", table.getText());
        Bitmap first = TestSupport.snapshot(label, null);
        TestSupport.tap(editor, editor.findViewById(R.id.iv_print_edit_label_right)); // the next record
        Bitmap second = TestSupport.snapshot(label, null);
        // These values cut the two lower quarters, inset by 2 px. For a table rect (0, 0, 200,
        // 100): x = 2, y = 52, w = 96, h = 46, and the right cut starts at x + w + 4 = 102.
        int x = (int) r.left + 2, y = (int) r.centerY() + 2, w = (int) r.width() / 2 - 4, h = (int) r.height() / 2 - 4;
        // The same regions are compared before and after the next record: only the Code quarter
        // may change.
        assertFalse("the code steps on", cut(first, x + w + 4, y, w, h).sameAs(cut(second, x + w + 4, y, w, h)));
        assertTrue("the empty column stays empty", cut(first, x, y, w, h).sameAs(cut(second, x, y, w, h)));
    }

    private static Bitmap cut(Bitmap b, int x, int y, int w, int h) {
        // The region must lie inside b, or createBitmap throws.
        return Bitmap.createBitmap(b, x, y, w, h);
    }

    private static void touch(LabelView label, float x, float y) {
        // Down and up are dispatched at the same point, 40 ms apart.
        long t = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // no double tap
    }
}
