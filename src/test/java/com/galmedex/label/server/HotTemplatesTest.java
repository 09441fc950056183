/*
 * Seeds two template documents and a hot list naming them plus an id with no file, and expects the
 * grid to show only the two that exist. Tapping the second must start the editor. The editor must
 * then load that template's name and its single text. The hot list seed is deleted at the end.
 */
package com.galmedex.label.server;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.galmedex.label.Activity.HotRecommendTemplateActivity;
import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.View.LabelView.LabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hot templates grid lists the server's hot templates; a tap opens one in the editor. */
@RunWith(RobolectricTestRunner.class)
public class HotTemplatesTest {

    /** A template document as the editor saves it: a 40 x 30 mm label with one text. */
    static String template(String name, String text) {
        // A small blue PNG, Base64-encoded with NO_WRAP so no line breaks end up inside the JSON
        // string.
        Bitmap preview = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        preview.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The name fills both fileName and labelName; the one text control carries the given text.
        return "{\"fileName\":\"" + name + "\",\"labelName\":\"" + name + "\",\"width\":40,\"height\":30,\"proportion\":1.0,"
                + "\"labelViewBack\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\","
                + "\"textControl\":[{\"W\":200,\"H\":60,\"contentRect\":\"RectF(20.0, 40.0, 220.0, 100.0)\","
                + "\"selectRect\":\"RectF(20.0, 40.0, 220.0, 100.0)\",\"rotate\":0,\"isGeometric\":0,"
                + "\"SPACING\":0,\"WORD_SPACE\":0.01,\"TEXT_SIZE\":48,\"text\":\"" + text + "\",\"bold\":0,"
                + "\"isItalic\":0,\"isUnderline\":0,\"isStrikeThru\":0,\"fontType\":\"none\",\"SHOW_TYPE\":0}]}";
    }

    @Test
    public void listsTheServersHotTemplatesAndOpensTheTappedOneInTheEditor() throws Exception {
        TestSupport.awaitLicenceRefusal();
        TestSupport.seed("files/templates/7101.json", template("Shelf", "Apples 2.40"));
        TestSupport.seed("files/templates/7102.json", template("Parcel", "To: Oslo"));
        TestSupport.seed("hotTemplates.json", "[\"7101\",\"7102\",\"7199\"]"); // 7199: no such file

        HotRecommendTemplateActivity hot = TestSupport.open(HotRecommendTemplateActivity.class, null).get();
        RecyclerView grid = hot.findViewById(R.id.rl_hot_recommend_show);
        // Both the adapter count and the laid-out children must be 2; 7199 has no file, so it is
        // left out.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2, 10000);
        // The label caption is the name followed by width×height.
        assertEquals("Shelf(40×30)", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_label_name)).getText().toString());
        assertEquals("Parcel(40×30)", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_label_name)).getText().toString());

        grid.getChildAt(1).findViewById(R.id.root).performClick();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(hot).getNextStartedActivity()) != null, 10000);
        assertEquals(PrintfEditActivity.class.getName(), next[0].getComponent().getClassName());

        PrintfEditActivity editor = Robolectric.buildActivity(PrintfEditActivity.class, next[0]).setup().get();
        LabelView label = editor.getLabelView();
        // The editor loads the template asynchronously, so this waits for both its name and its
        // one control.
        TestSupport.idleUntil(() -> "Parcel".equals(label.getName()) && label.getControls().size() == 1, 10000);
        LabelControl text = label.getControls().get(0);
        assertEquals("To: Oslo", text.getText());
        new File(TestSupport.dataDir(), "hotTemplates.json").delete();
    }
}
