/*
 * Drives the label editor through its file tools, selection modes and leave prompt, checking both
 * the label model and the visible buttons after each step. Each test opens its own editor through
 * the Editor helper. It acts only through clicks, tool indexes and dialog buttons, then reads back
 * controls, mode, name and saved files. The first test runs in a set order: later steps depend on
 * the controls, lock state and undo history built up by earlier ones.
 */
package com.galmedex.label.editor;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.TemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file tools, undo/redo/delete, and the unsaved-changes prompt on leaving. */
@RunWith(RobolectricTestRunner.class)
public class FileToolsTest {

    @Test
    public void copyLockDeleteUndoRedoModeAndNew() {
        Editor e = Editor.open(Editor.sized("Tools", "60", "40"));
        ImageView delete = e.activity.findViewById(R.id.iv_edit_delete);
        // With nothing selected, delete is disabled and tinted with edit_no_select under MULTIPLY;
        // the check compares a freshly built filter with the drawable's filter by equality.
        assertFalse(delete.isEnabled());
        assertEquals(new PorterDuffColorFilter(e.activity.getResources().getColor(R.color.edit_no_select), PorterDuff.Mode.MULTIPLY),
                delete.getDrawable().getColorFilter());
        TextControl text = e.insert(0, TextControl.class);
        assertTrue(delete.isEnabled());
        // Tool index 4 on page 0 duplicates the selection, so the one text becomes two controls.
        e.tool(0, 4);
        assertEquals(2, e.label.getControls().size());

        // Tool index 5 locks the selected text: moving is turned off and the tool item at index 5
        // now reads as unlock.
        e.tool(0, 5);
        assertFalse(text.isHasMoveLabelPermissions());
        assertEquals(e.activity.getString(R.string.un_lock), e.activity.getLabelItems().get(5).getDesc());

        // Index 1 is the duplicate made above, so deleting it leaves only the original, locked
        // text.
        LabelControl copy = e.label.getControls().get(1);
        e.tap(copy);
        assertTrue(e.activity.findViewById(R.id.iv_edit_delete).isEnabled());
        e.activity.findViewById(R.id.iv_edit_delete).performClick();
        assertEquals(1, e.label.getControls().size());
        assertTrue(e.activity.findViewById(R.id.iv_edit_undo).isEnabled());
        // Undo puts the deleted duplicate back into the control list, and redo removes it again,
        // leaving one text.
        e.activity.findViewById(R.id.iv_edit_undo).performClick();
        assertTrue(e.label.getControls().contains(copy));
        e.activity.findViewById(R.id.iv_edit_redo).performClick();
        assertFalse(e.label.getControls().contains(copy));

        // Multi select: both taps stay selected, and copy duplicates both.
        RectangleControl rect = e.insert(6, RectangleControl.class);
        // Tool index 8 toggles the selection mode: the first press gives MODE_FREE, the next gives
        // MODE_SINGLE.
        e.tool(0, 8);
        assertEquals(LabelView.MODE_FREE, e.label.getMODE());
        e.tap(text);
        e.tap(rect);
        assertTrue(text.isSelect() && rect.isSelect());
        // With text and rectangle both selected, copying duplicates both, so 2 controls become 4.
        e.tool(0, 4);
        assertEquals(4, e.label.getControls().size());
        e.tool(0, 8);
        assertEquals(LabelView.MODE_SINGLE, e.label.getMODE());

        // New: "do not save" clears the label; with storage allowed it is named from the label number.
        shadowOf(e.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        e.tool(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        assertEquals(0, e.label.getControls().size());
        // The actual name is the failure message, so a wrong prefix shows what was generated.
        assertTrue(e.label.getName(), e.label.getName().startsWith(e.activity.getString(R.string.new_label) + "_"));
    }

    @Test
    public void saveAsListsTheFoldersItWritesTo() {
        Editor e = Editor.open(Editor.sized("Tools", "60", "40"));
        // Two user folders, Shop then Home, so the save-as list should have exactly two rows with
        // Home at index 1.
        TemplateManager.getInstance(e.activity).updateUserTemplates("[{\"Shop\":[]},{\"Home\":[]}]");
        e.insert(0, TextControl.class);
        // Tool index 3 is save-as; it first asks which folder to write to.
        e.tool(0, 3);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Home", rows.getAdapter().getItem(1).toString());
        // Picks Home, then names the file Kitchen in the following prompt.
        e.pick(1);
        Editor.confirm("Kitchen");
        // Saving finishes later, so the test idles for up to 10000 ms until the label has a path.
        TestSupport.idleUntil(() -> e.label.getPath() != null, 10000);
        File saved = new File(e.label.getPath());
        // The written file sits in the Home folder under templateDir, and the label takes the
        // typed name.
        assertEquals(new File(AppConfig.templateDir, "Home"), saved.getParentFile().getAbsoluteFile());
        assertTrue(saved.isFile());
        assertEquals("Kitchen", e.label.getName());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        Editor e = Editor.open(Editor.sized("Leave", "60", "40"));
        e.insert(0, TextControl.class);
        // Any insert marks the label as needing a save, which is what makes leaving ask first.
        assertTrue(e.label.isNeedSave());
        e.activity.findViewById(R.id.tv_edit_back).performClick();
        Editor.idle();
        // Back does not finish the activity while changes are unsaved; a dialog is shown instead.
        assertFalse(e.activity.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button saves, then finishes; AppPrefs' label name then holds the path of
        // the written file.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> e.activity.isFinishing(), 10000);
        assertTrue(new File(AppPrefs.getLabelName(e.activity)).isFile());

        Editor drop = Editor.open(Editor.sized("Drop", "60", "40"));
        drop.insert(0, TextControl.class);
        drop.activity.onBackPressed();
        Editor.idle();
        AlertDialog dropAsk = (AlertDialog) ShadowDialog.getLatestDialog();
        // A fresh editor shows its own prompt, not the one answered above.
        assertTrue(dropAsk != ask && dropAsk.isShowing());
        dropAsk.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        assertTrue(drop.activity.isFinishing());
        // The negative button leaves without saving, so the label still reports unsaved changes.
        assertTrue(drop.label.isNeedSave());

        Editor clean = Editor.open(Editor.sized("Leave", "60", "40"));
        // With nothing inserted there is no prompt: back finishes at once, even without idling.
        clean.activity.onBackPressed();
        assertTrue(clean.activity.isFinishing());
    }
}
