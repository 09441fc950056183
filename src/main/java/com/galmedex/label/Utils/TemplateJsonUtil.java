/*
 * Turns a label view into a JSON file and turns such JSON back into label controls. saveTemplate
 * runs on the application executor. It gathers the label's settings, optional spreadsheet data,
 * each control's save() output grouped by control kind, and a Base64 snapshot of the view taken on
 * the UI thread. It then writes the file and notifies a per-call listener and the shared static
 * listener list on the UI thread. parseControls works out one scale factor and hands it to one
 * parse method per control kind. Each parse method calls a matching create method, and those rely
 * on readCommonAttributes, parseRectF and applyGeometric for geometry and the shared flags.
 */
package com.galmedex.label.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.Control.DateTimeControl;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.LineControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.View.LabelView.background.DoubleLineDecoration;
import com.galmedex.label.View.LabelView.background.ImageDecoration;
import com.galmedex.label.View.LabelView.background.LabelViewBackgroundInterface;
import com.galmedex.label.logging.CrashHandler;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.excel.XlsModel;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.serialize.SerializeBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateJsonUtil {
    /**
     * Tag for the save log entry. It is public and not final, so other code can read or reassign
     * it.
     */
    public static String LOG_TAG = "JsonTemplateUtil";
    /**
     * Shared by all saves. A listener stays until it is removed.
     */
    private static List<SavePathListener> listeners = new ArrayList<>();

    /**
     * Adds without a duplicate check, so a listener added twice is called twice per save.
     * removeSaveListener takes out one occurrence per call.
     */
    public static void addSaveListener(SavePathListener l) {
        listeners.add(l);
    }

    public static void removeSaveListener(SavePathListener l) {
        listeners.remove(l);
    }


    /**
     * Writes into savePath a JSON file named after the view's current label file, or a fresh
     * random name. On success the path is stored in AppPrefs and the callbacks run on the UI
     * thread. On any failure only a crash log and a failure toast follow. listener may be null.
     */
    public static void saveTemplate(Context context, LabelView labelView, String savePath, SaveResultListener listener) {
        // All work except the view snapshot runs on the application executor, so this method
        // returns before the file is written.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress toast is requested from the worker thread through ToastUtils,
                    // as are the success and failure toasts later.
                    ToastUtils.showToast(context, context.getString(R.string.save_now));
                    Log.e(LOG_TAG, "path:" + savePath);
                    // Label-level settings go at the top level of the object. Of these,
                    // parseControls reads only "proportion", and that value decides how every
                    // stored length is scaled on load.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("labelName", labelView.getName());
                    jsonObject.put("width", labelView.getLabelWidth());
                    jsonObject.put("height", labelView.getLabelHeight());
                    jsonObject.put("proportion", labelView.getProportion());
                    jsonObject.put("concentration", labelView.getPrintfConcentration());
                    jsonObject.put("printingDirection", labelView.getPrintingDirection());
                    jsonObject.put("bottomMargin", labelView.getBottomMarginInt());
                    jsonObject.put("rightMargin", labelView.getRightMarginInt());



                    // Only two background kinds are recorded: an image background as a "yes" flag
                    // plus its bitmap in Base64, and the double-line background as a flag alone.
                    // Any other background writes no key.
                    LabelViewBackgroundInterface backgroundInterface = labelView.getLabelViewBackgroundInterface();
                    if (backgroundInterface instanceof ImageDecoration) {
                        ImageDecoration imageDecoration = (ImageDecoration) backgroundInterface;
                        jsonObject.put("BitmapPaperBackground", "yes");
                        jsonObject.put("backgroundBitmap", ImageManager.getInstance(context).encodeBase64(imageDecoration.getBitmap()));
                    } else if (backgroundInterface instanceof DoubleLineDecoration) {
                        jsonObject.put("DoublePaperBackground", "yes");
                    }

                    jsonObject.put("mirror", labelView.isMirrorMode());
                    jsonObject.put("tailDirection", labelView.getTAIL_DIRECTION());
                    jsonObject.put("tailLength", labelView.getTailMm());

                    //excel相关
                    JSONObject excelJson = new JSONObject();
                    // currentExcel and xlsFileName are put into excelJson here. excelJson is
                    // attached to the root only when getXlsData returns non-null, so with no sheet
                    // data neither value is saved.
                    int currentExcel = labelView.getCurrentExcel();
                    String fileName = labelView.getXlsFileName();
                    excelJson.put("currentExcel", currentExcel);
                    excelJson.put("xlsFileName", fileName);

                    List<XlsModel> xlsModels = labelView.getXlsData();
                    if (xlsModels != null) {
                        JSONArray xlsJson = new JSONArray();
                        // Each sheet model becomes one object. Its column names are copied one by
                        // one into a JSON array in their list order, and judgeData is built the
                        // same way below.
                        for (int i = 0; i < xlsModels.size(); i++) {
                            JSONObject obj = new JSONObject();
                            XlsModel item = xlsModels.get(i);
                            obj.put("sheetName", item.getSheetName());
                            obj.put("capable", item.getCapable());
                            obj.put("column", item.getColumn());
                            obj.put("count", item.getCount());
                            List<String> columnName = item.getColumnNames();
                            JSONArray cn = new JSONArray();
                            for (int j = 0; j < columnName.size(); j++) {
                                cn.put(columnName.get(j));
                            }
                            obj.put("columnNames", cn);

                            JSONArray judgeData = new JSONArray();
                            List<String>[] judgeList = item.getJudgeData();
                            // A null entry is written as an empty list, so each list keeps its
                            // column's position: lists [A, null, B] are saved as [A, [], B].
                            for (int j = 0; j < judgeList.length; j++) {
                                if (judgeList[j] != null) {
                                    JSONArray temp = new JSONArray();
                                    for (int k = 0; k < judgeList[j].size(); k++) {
                                        String xls = judgeList[j].get(k);
                                        temp.put(xls);
                                    }
                                    judgeData.put(temp);
                                } else {
                                    judgeData.put(new JSONArray());
                                }
                            }
                            obj.put("judgeData", judgeData);
                            xlsJson.put(obj);
                        }
                        excelJson.put("xlsJson", xlsJson);
                        jsonObject.put("excel", excelJson);
                    }

                    //所有Control
                    JSONArray qrJsons = new JSONArray();
                    // One array per control kind. Each array is attached below only when it is not
                    // empty, so a label without bar codes has no "qcControls" key at all; the
                    // parse methods check with has() for that reason.
                    JSONArray qcJsons = new JSONArray();
                    JSONArray lineJsons = new JSONArray();
                    JSONArray rectangleJsons = new JSONArray();
                    JSONArray textJsons = new JSONArray();
                    JSONArray bitmapJsons = new JSONArray();
                    JSONArray formJsons = new JSONArray();
                    JSONArray dataJsons = new JSONArray();

                    List<LabelControl> controlList = labelView.getControls();
                    // Each control goes into the first array whose instanceof test it passes, so
                    // the order of these tests decides the bucket for a class that matches more
                    // than one. A control matching none of the eight types is left out of the
                    // file.
                    for (LabelControl control : controlList) {
                        if (control instanceof QrCodeControl) {
                            qrJsons.put(control.save());
                        } else if (control instanceof BarCodeControl) {
                            qcJsons.put(control.save());
                        } else if (control instanceof DateTimeControl) {
                            dataJsons.put(control.save());
                        } else if (control instanceof TextControl) {
                            textJsons.put(control.save());
                        } else if (control instanceof LineControl) {
                            lineJsons.put(control.save());
                        } else if (control instanceof RectangleControl) {
                            rectangleJsons.put(control.save());
                        } else if (control instanceof BitmapControl) {
                            bitmapJsons.put(control.save());
                        } else if (control instanceof FormControl) {
                            formJsons.put(control.save());
                        }
                    }


                    // These key names are the ones the parse methods look for: qcControls holds
                    // bar codes, dataControls holds date-time controls, and the text array is
                    // saved under the singular "textControl".
                    if (qrJsons.length() > 0) {
                        jsonObject.put("qrControls", qrJsons);
                    }

                    if (qcJsons.length() > 0) {
                        jsonObject.put("qcControls", qcJsons);
                    }

                    if (textJsons.length() > 0) {
                        jsonObject.put("textControl", textJsons);
                    }

                    if (lineJsons.length() > 0) {
                        jsonObject.put("lineControls", lineJsons);
                    }

                    if (rectangleJsons.length() > 0) {
                        jsonObject.put("rectangleControls", rectangleJsons);
                    }

                    if (bitmapJsons.length() > 0) {
                        jsonObject.put("bitmapControls", bitmapJsons);
                    }

                    if (formJsons.length() > 0) {
                        jsonObject.put("formControls", formJsons);
                    }

                    if (dataJsons.length() > 0) {
                        jsonObject.put("dataControls", dataJsons);
                    }


                    // Reusing the current label file name makes a repeated save overwrite the same
                    // file. A new label gets a random UUID with its hyphens removed, turning the
                    // 36-character form into a 32-character name.
                    String mFile;
                    if (labelView.getCurrentLabelNameFile() != null) {
                        mFile = labelView.getCurrentLabelNameFile();
                    } else {
                        mFile = UUID.randomUUID().toString().replaceAll("-", "");
                    }
                    jsonObject.put("fileName", mFile);

                    // The view is changed and drawn on the UI thread while this thread waits for
                    // the snapshot. Only the border is switched back on afterwards; selection
                    // stays hidden.
                    FutureTask<String> snapshot = new FutureTask<>(new Callable<String>() {
                        @Override
                        public String call() {
                            labelView.setDrawBorder(false);
                            labelView.deselect(false);
                            String labelViewBack = ImageManager.getInstance(context).viewToBase64(labelView);
                            labelView.setDrawBorder(true);
                            return labelViewBack;
                        }
                    });
                    // snapshot.get() blocks this worker thread until the UI thread has run the
                    // callable. An exception thrown inside the callable comes back as an
                    // ExecutionException and ends in the catch block below.
                    ToastUtils.runOnUiThread(snapshot);
                    jsonObject.put("labelViewBack", snapshot.get());

                    // Missing parent folders are created with mkdirs. If they cannot be made, the
                    // failure surfaces as an exception from createNewFile or the write and ends in
                    // the catch block.
                    File dirFile = new File(savePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // The file is named mFile, with no extension, inside savePath. createNewFile
                    // runs only when no file of that name exists yet.
                    File jsonTemplate = new File(savePath + "/", mFile);
                    if (!jsonTemplate.exists()) {
                        jsonTemplate.createNewFile();
                    }

                    // Writes the whole object as one UTF-8 string. Append is false, so an existing
                    // file of the same name is replaced rather than extended.
                    org.apache.commons.io.FileUtils.writeStringToFile(jsonTemplate, jsonObject.toString(), "utf8", false);

                    // nfile joins savePath and the file name with a slash; savePath "labels" and
                    // name "a1" give "labels/a1". This full path is stored as the last label name
                    // and passed to both listener kinds.
                    String nfile = savePath + "/" + mFile;
                    AppPrefs.setLabelName(context, nfile);
                    ToastUtils.showToast(context, context.getString(R.string.save_success));
                    // Callbacks are posted to the UI thread. The per-save listener is called
                    // first, then the shared listeners in the order they were added.
                    ToastUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResultSaved(mFile, nfile);
                            }

                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onPathSaved(nfile);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure no listener is called. The stack trace is printed, the exception
                    // goes to the crash handler's JSON log, and a failure toast is shown.
                    e.printStackTrace();
                    CrashHandler.getInstance().saveJsonCrashLog(e);
                    ToastUtils.showToast(context, context.getString(R.string.save_mistake));
                }
            }
        });
    }


    /**
     * Receives the bare file name and the full saved path of one saveTemplate call.
     */
    public interface SaveResultListener {
        void onResultSaved(String jsonFile, String savedPath);
    }

    /**
     * Receives the full saved path of every successful save made while the listener is registered.
     */
    public interface SavePathListener {
        public void onPathSaved(String path);
    }

    /**
     * Rebuilds controls only when the JSON has "proportion"; otherwise the list comes back empty.
     * The scale is the saved proportion divided by mBackViewProportion, and stored lengths are
     * divided by that scale. A saved proportion of 2 on a view with proportion 0.5 gives 4, so a
     * stored H of 40 becomes 10. Controls are appended kind by kind in the fixed order below,
     * lines first and date-time controls last, not in their saved order. A non-numeric
     * "proportion" throws NumberFormatException from Float.valueOf.
     */
    public static List<LabelControl> parseControls(LabelView labelView, JSONObject jsonObject, Context context, float mBackViewProportion) throws JSONException {

        Log.e("TAG", "analysisControlJson");
        List<LabelControl> result = new ArrayList<>();
        if (jsonObject.has("proportion")) {
            float mProportion = Float.valueOf(jsonObject.getString("proportion"));
            mProportion /= mBackViewProportion;
            parseLineControls(labelView, context, jsonObject, mProportion, result);
            parseQcControls(labelView, context, jsonObject, mProportion, result);
            parseQrControls(labelView, context, jsonObject, mProportion, result);
            parseTextControls(labelView, context, jsonObject, mProportion, result);
            parseBitmapControls(labelView, context, jsonObject, mProportion, result);
            parseRectangleControls(labelView, context, jsonObject, mProportion, result);
            parseFormControls(labelView, context, jsonObject, mProportion, result);
            parseDataControls(labelView, context, jsonObject, mProportion, result);
        }

        return result;
    }


    /**
     * Each date-time control also gets a SerializeBase built from its own JSON. The cast requires
     * the created control to implement SerializeEditor; otherwise a ClassCastException stops the
     * whole parse.
     */
    private static void parseDataControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        if (jsonObject.has("dataControls")) {
            JSONArray jArray = jsonObject.getJSONArray("dataControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createDataControl(labelView, context, mProportion, controlJson);
                SerializeBase serializeBase = SerializeBase.fromJson(controlJson);
                ((SerializeEditor) control).setSerializeBase(serializeBase);
                result.add(control);
            }
        }
    }

    /**
     * Builds one date-time control. Every key is optional, with defaults of zero, empty text, and
     * date and time formats taken from string resources.
     */
    public static LabelControl createDataControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        RectF selectRect = null;
        if (controlJson.has("selectRect")) {
            selectRect = parseRectF(controlJson.getString("selectRect"), mProportion);
            // This selectRect is parsed separately from attributes[3]. The widened copy goes to the
            // control, while attributes[3] is left unused here.
            selectRect.right += 10;
        }

        // TEXT_SIZE is an int, so the compound division truncates: a stored 25 with a scale of 2
        // gives 12, not 12.5. SPACING below behaves the same way, while WORD_SPACE here is kept
        // unscaled.
        int TEXT_SIZE = 0;
        if (controlJson.has("TEXT_SIZE")) {
            TEXT_SIZE = controlJson.getInt("TEXT_SIZE");
            TEXT_SIZE /= mProportion;
        }

        int SPACING = 0;
        if (controlJson.has("SPACING")) {
            SPACING = controlJson.getInt("SPACING");
            SPACING /= mProportion;
        }

        float WORD_SPACE = 0;
        if (controlJson.has("WORD_SPACE")) {
            WORD_SPACE = Float.valueOf(controlJson.getString("WORD_SPACE"));
        }
        String text = "";
        if (controlJson.has("text")) {
            text = controlJson.getString("text");
        }

        int bold = 0;
        if (controlJson.has("bold")) {
            bold = controlJson.getInt("bold");
        }

        int isItalic = 0;
        if (controlJson.has("isItalic")) {
            isItalic = controlJson.getInt("isItalic");
        }

        // Underline and strike-through become true only when the stored int is exactly 1. Bold and
        // italic are passed on as the raw ints.
        boolean isUnderline = false;
        if (controlJson.has("isUnderline")) {
            isUnderline = controlJson.getInt("isUnderline") == 1;
        }

        boolean isStrikeThru = false;
        if (controlJson.has("isStrikeThru")) {
            isStrikeThru = controlJson.getInt("isStrikeThru") == 1;
        }

        int day = 0;
        if (controlJson.has("day")) {
            day = controlJson.getInt("day");
        }

        String currentDataFormat = context.getString(R.string.year_month_day_4);
        if (controlJson.has("currentDataFormat")) {
            currentDataFormat = controlJson.getString("currentDataFormat");
        }

        String currentTimeFormat = context.getString(R.string.hour_minute_second_1);
        if (controlJson.has("currentTimeFormat")) {
            currentTimeFormat = controlJson.getString("currentTimeFormat");
        }

        // The combined format defaults to the date format, a space and the time format. A stored
        // totalFormat replaces it as is and is not rebuilt from the stored date and time formats.
        String totalFormat = currentDataFormat + " " + currentTimeFormat;
        if (controlJson.has("totalFormat")) {
            totalFormat = controlJson.getString("totalFormat");
        }



        // fontType and SHOW_TYPE use opt reads with defaults instead of has() checks. The font
        // name is appended to AppConfig.fontDir to form the typeface path.
        String fontType = controlJson.optString("fontType", context.getString(R.string.follow_system));
        boolean isUpdateTime = false;
        if (controlJson.has("isUpdateTime")) {
            isUpdateTime = controlJson.getBoolean("isUpdateTime");
        }

        // Width is raised by 10 after scaling, the same amount added to selectRect.right above. A
        // stored W of 100 with a scale of 2 becomes 60.
        attributes[1] = (float) attributes[1] + 10;
        LabelControl control = new DateTimeControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], selectRect, TEXT_SIZE, SPACING, WORD_SPACE, text,totalFormat, day,currentDataFormat, currentTimeFormat, isUpdateTime).setIsBold(bold, false).setIsItalic(isItalic, false).setUnderline(isUnderline, false).setStrikeThru(isStrikeThru, false)
                .changTextTypeface(AppConfig.fontDir + fontType, fontType).setSHOW_TYPENoInvalidate(controlJson.optInt("SHOW_TYPE", 0)).setRotate((double) attributes[4]);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

    //--------------------分割线parseFormControls:-------------------------------------------------------------------------------------

    private static void parseFormControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        // Form controls get no SerializeBase at this level. Each cell's inner text control
        // receives its own in createFormControl.
        if (jsonObject.has("formControls")) {
            JSONArray jArray = jsonObject.getJSONArray("formControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createFormControl(labelView, context, mProportion, controlJson);
                result.add(control);
            }
        }
    }

    /**
     * row, column and lattice are read with get calls, so a form missing any of them throws
     * JSONException and stops the whole parse. The other controls treat their keys as optional.
     */
    public static LabelControl createFormControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        int row = controlJson.getInt("row");
        int column = controlJson.getInt("column");

        JSONArray latticeArray = controlJson.getJSONArray("lattice");
        HashMap<String, FormControl.FromRectF> latticeRectF = new HashMap<>();
        // Each lattice entry becomes one cell keyed by its index string, and a repeated index
        // replaces the earlier cell in the map. The nested text control goes through
        // createTextControl with the same scale, so it also gets the +10 width, and its select
        // permission is turned off.
        for (int a = 0; a < latticeArray.length(); a++) {
            JSONObject latticity = latticeArray.getJSONObject(a);
            String index = latticity.getString("index");

            RectF coordinate = parseRectF(latticity.getString("coordinate"), mProportion);
            String content = latticity.getString("content");
            JSONObject textObj = latticity.getJSONObject("textControl");
            LabelControl lc = createTextControl(labelView, context, mProportion, textObj);
            lc.setShowSelectPermission(false);
            TextControl textControl = (TextControl) lc;
            textControl.setSerializeBase(SerializeBase.fromJson(textObj));
            latticeRectF.put(index, new FormControl.FromRectF(coordinate, content, context, labelView, textControl));
        }

        // attributes[3], the selectRect from readCommonAttributes, is passed here without the +10
        // widening that text and date controls apply.
        LabelControl formControl = new FormControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], row, column, latticeRectF);
        applyGeometric(formControl, controlJson, mProportion);
        return formControl;
    }


    //--------------------分割线parseBitmapControls:-------------------------------------------------------------------------------------

    public static void parseBitmapControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        // Bitmap controls are added without a SerializeBase.
        if (jsonObject.has("bitmapControls")) {
            JSONArray jArray = jsonObject.getJSONArray("bitmapControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createBitmapControl(labelView, context, mProportion, controlJson);
                result.add(control);
            }
        }
    }

    @NonNull
    public static LabelControl createBitmapControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        // A missing "bitmap" key leaves the bitmap null, and that null goes to the constructor.
        // When the key is present, the Base64 text is decoded through ImageManager.
        Object[] attributes = readCommonAttributes(controlJson, mProportion);

        Bitmap bitmap = null;
        if (controlJson.has("bitmap")) {
            String base64 = controlJson.getString("bitmap");
            bitmap = ImageManager.getInstance(context).decodeBase64(base64);
        }


        LabelControl control = new BitmapControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], bitmap).setRotate((double) attributes[4]);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

    //--------------------分割线parseTextControls:-------------------------------------------------------------------------------------

    public static void parseTextControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        // The array key is the singular "textControl", matching what saveTemplate writes.
        if (jsonObject.has("textControl")) {
            JSONArray jArray = jsonObject.getJSONArray("textControl");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createTextControl(labelView, context, mProportion, controlJson);
                SerializeBase serializeBase = SerializeBase.fromJson(controlJson);
                ((SerializeEditor) control).setSerializeBase(serializeBase);
                result.add(control);
            }
        }
    }

    @NonNull
    public static LabelControl createTextControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        // Follows the same rules as createDataControl: int TEXT_SIZE and SPACING are scaled with
        // truncation, WORD_SPACE stays unscaled, underline and strike-through mean true only for
        // 1, and width gets +10.
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        int TEXT_SIZE = 0;


        // selectRect is parsed a second time here, apart from attributes[3]. The widening by 10
        // reaches only this copy, which is the one handed to the constructor.
        RectF selectRect = null;
        if (controlJson.has("selectRect")) {
            selectRect = parseRectF(controlJson.getString("selectRect"), mProportion);
            selectRect.right += 10;
        }

        if (controlJson.has("TEXT_SIZE")) {
            TEXT_SIZE = controlJson.getInt("TEXT_SIZE");
            TEXT_SIZE /= mProportion;
        }

        int SPACING = 0;
        if (controlJson.has("SPACING")) {
            SPACING = controlJson.getInt("SPACING");
            SPACING /= mProportion;
        }

        float WORD_SPACE = 0;
        if (controlJson.has("WORD_SPACE")) {
            WORD_SPACE = Float.valueOf(controlJson.getString("WORD_SPACE"));
        }
        String text = "";
        if (controlJson.has("text")) {
            text = controlJson.getString("text");
        }

        int bold = 0;
        if (controlJson.has("bold")) {
            bold = controlJson.getInt("bold");
        }

        int isItalic = 0;
        if (controlJson.has("isItalic")) {
            isItalic = controlJson.getInt("isItalic");
        }

        boolean isUnderline = false;
        if (controlJson.has("isUnderline")) {
            isUnderline = controlJson.getInt("isUnderline") == 1;
        }

        // SHOW_TYPE defaults to 0 when the key is absent.
        int SHOWTYPE = 0;
        if (controlJson.has("SHOW_TYPE")) {
            SHOWTYPE = controlJson.getInt("SHOW_TYPE");
        }

        boolean isStrikeThru = false;
        if (controlJson.has("isStrikeThru")) {
            isStrikeThru = controlJson.getInt("isStrikeThru") == 1;
        }

        String fontType = context.getString(R.string.follow_system);
        if (controlJson.has("fontType")) {
            fontType = controlJson.getString("fontType");
        }


        attributes[1] = (float) attributes[1] + 10;
        // The typeface path is AppConfig.fontDir followed by the stored font name. Without
        // "fontType" the follow_system string is used.
        LabelControl control = new TextControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], selectRect, TEXT_SIZE, SPACING, WORD_SPACE, text).setIsBold(bold, false).setIsItalic(isItalic, false).setUnderline(isUnderline, false).setStrikeThru(isStrikeThru, false).changTextTypeface(AppConfig.fontDir + fontType, fontType).setSHOW_TYPENoInvalidate(SHOWTYPE).setRotate((double) attributes[4]);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

    //--------------------分割线parseQrControls:-------------------------------------------------------------------------------------

    public static void parseQrControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        // QR controls, like text, bar code and date-time controls, receive a SerializeBase from
        // their JSON after creation.
        if (jsonObject.has("qrControls")) {
            JSONArray jArray = jsonObject.getJSONArray("qrControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createQrControl(labelView, context, mProportion, controlJson);
                SerializeBase serializeBase = SerializeBase.fromJson(controlJson);
                ((SerializeEditor) control).setSerializeBase(serializeBase);
                result.add(control);
            }
        }
    }

    @NonNull
    public static LabelControl createQrControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        // Without stored values the control gets empty content, error level 0 and the "QR_CODE"
        // type string. H, W and both rectangles come scaled from readCommonAttributes.
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        String content = "";
        if (controlJson.has("text")) {
            content = controlJson.getString("text");
        }
        int ERROR_LEVEL = 0;
        if (controlJson.has("ERROR_LEVEL")) {
            ERROR_LEVEL = controlJson.getInt("ERROR_LEVEL");
        }

        String qrType = "QR_CODE";
        if (controlJson.has("CODE_TYPE")) {
            qrType = controlJson.getString("CODE_TYPE");
        }

        LabelControl control = new QrCodeControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], ERROR_LEVEL, content, qrType).setRotate((double) attributes[4]);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

//--------------------分割线parseQcControls:-------------------------------------------------------------------------------------

    public static void parseQcControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        if (jsonObject.has("qcControls")) {
            JSONArray jArray = jsonObject.getJSONArray("qcControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createQcControl(labelView, context, mProportion, controlJson);
                SerializeBase serializeBase = SerializeBase.fromJson(controlJson);
                ((SerializeEditor) control).setSerializeBase(serializeBase);
                result.add(control);
            }
        }
    }

    @NonNull
    public static LabelControl createQcControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        // Unlike text and date-time controls, the bar code scales WORD_SPACE by the proportion as
        // well as TEXT_SIZE. TEXT_SIZE is again truncated by the int division.
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        int DRAW_TEXT_POSITION = 0;
        if (controlJson.has("DRAW_TEXT_POSITION")) {
            DRAW_TEXT_POSITION = controlJson.getInt("DRAW_TEXT_POSITION");
        }
        int ERROR_LEVEL = 0;
        if (controlJson.has("ERROR_LEVEL")) {
            ERROR_LEVEL = controlJson.getInt("ERROR_LEVEL");
        }
        int TEXT_STATE = 0;
        if (controlJson.has("TEXT_STATE")) {
            TEXT_STATE = controlJson.getInt("TEXT_STATE");
        }

        int TEXT_SIZE = 0;
        if (controlJson.has("TEXT_SIZE")) {
            TEXT_SIZE = controlJson.getInt("TEXT_SIZE");
            TEXT_SIZE /= mProportion;
        }

        float WORD_SPACE = 0;
        if (controlJson.has("WORD_SPACE")) {
            WORD_SPACE = Float.valueOf(controlJson.getString("WORD_SPACE"));
            WORD_SPACE /= mProportion;
        }

        String content = "";
        if (controlJson.has("text")) {
            content = controlJson.getString("text");
        }

        // The type string defaults to "CODE_128" and is applied through setCurrentType before the
        // redraw below.
        String type = "CODE_128";
        if (controlJson.has("type")) {
            type = controlJson.getString("type");
        }


        LabelControl control = new BarCodeControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], DRAW_TEXT_POSITION, ERROR_LEVEL, TEXT_STATE, TEXT_SIZE, WORD_SPACE, content).setCurrentType(type).setRotate((double) attributes[4]);
        // The constructor drew the default type; draw again in the saved type.
        ((BarCodeControl) control).changBitmap(null, false);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

    //--------------------分割线parseLineControls:-------------------------------------------------------------------------------------

    public static void parseLineControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        // Line controls are parsed first in parseControls, so they come first in the returned
        // list.
        if (jsonObject.has("lineControls")) {
            JSONArray jArray = jsonObject.getJSONArray("lineControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl lineControl = createLineControl(labelView, context, mProportion, controlJson);
                result.add(lineControl);
            }
        }
    }

    @NonNull
    public static LabelControl createLineControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        Object[] attributes = readCommonAttributes(controlJson, mProportion);

        // A missing "position" falls back to LineControl.HORIZONTAL. A stored int is passed to the
        // constructor as stored.
        int rotateLine = LineControl.HORIZONTAL;
        if (controlJson.has("position")) {
            rotateLine = controlJson.getInt("position");

        }

        LabelControl lineControl = new LineControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], rotateLine).setRotate((double) attributes[4]);
        applyGeometric(lineControl, controlJson, mProportion);
        return lineControl;
    }

    /**
     * Reads four comma-separated numbers between the first "(" and the first ")" and divides each
     * by mProportion: "(10, 20, 110, 60)" with a scale of 2 gives left 5, top 10, right 55, bottom
     * 30. Float.valueOf trims the spaces after the commas. On any parse error the stack trace is
     * printed and a rectangle is still returned. Fields set before the failure are kept and the
     * rest stay 0, so the result is never null.
     */
    public static RectF parseRectF(String json, float mProportion) {
        RectF rectF = new RectF();
        try {
            String contentRect = json;
            contentRect = contentRect.substring(contentRect.indexOf("(") + 1, contentRect.indexOf(")"));
            String[] contentRectStr = contentRect.split(",");
            rectF.left = Float.valueOf(contentRectStr[0]) / mProportion;
            rectF.top = Float.valueOf(contentRectStr[1]) / mProportion;
            rectF.right = Float.valueOf(contentRectStr[2]) / mProportion;
            rectF.bottom = Float.valueOf(contentRectStr[3]) / mProportion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rectF;
    }
//--------------------分割线parseRectangleControls:-------------------------------------------------------------------------------------


    public static void parseRectangleControls(LabelView labelView, Context context, JSONObject jsonObject, float mProportion, List<LabelControl> result) throws JSONException {
        if (jsonObject.has("rectangleControls")) {
            JSONArray jArray = jsonObject.getJSONArray("rectangleControls");
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject controlJson = jArray.getJSONObject(k);
                LabelControl control = createRectangleControl(labelView, context, mProportion, controlJson);
                result.add(control);
            }
        }
    }

    @NonNull
    public static LabelControl createRectangleControl(LabelView labelView, Context context, float mProportion, JSONObject controlJson) throws JSONException {
        Object[] attributes = readCommonAttributes(controlJson, mProportion);
        // A missing linkWidth defaults to 3 without scaling, while a stored value is divided by
        // the scale.
        float linkWidth = 3;
        if (controlJson.has("linkWidth")) {
            linkWidth = Float.valueOf(controlJson.getString("linkWidth"));
            linkWidth /= mProportion;
        }
        LabelControl control = new RectangleControl(labelView, context, (float) attributes[0], (float) attributes[1], (RectF) attributes[2], (RectF) attributes[3], linkWidth).setRotate((double) attributes[4]);
        applyGeometric(control, controlJson, mProportion);
        return control;
    }

    // Returns {H, W, contentRect, selectRect, rotate}, scaled by the proportion
    private static Object[] readCommonAttributes(JSONObject controlJson, float mProportion) throws JSONException {
        // H and W default to 10 when absent, and those defaults are not divided by the scale.
        // Stored values are read with getString and parsed, so they load whether saved as JSON
        // numbers or as strings.
        float h = 10;
        if (controlJson.has("H")) {
            h = Float.valueOf(controlJson.getString("H"));
            h /= mProportion;
        }
        float w = 10;
        if (controlJson.has("W")) {
            w = Float.valueOf(controlJson.getString("W"));
            w /= mProportion;
        }

        RectF contentRectF = null;
        if (controlJson.has("contentRect")) {
            contentRectF = parseRectF(controlJson.getString("contentRect"), mProportion);
        }


        RectF selectRectF = null;
        if (controlJson.has("selectRect")) {
            selectRectF = parseRectF(controlJson.getString("selectRect"), mProportion);
        }

        double rotate = 0;
        if (controlJson.has("rotate")) {
            rotate = controlJson.getDouble("rotate");
        }

        // The values are boxed in the array, so callers cast indexes 0 and 1 to float, 2 and 3 to
        // RectF, and 4 to double. Absent rectangles stay null.
        return new Object[]{h, w, contentRectF, selectRectF, rotate};
    }

    /**
     * Acts only when "isGeometric" exists: 1 sets true and any other int sets false. An absent key
     * leaves the control's own setting.
     */
    public static void applyGeometric(LabelControl control, JSONObject controlJson, float mProportion) throws JSONException {
        if (controlJson.has("isGeometric")) {
            if (controlJson.getInt("isGeometric") == 1) {
                control.setGeometric(true);
            } else {
                control.setGeometric(false);
            }
        }
    }

    /**
     * Collects the keys of every object in a JSON array into one flat array, object by object in
     * array order, each in the order keys() yields them. A key present in two objects appears
     * twice. An empty array gives an empty result. Any failure, such as invalid JSON or an element
     * that is not an object, returns null after printing the stack trace.
     */
    public static String[] splitJsonKeys(String jsonData) {
        String[] keyToMove = null;
        try {
            List<String> keysToMoveArray = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject actionJson = jsonArray.getJSONObject(i);

                Iterator<String> keyIterator = actionJson.keys();
                while (keyIterator.hasNext()) {
                    keysToMoveArray.add(keyIterator.next());
                }
            }

            keyToMove = keysToMoveArray.toArray(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyToMove;
    }


}
