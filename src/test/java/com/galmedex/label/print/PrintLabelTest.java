/*
 * Robolectric tests that press the print buttons of the main screen and the editor, then check
 * what reached the printer. They read it back through Prn as TSPL command lines, bitmap dot data
 * and the paper counters in AppPrefs. Each test saves a paired printer, writes a one-text label
 * file and points AppPrefs at it, opens the screen, and waits in Prn.connected for both info
 * queries to be answered before clicking. labelOn holds off the first click until the label is
 * loaded and measured, and done drops the link after every test so none inherits a connection.
 */
package com.galmedex.label.print;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmedex.label.Activity.MainActivity;
import com.galmedex.label.Activity.PrintfBlueListActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.AppPrefs;
import com.printer.bluetooth.sdk.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Print the shown label from the main screen and from the editor, N copies or a serial run. */
@RunWith(RobolectricTestRunner.class)
public class PrintLabelTest {

    /**
     * Waits up to ten seconds for the view to hold exactly one control and to have a width, which
     * shows that the label file written by Prn.label has been loaded and laid out.
     */
    private static LabelView labelOn(android.app.Activity screen, int id) {
        LabelView label = screen.findViewById(id);
        TestSupport.idleUntil(() -> label.getControls().size() == 1 && label.getWidth() > 0, 10000);
        return label;
    }

    /**
     * The cast and index 0 rely on each label written here holding a single text control; its base
     * text is what the serial values are compared against.
     */
    private static String text(LabelView label) {
        return ((TextControl) label.getControls().get(0)).getBase();
    }

    @After
    public void done() {
        Prn.done();
    }

    @Test
    public void mainScreenPrintsCopiesAndASerialRunAndCountsPaper() throws Exception {
        Application app = Prn.app();
        Prn.savedPrinter();
        File file = Prn.label("Serial", "A001", "A001", "A002", "A003");
        AppPrefs.setLabelName(app, file.getAbsolutePath());
        // The counters are read before printing so the checks below are relative: the printed
        // count rises and the remaining paper falls by the number of labels sent, whatever earlier
        // runs left in the preferences.
        int already = AppPrefs.getAlready(app);
        int surplus = AppPrefs.getSurplus(app);

        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        Prn.connected();
        LabelView label = labelOn(main, R.id.label_view);

        // Ordinary print, 3 copies: one bitmap, printed 3 times.
        main.findViewById(R.id.iv_main_print_label).performClick();
        // Row 0 of the print choice is the ordinary print, and the typed 3 is the copy count.
        Prn.pick(0);
        Prn.input("3");
        TestSupport.idleUntil(() -> Prn.commands("PRINT").size() == 1 && AppPrefs.getAlready(app) == already + 3, 10000);
        // In TSPL, PRINT 1,3 asks for one set of three copies, so the label is rendered once
        // rather than three times.
        assertEquals("PRINT 1,3", Prn.commands("PRINT").get(0));
        assertEquals("SIZE 40,30", Prn.commands("SIZE").get(0));
        byte[] copy = Prn.bitmaps().get(0);
        assertEquals(40 * 240, copy.length); // 320 x 240 dots, 8 dots a byte
        // A 0 bit is a black dot, so more than 300 of them shows the text was drawn and the bitmap
        // is not blank.
        assertTrue(Prn.blackDots(copy) > 300);
        assertEquals(surplus - 3, AppPrefs.getSurplus(app));

        // Serial run, count from the serial values: three different labels, one print each.
        main.findViewById(R.id.iv_main_print_label).performClick();
        // Row 1 starts a serial run; the positive answer takes the count from the three serial
        // values, while the editor test below answers negative and types a count.
        Prn.pick(1);
        Prn.answer(DialogInterface.BUTTON_POSITIVE);
        // Three copies plus three run labels give six.
        TestSupport.idleUntil(() -> AppPrefs.getAlready(app) == already + 6, 15000);
        // The first entry is the earlier copy job; each run label goes out as its own PRINT 1,1.
        assertEquals(Arrays.asList("PRINT 1,3", "PRINT 1,1", "PRINT 1,1", "PRINT 1,1"), Prn.commands("PRINT"));
        // Index 0 is the copy job's bitmap, so indexes 1 to 3 are the run: A001, A002 and A003 in
        // order.
        List<byte[]> run = Prn.bitmaps().subList(1, 4);
        // The run's first label equals the earlier copy because the shown text A001 is also the
        // first serial value.
        assertArrayEquals(copy, run.get(0));
        assertFalse(Arrays.equals(run.get(0), run.get(1)));
        assertFalse(Arrays.equals(run.get(1), run.get(2)));
        assertFalse(Arrays.equals(run.get(0), run.get(2)));
        assertEquals(surplus - 6, AppPrefs.getSurplus(app));
        // After the run the view is expected to show A001 again, not the last value printed.
        TestSupport.idleUntil(() -> "A001".equals(text(label)), 5000);
    }

    @Test
    public void editorSerialRunStepsTheWayTheRecordArrowDoes() throws Exception {
        Application app = Prn.app();
        Prn.savedPrinter();
        AppPrefs.setLabelName(app, Prn.label("Run", "B01", "B01", "B02", "B03").getAbsolutePath());
        // The main screen is opened first because it connects the saved printer; the editor then
        // opens with the isGetStorage extra and is expected to show that same saved label.
        TestSupport.open(MainActivity.class, null);
        Prn.connected();
        PrintfEditActivity editor = TestSupport.open(PrintfEditActivity.class,
                new Intent(app, PrintfEditActivity.class).putExtra("isGetStorage", true)).get();
        LabelView label = labelOn(editor, R.id.label_view);

        // Serial run with a typed count of 2.
        editor.findViewById(R.id.iv_edit_print).performClick();
        Prn.pick(1);
        // The negative answer leads to the count popup, where 2 limits the run to B01 and B02.
        Prn.answer(DialogInterface.BUTTON_NEGATIVE);
        Prn.input("2");
        // Both run labels are sent, and the view shows the first value again.
        TestSupport.idleUntil(() -> Prn.commands("PRINT").size() == 2 && "B01".equals(text(label)), 15000);

        // The record arrow steps the label to its second value; printed, it matches the run's second label.
        editor.findViewById(R.id.iv_print_edit_label_right).performClick();
        assertEquals("B02", text(label));
        editor.findViewById(R.id.iv_edit_print).performClick();
        // An ordinary single copy of the stepped label, which makes a third PRINT.
        Prn.pick(0);
        Prn.input("1");
        TestSupport.idleUntil(() -> Prn.commands("PRINT").size() == 3, 10000);
        List<byte[]> sent = Prn.bitmaps();
        assertFalse(Arrays.equals(sent.get(0), sent.get(1)));
        // Bitmap 1 is the run's B02 label and bitmap 2 is the arrow-stepped print, so equal data
        // shows both paths render the same step; bitmap 0, which holds B01, differs.
        assertArrayEquals(sent.get(1), sent.get(2));
    }

    @Test
    public void emptyOrBadCountIsRefusedAndWithoutPrinterTheListOpens() throws Exception {
        Application app = Prn.app();
        Prn.savedPrinter();
        AppPrefs.setLabelName(app, Prn.label("Plain", "C1").getAbsolutePath());
        MainActivity main = TestSupport.open(MainActivity.class, null).get();
        Prn.connected();
        labelOn(main, R.id.label_view);

        main.findViewById(R.id.iv_main_print_label).performClick();
        Prn.pick(0);
        // An empty count leaves the popup open and shows a prompt toast.
        Prn.input("");
        assertTrue(Prn.inputShowing());
        assertEquals(app.getString(R.string.please_improve_the_parameters), ShadowToast.getTextOfLatestToast());
        // A non-number closes the popup with an error toast and starts no print.
        Prn.input("two");
        assertFalse(Prn.inputShowing());
        assertEquals(app.getString(R.string.abnormal_data), ShadowToast.getTextOfLatestToast());
        // The pause and the looper drain give any print started in the background time to reach
        // the printer before checking that nothing was sent.
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true, 0);
        assertTrue(Prn.commands("PRINT").isEmpty());
        assertTrue(Prn.bitmaps().isEmpty());

        // The printer goes away: printing sends the user to the printer list.
        BluetoothPrinter.current().loseConnection();
        // Lets the app handle the lost link before the button is pressed.
        TestSupport.idleUntil(() -> true, 0);
        // Drains activity starts recorded earlier, so the next one read is the one caused by the
        // click below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        main.findViewById(R.id.iv_main_print_label).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintfBlueListActivity.class.getName(), next.getComponent().getClassName());
    }
}
