package com.galmedex.label.input;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.SettingFontActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;

/** Text panel "font": the server's font list, downloading one and setting it on the text. */
@RunWith(RobolectricTestRunner.class)
public class ApplyFontTest {

    /** DejaVu Serif Bold (Debian's fonts-dejavu-core, installed by .ci/run), copied into the server's fonts. */
    private static void seedFont(String name) throws Exception {
        Path ttf = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf");
        File target = new File(TestSupport.dataDir(), "files/fonts/" + name + ".ttf");
        target.getParentFile().mkdirs();
        Files.copy(ttf, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void removeFont() {
        new File(TestSupport.dataDir(), "files/fonts/Serif.ttf").delete(); // the server's data folder is shared
    }

    /** The text as the control draws it (a new text box starts partly left of a 48 mm label). */
    private static Bitmap drawn(TextControl text) {
        RectF box = text.getContentRect();
        Bitmap bitmap = Bitmap.createBitmap((int) box.width() + 1, (int) box.height() + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-box.left, -box.top);
        text.drawContent(canvas);
        return bitmap;
    }

    private static SettingFontActivity openFontList(PrintfEditActivity editor, TextControl text) {
        Editor.select(editor, text).findViewById(R.id.rl_f_font_type).performClick();
        SettingFontActivity fonts = Robolectric.buildActivity(SettingFontActivity.class,
                Editor.started(editor, SettingFontActivity.class).intent).setup().get();
        RecyclerView list = fonts.findViewById(R.id.rv_f_font_show);
        Editor.waitFor(() -> list.getChildCount() > 0, 10000);
        return fonts;
    }

    /** The download fails while the server is out of reach or lacks the file (the button comes back), then succeeds. */
    @Test
    public void downloadedFontIsSetOnTheText() throws Exception {
        seedFont("Serif");
        PrintfEditActivity editor = Editor.open();
        Editor.tool(editor, 1, editor.getString(R.string.text));
        TextControl text = Editor.controls(editor, TextControl.class).get(0);
        text.changContent("Wg");
        Bitmap before = drawn(text);
        SettingFontActivity fonts = openFontList(editor, text);
        View row = ((RecyclerView) fonts.findViewById(R.id.rv_f_font_show)).getChildAt(0);
        Button download = row.findViewById(R.id.btn_font_item_download);
        File font = new File(AppConfig.fontDir + "Serif.ttf");

        String serverUrl = AppConfig.serverUrl;
        try {
            AppConfig.serverUrl = Editor.unreachableUrl();
            download.performClick();
            Editor.settle(1500);
        } finally {
            AppConfig.serverUrl = serverUrl;
        }
        assertEquals(fonts.getString(R.string.download), download.getText().toString());
        assertFalse(font.exists());

        // The server has lost the font file since it listed it: its "not found" is a failure too.
        new File(TestSupport.dataDir(), "files/fonts/Serif.ttf").delete();
        download.performClick();
        Editor.settle(1500);
        assertEquals(fonts.getString(R.string.download), download.getText().toString());
        assertFalse(font.exists());
        seedFont("Serif");

        download.performClick();
        Editor.waitFor(() -> row.findViewById(R.id.tv_font_item_state).getVisibility() == View.VISIBLE, 10000);
        assertEquals(new File(TestSupport.dataDir(), "files/fonts/Serif.ttf").length(), font.length());
        row.performClick();
        Editor.waitFor(() -> true, 0);
        assertTrue(fonts.isFinishing());
        assertEquals("Serif.ttf", text.getFontType());
        Bitmap after = drawn(text);
        Editor.write(after, new File("target/input/font.png"));
        assertFalse("the text is drawn in the new font", before.sameAs(after));

        // Italic on and off keeps the font; the font chosen again with italic on is drawn italic.
        View italic = Editor.select(editor, text).findViewById(R.id.iv_label_italic);
        italic.requestRectangleOnScreen(new Rect(0, 0, italic.getWidth(), italic.getHeight()), true); // scrolled to
        Editor.waitFor(() -> true, 0);
        TestSupport.tap(editor, italic);
        assertEquals(1, text.getIsItalic());
        Bitmap slanted = drawn(text);
        TestSupport.tap(editor, italic);
        assertTrue("italic off keeps the font", after.sameAs(drawn(text)));
        TestSupport.tap(editor, italic);
        fonts = openFontList(editor, text);
        TestSupport.tap(fonts, ((RecyclerView) fonts.findViewById(R.id.rv_f_font_show)).getChildAt(0));
        assertTrue("the font is drawn italic", slanted.sameAs(drawn(text)));
    }
}
