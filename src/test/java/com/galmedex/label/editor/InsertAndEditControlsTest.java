/*
 * Inserts each control kind from the insert tools and edits it through its property panel,
 * checking both the model values and the drawn bitmap. A new 60 by 40 editor is opened before
 * every test, so tests share no state. Serial tests cover number sequences, a cut range inside
 * non-numeric text, values beyond the int range, time stepping and values read from a text file.
 * They also check that serial settings survive reselection and a save and reopen. Bitmaps taken
 * before and after an edit show that the change reached the canvas as well as the model.
 */
package com.galmedex.label.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.DateTimeControl;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.LineControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.serialize.SerializeBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Insert each control kind from the insert tools and edit it in its panel. */
@RunWith(RobolectricTestRunner.class)
public class InsertAndEditControlsTest {
    /**
     * Editor under test; replaced before each test so no control or undo history carries over.
     */
    private Editor e;

    @Before
    public void openEditor() {
        e = Editor.open(Editor.sized("Panels", "60", "40"));
    }

    @Test
    public void textPanelEditsTextAndSerial() throws Exception {
        // Insert index 0 gives a text control, and each later test casts the index it uses to its
        // control class.
        TextControl t = e.insert(0, TextControl.class);
        e.typeContent(t, "12");
        Bitmap before = e.drawn();
        float size = t.getTEXT_SIZE();
        e.click(R.id.tv_f_text_add_size);
        // The size button raises the text size from whatever the default was, so only the
        // direction is checked.
        assertTrue(t.getTEXT_SIZE() > size);
        e.click(R.id.iv_label_bold);
        assertEquals(1, t.getIsBold());
        e.click(R.id.tv_tc_f_show_right);
        assertEquals(t.RIGHT, t.getSHOW_TYPE());
        e.click(R.id.tv_f_text_add);
        assertTrue(t.getWORD_SPACE() > 0);
        float spacing = t.getSPACING();
        e.click(R.id.tv_f_text_tow);
        // Zero tolerance: any change in line spacing passes, but no change fails.
        assertNotEquals(spacing, t.getSPACING(), 0);

        e.click(R.id.tv_qc_f_change);
        // Count 3 and step 5 from the start value 12 give 12, 17, 22.
        e.input(R.id.rl_serialize_f_number, "3");
        e.input(R.id.rl_serialize_f_amount, "5");
        SerializeBase serial = t.getSerializeBase();
        assertEquals(SerializeBase.SerializeType.SEQUENCE, serial.getType());
        assertEquals(Arrays.asList("12", "17", "22"), serial.getValues());
        assertFalse(before.sameAs(e.drawn()));

        // File mode: the txt-file row shows, and a picked file's lines become the serial values.
        e.click(R.id.tv_qc_f_file);
        assertEquals(View.VISIBLE, e.panel().findViewById(R.id.rl_serialize_f_file).getVisibility());
        File txt = new File(e.activity.getCacheDir(), "serial.txt");
        Files.write(txt.toPath(), Arrays.asList("A-1", "A-2"), StandardCharsets.UTF_8);
        e.click(R.id.tv_serialize_f_select_file);
        // The picker's result is faked with a paths extra holding one file; its two lines set the
        // type to FILE, and the first line becomes the shown text.
        e.answer("com.leon.lfilepickerlibrary.ui.LFilePickerActivity",
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(txt.getPath()))));
        assertEquals(SerializeBase.SerializeType.FILE, t.getSerializeBase().getType());
        assertEquals(Arrays.asList("A-1", "A-2"), t.getSerializeBase().getValues());
        assertEquals("A-1", t.getText());
    }

    @Test
    public void serialOnNonNumericTextAsksForCutRangeAndKeepsAcrossReselectAndReload() {
        TextControl t = e.insert(0, TextControl.class);
        e.typeContent(t, "AB5C");
        e.click(R.id.tv_qc_f_change);
        // Text with letters is refused as a plain sequence: a toast asks for a cut range and no
        // serial is attached.
        assertEquals(e.activity.getString(R.string.content_no_serialize), ShadowToast.getTextOfLatestToast());
        assertNull(t.getSerializeBase());
        // Range 5,2 does not fit the four-character text, so it is rejected and the serial stays
        // unset.
        Editor.confirm("5,2");
        assertEquals(e.activity.getString(R.string.data_position_over), ShadowToast.getTextOfLatestToast());
        assertNull(t.getSerializeBase());
        e.click(R.id.tv_qc_f_change);
        Editor.confirm("");
        // An empty range reopens the range popup as a text field rather than closing it.
        EditText range = shadowOf(e.activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_pop);
        assertTrue(range.isShown());
        assertEquals(InputType.TYPE_CLASS_TEXT, range.getInputType());
        // Range 3,4 covers the 5 in AB5C, so count 2 with step 1 gives AB5C then AB6C.
        Editor.confirm("3,4");
        e.input(R.id.rl_serialize_f_number, "2");
        e.input(R.id.rl_serialize_f_amount, "1");
        assertEquals(Arrays.asList("AB5C", "AB6C"), t.getSerializeBase().getValues());

        // Another element takes the panel; back on the text, the count still reaches the label.
        e.insert(6, RectangleControl.class);
        // Selecting the rectangle hands the panel to it; tapping the text again must rebind the
        // panel, or the new count would miss this label.
        e.tap(t);
        e.input(R.id.rl_serialize_f_number, "3");
        assertEquals(Arrays.asList("AB5C", "AB6C", "AB7C"), t.getSerializeBase().getValues());

        // The stored label keeps type SEQUENCE and all three values.
        Editor stored = e.saveAndReopen(2);
        SerializeEditor reloaded = (SerializeEditor) stored.label.getControls().get(0);
        assertEquals(SerializeBase.SerializeType.SEQUENCE, reloaded.getSerializeBase().getType());
        assertEquals(Arrays.asList("AB5C", "AB6C", "AB7C"), reloaded.getSerializeBase().getValues());

        // Reopened, the cut range is asked again; the step is read back from the saved values.
        stored.tap((TextControl) reloaded);
        stored.panel();
        Editor.confirm("3,4");
        assertEquals("1", ((TextView) stored.panel().findViewById(R.id.tv_serialize_f_change_amount_text)).getText().toString());
        stored.input(R.id.rl_serialize_f_number, "4");
        assertEquals(Arrays.asList("AB5C", "AB6C", "AB7C", "AB8C"), reloaded.getSerializeBase().getValues());
    }

    @Test
    public void serialPastTheIntRangeKeepsItsStepWhenReopened() {
        TextControl t = e.insert(0, TextControl.class);
        // 20240101001 is larger than 2147483647, so the sequence has to work beyond int.
        e.typeContent(t, "20240101001");
        e.click(R.id.tv_qc_f_change);
        e.input(R.id.rl_serialize_f_number, "2");
        e.input(R.id.rl_serialize_f_amount, "1");
        Editor stored = e.saveAndReopen(1);
        TextControl reloaded = (TextControl) stored.label.getControls().get(0);
        stored.tap(reloaded);
        // The step read back after reopening is still 1, and the sequence continues at 002 and 003
        // with no overflow.
        assertEquals("1", ((TextView) stored.panel().findViewById(R.id.tv_serialize_f_change_amount_text)).getText().toString());
        stored.input(R.id.rl_serialize_f_number, "3");
        assertEquals(Arrays.asList("20240101001", "20240101002", "20240101003"), reloaded.getSerializeBase().getValues());
    }

    @Test
    public void timeSerialStepsByADayOverAMonthOfCopies() {
        TextControl t = e.insert(0, TextControl.class);
        e.typeContent(t, "2024-01-01 08:00:00");
        e.click(R.id.tv_qc_f_change);
        e.input(R.id.rl_serialize_f_number, "30");
        // A step of 86400 seconds is one day. Entry 29 of 30 is 29 days after January 1, which is
        // January 30, with the time of day unchanged.
        e.input(R.id.rl_serialize_f_amount, "86400");
        assertEquals("2024-01-30 08:00:00", t.getSerializeBase().getValues().get(29));
    }

    @Test
    public void barCodePanelEditsTypeTextAndSize() {
        BarCodeControl c = e.insert(1, BarCodeControl.class);
        Bitmap before = e.drawn();
        e.click(R.id.rl_f_qc_adjust);
        // The second entry of the type list is CODE_39; both the control and the panel's type
        // label follow it.
        e.pick(1);
        assertEquals("CODE_39", c.getCurrentType());
        assertEquals("CODE_39", ((TextView) e.panel().findViewById(R.id.tv_f_qc_current_type)).getText().toString());
        e.click(R.id.tv_qc_f_left);
        assertEquals(BarCodeControl.TEXT_LEFT, c.getTEXT_STATE());
        e.input(R.id.rl_qc_f_typeface_size, "14");
        assertEquals(14, c.getTEXT_SIZE());
        Bitmap withText = e.drawn();
        assertFalse(before.sameAs(withText));
        // Hiding the text changes the drawing again, so text position and size really reach the
        // canvas.
        e.click(R.id.tv_qc_f_no_text);
        assertEquals(BarCodeControl.NO_TEXT, c.getDRAW_TEXT_POSITION());
        assertFalse(withText.sameAs(e.drawn()));
    }

    @Test
    public void qrPanelEditsLevelAndType() {
        QrCodeControl c = e.insert(2, QrCodeControl.class);
        e.typeContent(c, "https://example.org/label");
        assertEquals("https://example.org/label", c.getText());
        Bitmap before = e.drawn();
        // Low error correction is level 0, and it redraws the code differently from the default.
        e.click(R.id.tv_qr_level_low);
        assertEquals(0, c.getERROR_LEVEL());
        Bitmap low = e.drawn();
        assertFalse(before.sameAs(low));
        e.click(R.id.rl_f_qr_adjust);
        // The second entry of the code type list is DATA_MATRIX.
        e.pick(1);
        assertEquals("DATA_MATRIX", c.getCurrentType());
        assertFalse(low.sameAs(e.drawn()));
    }

    @Test
    public void linePanelEditsWidthAndDirection() {
        LineControl c = e.insert(5, LineControl.class);
        Bitmap before = e.drawn();
        // For a horizontal line the height row sets the thickness in millimetres, within 0.05.
        e.input(R.id.rl_qr_chang_h, "2");
        assertEquals(2f, c.getTrueH(), 0.05f);
        Bitmap thick = e.drawn();
        assertFalse(before.sameAs(thick));
        e.click(R.id.tv_f_line_vertical);
        // Turning it vertical moves the 2 mm thickness from height to width.
        assertEquals(LineControl.VERTICAL, c.getPosition());
        assertEquals(2f, c.getTrueW(), 0.05f);
        assertFalse(thick.sameAs(e.drawn()));
    }

    @Test
    public void rectanglePanelEditsSizeAndRotation() {
        RectangleControl c = e.insert(6, RectangleControl.class);
        Bitmap before = e.drawn();
        e.input(R.id.rl_qr_chang_w, "30");
        assertEquals(30f, c.getTrueW(), 0.05f);
        e.click(R.id.tv_f_base_ninety);
        // The ninety button sets an absolute rotation of 90, not a relative turn.
        assertEquals(90, c.getRotate(), 0);
        assertFalse(before.sameAs(e.drawn()));
    }

    @Test
    public void tablePanelEditsRowsAndColumns() {
        FormControl c = e.insert(7, FormControl.class);
        // Row and column counts are read first, so the checks stay relative to the default table.
        int rows = c.getRow(), columns = c.getColumn();
        Bitmap before = e.drawn();
        e.click(R.id.tv_f_form_row_add);
        e.click(R.id.tv_f_form_column_add);
        e.click(R.id.tv_f_form_column_add);
        // Two column adds and one remove leave one extra column; one row add leaves one extra row.
        e.click(R.id.tv_f_form_column_less);
        assertEquals(rows + 1, c.getRow());
        assertEquals(columns + 1, c.getColumn());
        assertEquals(String.valueOf(rows + 1), ((TextView) e.panel().findViewById(R.id.tv_f_row)).getText().toString());
        assertFalse(before.sameAs(e.drawn()));

        // Eleven rows, then ten: a double tap on the foot of the last row edits that row.
        View add = e.panel().findViewById(R.id.tv_f_form_row_add), less = e.panel().findViewById(R.id.tv_f_form_row_less);
        // The rows buttons may sit below the visible panel, so they are scrolled into view before
        // real taps.
        add.requestRectangleOnScreen(new Rect(0, 0, add.getWidth(), add.getHeight()), true); // the user scrolls to the rows
        Editor.idle();
        for (int i = 0; i < 7; i++) {
            TestSupport.tap(e.activity, add);
        }
        TestSupport.tap(e.activity, less);
        // The start count was 3: 3 + 1 + 7 - 1 gives the 10 rows asserted.
        assertEquals(10, c.getRow());
        // The point lies 10 px inside the bottom-left corner of the content, which is in the last
        // row.
        float x = c.getContentRect().left + 10, y = c.getContentRect().bottom - 10;
        long t = SystemClock.uptimeMillis();
        // Two down and up pairs 80 ms apart form a double tap on that row, which opens its content
        // editor.
        e.touchAt(t, t, MotionEvent.ACTION_DOWN, x, y);
        e.touchAt(t, t + 30, MotionEvent.ACTION_UP, x, y);
        e.touchAt(t + 80, t + 80, MotionEvent.ACTION_DOWN, x, y);
        e.touchAt(t + 80, t + 110, MotionEvent.ACTION_UP, x, y);
        Editor.idle();
        ((EditText) e.activity.findViewById(R.id.et_print_content)).setText("Z");
        // Typing in the print content field writes straight into the table's text.
        assertEquals("Z", c.getText());
    }

    @Test
    public void dateTimePanelEditsFormatAndDay() {
        DateTimeControl c = e.insert(8, DateTimeControl.class);
        String shown = c.getText();
        Bitmap before = e.drawn();
        e.click(R.id.iv_label_is_update);
        assertTrue(c.isUpdateTime());
        e.click(R.id.rl_f_data_format);
        e.pick(1);
        assertEquals(c.getDataFormat().get(1), c.getCurrentDataFormat());
        e.click(R.id.tv_f_data_add_day);
        assertEquals(1, c.getDay());
        assertNotEquals(shown, c.getText());
        assertFalse(before.sameAs(e.drawn()));
    }

    @Test
    public void dateRowsRedoAndModeShowTheChangeJustMade() {
        // A date format chosen with auto update off rebuilds the label's date text.
        DateTimeControl date = e.insert(8, DateTimeControl.class);
        // A new date starts with auto update off, so choosing a format has to rebuild the text
        // itself.
        assertFalse(date.isUpdateTime());
        e.click(R.id.rl_f_data_format);
        e.pick(10);
        // Today's date in format 10, followed by a space, must begin the text; the part after the
        // space is not checked.
        String day = new SimpleDateFormat(date.getDataFormat().get(10), Locale.getDefault()).format(new Date());
        assertTrue(date.getText(), date.getText().startsWith(day + " "));

        // A typed left shows in the left row at once.
        e.input(R.id.rl_qr_chang_left, "5");
        // The left row shows the control's stored left plus " mm", so the typed value shows at
        // once.
        assertEquals(date.getTrueLeft() + " mm", ((TextView) e.panel().findViewById(R.id.tv_f_base_left_show)).getText().toString());

        // Undo greyed with its stack empty leaves redo, now possible, as it is.
        e.activity.findViewById(R.id.iv_edit_delete).performClick();
        // One delete and one undo empty the undo stack, greying undo, while redo shows no tint
        // because it can now act.
        e.activity.findViewById(R.id.iv_edit_undo).performClick();
        assertFalse(e.activity.findViewById(R.id.iv_edit_undo).isEnabled());
        assertNull(((ImageView) e.activity.findViewById(R.id.iv_edit_redo)).getDrawable().getColorFilter());

        // Entering multi mode says so.
        e.tool(0, 8);
        // Switching to multi mode shows the current_more toast.
        assertEquals(e.activity.getString(R.string.current_more), ShadowToast.getTextOfLatestToast());
    }
}
