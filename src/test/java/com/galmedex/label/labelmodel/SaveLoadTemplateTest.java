/*
 * Builds a label with one control of each kind in the editor, saves it, reopens it through the
 * main screen's preview intent, and checks that each control's class, position, height, text,
 * barcode type, line direction and serial values come back. The redrawn label must also match the
 * original within a pixel tolerance. A second test saves a LabelView that was never laid out and
 * expects no preview in the file. A third seeds a template on the server replacement, fetches it
 * with TemplateManager, puts it in ObjectCache, and opens the editor with its URL as "key".
 * LOAD_ORDER gives the class order that reloaded control lists are compared in.
 */
package com.galmedex.label.labelmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.Control.DateTimeControl;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.LineControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.TestSupport;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Save writes a template file; loading it (and a template text as the server sends) gives the controls back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SaveLoadTemplateTest {
    /** The order parseControls rebuilds controls in. */
    private static final List<Class<?>> LOAD_ORDER = Arrays.asList(LineControl.class, BarCodeControl.class,
            QrCodeControl.class, TextControl.class, BitmapControl.class, RectangleControl.class, FormControl.class,
            DateTimeControl.class);

    @Test
    public void savedTemplateLoadsBackWithTheSameControls() throws Exception {
        // A 50 by 30 label; the saved JSON's width is checked against 50 below.
        PrintfEditActivity a = LabelSteps.newLabel("50", "30");
        LabelView lv = a.getLabelView();
        // insert returns the new control, so its content can be set at once and later compared
        // through getText.
        LabelSteps.insert(a, a.getString(R.string.text)).changContent("Hello");
        ((BarCodeControl) LabelSteps.insert(a, a.getString(R.string.qc_code))).changType("CODE_39");
        LabelSteps.insert(a, a.getString(R.string.qr_code)).changContent("A001");
        // Adds the BitmapControl, the fourth control of the ten this test waits for after loading.
        LabelSteps.pickPicture(a);
        // Two line controls; the second is turned vertical, which is why lineControls holds 2
        // entries and loaded index 1 is the vertical one.
        LabelSteps.insert(a, a.getString(R.string.link));
        ((LineControl) LabelSteps.insert(a, a.getString(R.string.link))).changPositionToV(true);
        LabelSteps.insert(a, a.getString(R.string.rectangle));
        LabelSteps.insert(a, a.getString(R.string.table));
        LabelSteps.insert(a, a.getString(R.string.data));
        // Ten controls so far: text, barcode, QR, picture, two lines, rectangle, table, data and
        // this text.
        TextControl serial = (TextControl) LabelSteps.insert(a, a.getString(R.string.text));
        serial.changContent("1001");
        // Numbering three from "1001" gives the values 1001, 1002 and 1003 checked after loading.
        LabelSteps.numbered(serial, 3);

        // Saving runs asynchronously; the test polls for up to 10000 ms until getPath is set.
        LabelSteps.fileTool(a, a.getString(R.string.save));
        TestSupport.idleUntil(() -> lv.getPath() != null, 10000);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(lv.getPath()).toPath()), "UTF-8"));
        assertEquals(50, saved.getInt("width"));
        assertEquals(2, saved.getJSONArray("lineControls").length());

        // the reference picture: the saved controls drawn in the order a load rebuilds them
        List<LabelControl> sorted = new ArrayList<>(lv.getControls());
        // The comparator subtracts LOAD_ORDER positions, and List.sort is stable, so controls of
        // one class keep their insertion order. That gives lines at 0 and 1 (vertical second), the
        // barcode at 2, "Hello" at 4 and the serial text at 5, the indexes asserted below.
        sorted.sort((x, y) -> LOAD_ORDER.indexOf(x.getClass()) - LOAD_ORDER.indexOf(y.getClass()));
        // Reordering the live list in place makes capture draw overlapping controls in the same
        // order as the loaded label, so both bitmaps layer alike.
        lv.getControls().clear();
        lv.getControls().addAll(sorted);
        Bitmap expected = LabelSteps.capture(lv);

        // the main screen's preview opens the last saved label
        LabelView loaded = LabelSteps.open(new Intent(RuntimeEnvironment.getApplication(), PrintfEditActivity.class)
                .putExtra("isGetStorage", true)).getLabelView();
        // the controls come from a worker thread; the size they were saved at is applied after them
        TestSupport.idleUntil(() -> loaded.getControls().size() == 10 && loaded.getHeight() == lv.getHeight(), 10000);
        // After loading, the label's name must be "Test" and its width 50 mm, as set when it was
        // made.
        assertEquals("Test", loaded.getName());
        assertEquals(50f, loaded.getLabelWidth(), 0);
        // Each pair is matched by index, so the loaded list must come back in exactly the sorted
        // order; left, top and height may differ by 1 px.
        for (int i = 0; i < sorted.size(); i++) {
            LabelControl was = sorted.get(i), now = loaded.getControls().get(i);
            assertEquals(was.getClass(), now.getClass());
            String what = was.getClass().getSimpleName();
            assertEquals(what, was.getContentRect().left, now.getContentRect().left, 1);
            assertEquals(what, was.getContentRect().top, now.getContentRect().top, 1);
            assertEquals(what, was.getH(), now.getH(), 1);
            assertEquals(what, was.getText(), now.getText());
        }
        // Index 2 is the barcode and index 1 the second, vertical line, following the sort traced
        // above.
        assertEquals("CODE_39", ((BarCodeControl) loaded.getControls().get(2)).getCurrentType());
        assertEquals(LineControl.VERTICAL, ((LineControl) loaded.getControls().get(1)).getPosition());
        TextControl serialBack = (TextControl) loaded.getControls().get(5);
        // The serial values survive the round trip as a list, not only the first text.
        assertEquals(Arrays.asList("1001", "1002", "1003"), serialBack.getSerializeBase().getValues());

        Bitmap actual = LabelSteps.capture(loaded);
        // A pixel counts as differing when exactly one of the two bitmaps is dark there.
        int differ = 0;
        for (int y = 0; y < actual.getHeight(); y++) {
            for (int x = 0; x < actual.getWidth(); x++) {
                if (LabelSteps.dark(expected.getPixel(x, y)) != LabelSteps.dark(actual.getPixel(x, y))) {
                    differ++;
                }
            }
        }
        // The limit is 1/500 of all pixels by integer division; a 600 by 360 capture, for example,
        // allows at most 431 differing pixels.
        assertTrue("pixels differing " + differ, differ < actual.getWidth() * actual.getHeight() / 500);
    }

    /**
     * A LabelView built without a size can still be saved; the file then carries the name but no
     * background preview.
     */
    @Test
    public void aLabelNotLaidOutYetIsSavedWithoutAPreview() throws Exception {
        TestSupport.awaitLicenceRefusal();
        LabelView unsized = new LabelView(RuntimeEnvironment.getApplication());
        // A one-element array lets the callback lambda hand back the saved path.
        String[] path = new String[1];
        TemplateJsonUtil.saveTemplate(RuntimeEnvironment.getApplication(), unsized,
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), (name, saved) -> path[0] = saved);
        TestSupport.idleUntil(() -> path[0] != null, 10000);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(path[0]).toPath()), "UTF-8"));
        // Both conditions in one check: labelName present and labelViewBack absent.
        assertTrue(saved.has("labelName") && !saved.has("labelViewBack"));
    }

    /**
     * A template in the server's JSON shape, with sizes in pixels at proportion 1.0, must load
     * into five controls with scaled geometry and its spreadsheet data.
     */
    @Test
    public void templateTextFromTheServerLoads() throws Exception {
        // A solid black square, so the bitmap control has dark pixels for the darkIn check below.
        Bitmap square = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLACK);
        // %1$s is used twice so contentRect and selectRect receive the same rectangle text.
        String common = ",'rotate':0,'isGeometric':0,'contentRect':'RectF(%1$s)','selectRect':'RectF(%1$s)'";
        // Written with single quotes, then every one is turned into a double quote; newlines are
        // stripped from the Base64 text so the JSON string stays valid.
        String template = ("{'fileName':'server0001','labelName':'Served','width':40,'height':30,'proportion':1.0,"
                + "'textControl':[{'W':120,'H':36" + String.format(common, "16.0, 16.0, 136.0, 52.0")
                + ",'TEXT_SIZE':32,'text':'Hello','SHOW_TYPE':0}],"
                + "'qcControls':[{'W':200,'H':60" + String.format(common, "16.0, 60.0, 216.0, 120.0")
                + ",'text':'12345678','DRAW_TEXT_POSITION':1,'TEXT_STATE':6,'TEXT_SIZE':20,'type':'CODE_128',"
                + "'serialize':['12345678','12345679'],'serializeType':1}],"
                + "'qrControls':[{'W':80,'H':80" + String.format(common, "224.0, 16.0, 304.0, 96.0")
                + ",'text':'A001','ERROR_LEVEL':1,'CODE_TYPE':'QR_CODE'}],"
                + "'rectangleControls':[{'W':288,'H':90" + String.format(common, "16.0, 140.0, 304.0, 230.0")
                + ",'linkWidth':3}],"
                + "'bitmapControls':[{'W':16,'H':16" + String.format(common, "280.0, 200.0, 296.0, 216.0")
                + ",'bitmap':'" + ImageManager.encodeBase64(square).replace("\n", "") + "'}],"
                + "'excel':{'currentExcel':0,'xlsFileName':'list.xls','xlsJson':[{'sheetName':'Sheet1',"
                + "'columnNames':['name','code'],'judgeData':[['n1','n2'],['c1','c2']]}]}}").replace('\'', '"');
        TestSupport.seed("files/templates/9001.json", template);
        final String[] text = new String[1];
        // The same URL is the fetch address, the cache key and the editor's "key" extra.
        String url = AppConfig.serverUrl + "files/templates/9001.json";
        // onFailure leaves text[0] null, so a failed fetch shows up as the idleUntil timeout.
        TemplateManager.getInstance(RuntimeEnvironment.getApplication()).fetchNetworkTemplates(url,
                new TemplateManager.TemplateFetchCallback() {
                    public void onSuccess(String data) { text[0] = data; }
                    public void onFailure() { }
                });
        TestSupport.idleUntil(() -> text[0] != null, 10000);
        // The editor opened with this URL as "key" takes the template text from this cache entry.
        ObjectCache.cacheTemplate(new TempTranModel(url, text[0]));
        LabelView lv = LabelSteps.open(new Intent(RuntimeEnvironment.getApplication(), PrintfEditActivity.class)
                .putExtra("key", url)).getLabelView();
        // Five controls: text, barcode, QR code, rectangle and bitmap.
        TestSupport.idleUntil(() -> lv.getControls().size() == 5, 10000);
        assertEquals("Served", lv.getName());
        assertEquals(40f, lv.getLabelWidth(), 0);
        // judgeData is [['n1','n2'],['c1','c2']], so row 1, item 1 is "c2".
        assertEquals("c2", lv.getCurrentXlsData().getJudgeData()[1].get(1));
        Bitmap drawn = LabelSteps.capture(lv);
        // Every control must draw something dark inside its own content rectangle.
        for (LabelControl c : lv.getControls()) {
            assertTrue(c.getClass().getSimpleName(), LabelSteps.darkIn(drawn, c.getContentRect()) > 0);
        }
        // Template pixel values are multiplied by this factor; a barcode W of 200 is expected as
        // 200 * scale.
        float scale = lv.getProportion(); // the template was saved at 1 px a dot
        // The loaded order follows LOAD_ORDER: barcode, QR code, text, bitmap, rectangle.
        BarCodeControl bar = (BarCodeControl) lv.getControls().get(0);
        assertEquals("12345678", bar.getText());
        assertEquals(Arrays.asList("12345678", "12345679"), bar.getSerializeBase().getValues());
        assertEquals(200 * scale, bar.getW(), 1);
        LabelControl qr = lv.getControls().get(1);
        assertEquals("A001", qr.getText());
        assertEquals(224 * scale, qr.getContentRect().left, 1);
        assertEquals("Hello", lv.getControls().get(2).getText());
        assertTrue(lv.getControls().get(3) instanceof BitmapControl);
        // The rectangle's template top of 140 is scaled like every other coordinate.
        assertEquals(140 * scale, lv.getControls().get(4).getContentRect().top, 1);
    }
}
