/*
 * Robolectric tests of LogoActivity against the server whose files sit under TestSupport.dataDir.
 * One seeds a red 48×32 PNG in a Shapes folder, opens the editor, taps the Logo tool, and checks
 * that picking the logo adds a BitmapControl that draws it. The other points AppConfig.serverUrl
 * at an HTML reply, then at a port where nothing listens, and checks that the screen still closes
 * from its back button. The @After method removes what the tests seed, because the server's folder
 * is shared between tests.
 */
package com.galmedex.label.input;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmedex.label.Activity.LogoActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;

/** Insert tool "Logo": the server's logo list, and the chosen logo as an image control. */
@RunWith(RobolectricTestRunner.class)
public class InsertLogoTest {

    @After
    public void removeSeeds() {
        // The file is deleted before its folder, since File.delete removes only empty directories.
        new File(TestSupport.dataDir(), "files/logos/Shapes/red.png").delete(); // the server's data folder is shared
        new File(TestSupport.dataDir(), "files/logos/Shapes").delete();
        new File(TestSupport.dataDir(), "files/broken/userShowLogo").delete();
    }

    @Test
    public void chosenServerLogoBecomesImageControl() throws Exception {
        // The folder name becomes the menu entry and the file name without its extension becomes
        // the logo's name.
        Editor.png(new File(TestSupport.dataDir(), "files/logos/Shapes/red.png"), 48, 32, Color.RED);
        PrintfEditActivity editor = Editor.open();

        Editor.tool(editor, 1, "Logo");
        LogoActivity logos = Robolectric.buildActivity(LogoActivity.class,
                Editor.started(editor, LogoActivity.class).intent).setup().get();
        RecyclerView list = logos.findViewById(R.id.rv_logo_content);
        // The seeded file must be the only logo listed.
        Editor.waitFor(() -> list.getChildCount() == 1, 10000);
        assertEquals("red", ((TextView) list.getChildAt(0).findViewById(R.id.tv_logo_item)).getText().toString());
        RecyclerView menus = logos.findViewById(R.id.rv_logo_menu);
        assertEquals("Shapes", ((TextView) menus.getChildAt(0).findViewById(R.id.tv_template_select_item)).getText().toString());

        list.getChildAt(0).findViewById(R.id.root).performClick();
        Editor.waitFor(() -> logos.isFinishing(), 10000);
        assertEquals(1, Editor.controls(editor, BitmapControl.class).size());
        Bitmap logo = Editor.controls(editor, BitmapControl.class).get(0).getBitmap();
        // The control keeps the PNG's size, and its centre (24, 16) is still pure red.
        assertEquals(48, logo.getWidth());
        assertEquals(Color.RED, logo.getPixel(24, 16));
        // The label is snapshotted to target/input/logo.png, and more than 100 exactly red pixels
        // must appear on it.
        Bitmap label = TestSupport.snapshot(editor.getLabelView(), new File("target/input/logo.png"));
        assertTrue("the logo is drawn on the label", Editor.count(label, Color.RED) > 100);
    }

    /** A reply that is no logo list, or no reply at all: the screen stays usable and its back button closes it. */
    @Test
    public void logoListFailuresLeaveTheBackButton() throws Exception {
        TestSupport.seed("files/broken/userShowLogo", "<html>not a logo list</html>");
        String serverUrl = AppConfig.serverUrl;
        try {
            // The seeded HTML lies at userShowLogo under this prefix. The original URL is kept and
            // restored in finally, because AppConfig.serverUrl is static and shared.
            AppConfig.serverUrl = serverUrl + "files/broken/";
            LogoActivity unparsable = TestSupport.open(LogoActivity.class, null).get();
            RecyclerView list = unparsable.findViewById(R.id.rv_logo_content);
            // An adapter is still set, but it holds no items.
            Editor.waitFor(() -> list.getAdapter() != null, 10000);
            assertEquals(0, list.getAdapter().getItemCount());
            unparsable.findViewById(R.id.tv_back).performClick();
            assertTrue(unparsable.isFinishing());

            AppConfig.serverUrl = Editor.unreachableUrl();
            LogoActivity offline = TestSupport.open(LogoActivity.class, null).get();
            // With no reply at all, the screen shows the logo_prompt text in a text_view instead.
            Editor.waitFor(() -> offline.findViewById(R.id.text_view) != null, 10000);
            assertEquals(offline.getString(R.string.logo_prompt),
                    ((TextView) offline.findViewById(R.id.text_view)).getText().toString());
            offline.findViewById(R.id.tv_back).performClick();
            assertTrue(offline.isFinishing());
        } finally {
            AppConfig.serverUrl = serverUrl;
        }
    }
}
