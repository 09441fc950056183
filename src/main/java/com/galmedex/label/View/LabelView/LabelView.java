/*
 * Renders and edits a printable label as a custom Android View: a white rounded rectangle, an
 * optional background decoration and an ordered list of LabelControl objects drawn on top. Sizes
 * are held in millimetres and turned into screen pixels as mm × DPMM × proportion, and proportion
 * is recomputed whenever the label size or the available space changes. Touch input is routed by
 * MODE to hit-testing, move and resize helpers that act on the current control, on the selected
 * controls or on all controls. Label settings such as margins, tail, mirror, print direction,
 * concentration and Excel sheet data are stored here and reported to registered listeners.
 * Templates are loaded from JSON on a background executor and written back through
 * TemplateJsonUtil, and deleted controls are kept on undo and redo stacks.
 */
package com.galmedex.label.View.LabelView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmedex.label.Control.BarCodeControl;
import com.galmedex.label.Control.BitmapControl;
import com.galmedex.label.Control.DateTimeControl;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Control.LineControl;
import com.galmedex.label.Control.QrCodeControl;
import com.galmedex.label.Control.RectangleControl;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.Fragment.AttributeFragment;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.background.DoubleLineDecoration;
import com.galmedex.label.View.LabelView.background.ImageDecoration;
import com.galmedex.label.View.LabelView.background.LabelViewBackgroundInterface;
import com.galmedex.label.View.LabelView.background.RectDecoration;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.excel.XlsModel;
import com.galmedex.label.contract.SerializeEditor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parseJson runs its setters on an executor thread, so most setters reach their listeners through
 * ToastUtils.runOnUiThread or post() instead of calling them directly. Code that adds a setter
 * meant to be called during a load should follow the same pattern.
 */
public class LabelView extends View   {

    // dots per millimetre
    private static final float DPMM = 8.0F;

    /**
     * Handed to every control in addControlAt, so all controls share this single stroke Paint;
     * getPaint exposes the same instance.
     */
    private Paint strokePaint = null;
    /**
     * White fill for the label body, painted under the background decoration and the controls.
     */
    private Paint fillPaint = null;
    private float cornerRadius = 0;//控制圆角
    /**
     * List order is drawing order: later entries are painted over earlier ones, and selectTopAt
     * scans from the end so the topmost control wins a tap. setControls replaces the whole list
     * once a load finishes.
     */
    private List<LabelControl> controls = new ArrayList<>();
    /**
     * Only right and bottom are written, in onDraw, from the view's current size; left and top
     * stay at 0.
     */
    private RectF boundsRect = new RectF(); //拟定好尺寸的控件能容纳该的区域

    /**
     * Set to true by every handled touch event, which also clears filePath; a successful save sets
     * it back to false.
     */
    private volatile boolean needSave = false;//是否需要保存


    private boolean drawRotate = false;//是否翻转180°绘制


    /**
     * Holds deleted controls, the most recent on top. undo moves a control from here back into
     * controls and onto redoStack, and redo moves it back again.
     */
    private Stack<LabelControl> undoStack = new Stack<>();
    private Stack<LabelControl> redoStack = new Stack<>();//撤销后可重做的
    /**
     * Raised only around TemplateJsonUtil.parseControls and lowered again in the catch block, so a
     * failed parse cannot leave it raised.
     */
    private volatile boolean refreshLocked = false;//后台加载控件时为true
    /**
     * downX and downY are updated on every ACTION_MOVE, so each move produces the delta since the
     * previous event rather than since the first touch. firstProportion is the scale from the last
     * applyLabelSize; lastProportion is the scale that was in use before the most recent resize.
     */
    private float downY,downX , firstProportion , lastProportion;

    /**
     * Screen pixels per printer dot. It stays 0 until the label is first sized, and mmToPx and
     * pxToMm both depend on it.
     */
    private float proportion;
    private LabelControl currentControl;//当前的控件
    private Fragment fragment;
    /**
     * pixelWidth and pixelHeight are the layout size that updateLayoutParams and applyLayoutParams
     * push to the view. MODE starts as MODE_SINGLE, where one control is moved or resized at a
     * time.
     */
    private int pixelWidth, pixelHeight, rightMarginMm,bottomMarginMm = 0, printingDirection, MODE = MODE_SINGLE;
    private LabelViewBackgroundInterface background;
    /**
     * placementX and placementY grow by a fixed step with every addControl call and are not reset
     * by reset(). maxWidth and maxHeight start at 0 and are raised in applyLabelSize to the
     * largest view size seen. labelWidth and labelHeight are in millimetres, and the constructor
     * replaces their defaults with the stored paper size.
     */
    private float placementX, placementY,  maxWidth, maxHeight, labelWidth = 40, labelHeight = 30, tailMm = 0;
    private ExcelNameChangeListener excelNameListener;
    private ExcelChangeListener excelListener;
    private volatile String currentFileName = null;
    /**
     * Checked by the background loader before and after it builds controls, and by
     * updateLayoutParams and applyLayoutParams, so an abandoned load neither installs controls nor
     * resizes the view.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);//是否结束绘制
    /**
     * drawBorder decides whether the background decoration is painted; operable decides whether
     * onTouchEvent edits anything or only passes the event to View.
     */
    private boolean  fitHeight, drawBorder= true, operable = true;

    public LabelViewBackgroundInterface getLabelViewBackgroundInterface() {
        return background;
    }

    public void setLabelViewBackgroundInterface(LabelViewBackgroundInterface background) {
        this.background = background;
    }

    public  void setDrawRotate(boolean drawRotate){
        this.drawRotate = drawRotate;
    }
    /**
     * Replaced in the constructor by AppPrefs.getThreshold; a loaded template sets it from its
     * "concentration" key, or to 128 when that key is absent.
     */
    private int printfConcentration = 128;
    private volatile String labelName = "";


    /**
     * While false, saveToPath increments the stored label number before saving. setName and
     * setCurrentLabelNameFile set it to true; reset sets it to false after calling setName.
     */
    private volatile boolean nameSet = false;
    private String logTag = "LabelView";
    private String filePath = null;
    private Context context = null;
    private List<XlsModel> xlsDataList;
    private String xlsFileName = "无";
    private int tailDirection = 0 ;//拖尾的方向
    /**
     * Index into xlsDataList of the active sheet; -1 means no sheet is chosen.
     */
    private int currentExcel = -1;
    private boolean mirrorMode = false;//是否镜像

    /**
     * The most recent event seen while operable, exposed through getCurrentEvent.
     */
    private MotionEvent lastEvent;
    /**
     * setFocusChangLister adds to this list rather than replacing an entry, and nothing here
     * removes listeners, so every registered listener receives each notification.
     */
    private List<FocusChangeListener> focusListeners = new ArrayList<>();
    private OnLabelNameChangeListener labelNameListener;
    private CloseInputListener closeInputListener;
    private OnDoubleClickListener doubleClickListener;
    private WidthHeightChangeListener whListener;
    private UndoListener undoListener;
    private ConcentrationChangeListener concentrationListener;
    private LabelControl.BooleanChangeListener moveLockListener;
    private PrintingDirectionListener printingDirectionListener;
    private TailChangeListener tailListener;
    private MirrorChangeListener mirrorListener;
    private BottomMarginChangeListener bottomMarginListener;
    private RightMarginChangeListener rightMarginListener;
    private boolean timerRunning = false;
    private OnInitCompleteListener initCompleteListener;

    /**
     * MODE_SINGLE moves or resizes one control, MODE_MULTI moves or resizes every control
     * together, and MODE_FREE moves or resizes the controls currently selected.
     */
    public static int MODE_FREE= 0, MODE_MULTI = 101, MODE_SINGLE = 102;
    private DisplayMetrics displayMetrics;

    public LabelView(Context context) {
        this(context, null);
    }
    public void setBottomChangLister(BottomMarginChangeListener listener){
        bottomMarginListener = listener;
    }
    public void setRightChangLister(RightMarginChangeListener listener){
        rightMarginListener = listener;
    }
    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context is stored before initPaints runs, because initPaints passes it to ToastUtils.dpToPx.
     * The label name, threshold and paper size all come from AppPrefs, and the threshold is read
     * both before and after the paper size.
     */
    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Converts the stored radius through ToastUtils.dpToPx once; onDraw then uses the
        // converted value for both corner radii.
        cornerRadius = ToastUtils.dpToPx(context, cornerRadius);
        initPaints();
        setClickable(true);
        displayMetrics = MyApplication.getInstance().getDisplayMetrics();
        fragment = new AttributeFragment();
        // setName posts its listener call, so a name listener registered right after construction
        // still receives this initial name.
        setName(com.galmedex.label.common.AppPrefs.buildLabelName(context));
        printfConcentration = com.galmedex.label.common.AppPrefs.getThreshold(context);

        background = new RectDecoration(context);

        Integer[] sizes = com.galmedex.label.common.AppPrefs.getPaperSize(context);
        labelWidth = sizes[0];
        labelHeight = sizes[1];
        printfConcentration = com.galmedex.label.common.AppPrefs.getThreshold(context);
    }
    /**
     * Formats the stored whole millimetres for display, for example 3 becomes "3 mm"; the margin
     * listener receives this same string.
     */
    public String getBottomMargin() {
        return String.valueOf(bottomMarginMm) + " mm";
    }
    public int getBottomMarginInt() {
        return bottomMarginMm;
    }

    public int getRightMarginInt() {
        return rightMarginMm;
    }
    public String getRightMargin() {
        return String.valueOf(rightMarginMm) + " mm";
    }
    /**
     * The listener and the success toast run only when a listener is set, and on the caller's
     * thread, which is the executor thread when called from parseJson.
     */
    public void setBottomMargin(int bottomMarginMm) {
        this.bottomMarginMm = bottomMarginMm;
        if (null != bottomMarginListener) {
            bottomMarginListener.onBottomMarginChanged(getBottomMargin());
            com.galmedex.label.Utils.ToastUtils.showToast(context.getString(R.string.set_success));
        }
    }
    public void setRightMargin(int rightMarginMm) {
        this.rightMarginMm = rightMarginMm;
        if (null != rightMarginListener) {
            rightMarginListener.onRightMarginChanged(getRightMargin());
            com.galmedex.label.Utils.ToastUtils.showToast(context.getString(R.string.set_success));
        }
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    /**
     * timerRunning keeps a second call from starting a parallel chain of messages; the handler
     * clears it when a tick finds nothing to refresh.
     */
    public void startRefreshTimer() {
        if (!timerRunning) {
            refreshHandler.sendEmptyMessageDelayed(1, 1000);
            timerRunning = true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean refreshed = false;
                for (int i = 0; i < controls.size(); i++) {
                    if (controls.get(i).nextTimeContent()) {
                        refreshed = true;
                    }
                }
                if (!refreshed) {
                    timerRunning = false;
                } else {
                    invalidate();
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    public void setUndoLister(UndoListener undoListener) {
        this.undoListener = undoListener;
    }

    public String getPath(){
        return filePath;
    }

    /**
     * The field is updated at once, while the listener runs on the UI thread because parseJson
     * calls this from its worker.
     */
    public void setXlsFileName(final String xlsFileName){
        this.xlsFileName = xlsFileName;
        com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(excelNameListener != null){
                    excelNameListener.onExcelNameChanged(xlsFileName);
                }
            }
        });
    }

    public String getXlsFileName() {
        return xlsFileName;
    }

    public void setExcelDataNameChangLister(ExcelNameChangeListener excelNameChangLister){
        this.excelNameListener = excelNameChangLister;
    }

    public void setExcelDataChangLister(ExcelChangeListener excelListener){
        this.excelListener = excelListener;
    }

    public void resetBackground() {
        background = new RectDecoration(context);
        invalidate();
    }

    /**
     * Returns null when there is no list, when the index is -1, or when the index is past the end
     * of the list.
     */
    public XlsModel getCurrentXlsData(){
        if(xlsDataList != null && currentExcel >= 0 && xlsDataList.size() > currentExcel){
            return xlsDataList.get(currentExcel);
        }else {
            return null;
        }
    }

    /**
     * Clears the data with index -1, a null list and the localized "no" string as the file name.
     */
    public void clearExcelData(){
        setExcelData(-1, null, context.getString(R.string.no));
        ToastUtils.postToast(context, context.getString(R.string.clear_data_success));
    }

    public void setCurrentExcel(final int currentExcel) {
        this.currentExcel = currentExcel;
        com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(excelListener != null){
                    excelListener.onExcelChanged(currentExcel);
                }
            }
        });
    }

    public int getCurrentExcel(){
        return currentExcel;
    }

    /**
     * Falls back to the localized "no" string when currentExcel is outside the list, including the
     * -1 used when no sheet is chosen.
     */
    public String getSheetName(){
        if(currentExcel >= 0 && currentExcel < xlsDataList.size()){
            return xlsDataList.get(currentExcel).getSheetName();
        }else {
            return context.getString(R.string.no);
        }
    }

    public List<XlsModel> getXlsData(){
        return xlsDataList;
    }

    /**
     * The list is assigned first, so the listeners posted by setCurrentExcel and setXlsFileName
     * find the new data when they run.
     */
    public void setExcelData(int currentExcel, List<XlsModel> xlsModels, String xlsFileName) {
        this.xlsDataList = xlsModels;
        setCurrentExcel(currentExcel);
        setXlsFileName(xlsFileName);
    }

    public void setInitCompleteLister(OnInitCompleteListener inter){
        this.initCompleteListener = inter;
    }

    public int getTAIL_DIRECTION() {
        return tailDirection;
    }

    /**
     * The redraw happens inside the posted runnable, so the view redraws only when a tail listener
     * is registered.
     */
    public void setTAIL_DIRECTION(final int tailDirection) {
        this.tailDirection = tailDirection;
        if(tailListener != null){
            com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tailListener.onTailDirectionChanged(tailDirection);
                    invalidate();
                }
            });
        }
    }

    /**
     * Steps the tail by 0.1 mm in float arithmetic, so three steps from 0 give a value near 0.3
     * rather than exactly 0.3. The listener and the redraw run only if a listener is set, and on
     * the caller's thread.
     */
    public void increaseTail() {
        tailMm+=0.1;
        if(tailListener != null){
            tailListener.onTailChanged(tailMm);
            invalidate();
        }
    }

    /**
     * True while a background load is building the controls. Controls then skip redraws and
     * regeneration that belong on the UI thread.
     */
    public boolean isRefreshLocked() {
        return refreshLocked;
    }

    /**
     * Called just before a file picker opens: the content input is closed first.
     */
    public void prepareFileSelect() {
        notifyCloseInput();
    }

    /**
     * Puts back the most recently deleted control at the end of the list, so it is drawn on top,
     * and pushes it onto redoStack. All selection is then cleared without an extra redraw. The
     * listener is told that undo is no longer possible only when the stack has just become empty;
     * with nothing to restore, a toast is shown instead.
     */
    public void undo(){
        if(undoStack.size()> 0){
            LabelControl pop = undoStack.pop();
            redoStack.push(pop);
            controls.add(pop);
            deselect(false);
            invalidate();
            if (undoStack.size() <= 0) {
                undoListener.onUndoStateChanged(false);
            }
        }else {
            ToastUtils.makeToast(context, "没有可以撤销的了");
        }
    }

    /**
     * Deletes again the control that the last undo restored, back onto the undo stack. A new
     * deletion clears what can be redone.
     */
    public void redo(){
        if(redoStack.size() > 0){
            LabelControl control = redoStack.pop();
            // If the control is no longer in the list, it has still been popped from redoStack,
            // and neither undoStack nor the selection changes.
            if(controls.remove(control)){
                control.setSelect(false);
                if(control == currentControl){
                    setCurrentControl(null);
                }
                undoStack.add(control);
                if(undoListener != null){
                    undoListener.onUndoStateChanged(true);
                }
            }
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * No lower bound is applied here, so repeated calls can make tailMm negative; getTail then
     * returns a negative pixel length.
     */
    public void decreaseTail() {
        tailMm-=0.1;
        if(tailListener != null){
            tailListener.onTailChanged(tailMm);
            invalidate();
        }
    }

    /**
     * Takes millimetres, as saved; tailMm is otherwise stepped in 0.1 mm.
     */
    public void setTail(final float tail) {
        // The listener gets the captured argument, and the redraw happens only when a listener is
        // registered.
        tailMm = tail;
        if(tailListener != null) {
            com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tailListener.onTailChanged(tail);
                    invalidate();
                }
            });
        }
    }

    /**
     * Converts the stored millimetres at the current scale: 5 mm at proportion 2 gives 2 × 8 × 5 =
     * 80 px.
     */
    public float getTail() {
        return mmToPx(tailMm);
    }

    public float getTailMm() {
        return tailMm;
    }

    public void setTailChangLister(TailChangeListener listener){
        tailListener = listener;
    }

    public boolean isMirrorMode() {
        return mirrorMode;
    }

    /**
     * The posted runnable reads the field again when it runs, so if two calls arrive close
     * together the listener sees the later value for both.
     */
    public void setMirrorMode(final boolean mirrorMode) {
        this.mirrorMode = mirrorMode;

        if(mirrorListener != null){
            com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mirrorListener.onMirrorChanged(LabelView.this.mirrorMode);
                    invalidate();
                }
            });
        }
    }

    public void setMirrorChangLister(MirrorChangeListener listener){
        mirrorListener = listener;
    }

    public void setPrintingDirectionLister(PrintingDirectionListener listener){
        printingDirectionListener = listener;
    }

    /**
     * Stores the direction only; nothing here redraws the view.
     */
    public void setPrintingDirection(final int printingDirection) {
        this.printingDirection = printingDirection;
        if(printingDirectionListener != null){
            com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printingDirectionListener.onPrintingDirectionChanged(printingDirection);
                }
            });
        }
    }

    public int getPrintingDirection() {
        return printingDirection;
    }

    public void setCloseInputLister(CloseInputListener closeInputListener){
        this.closeInputListener = closeInputListener;
    }

    /**
     * Runs the listener synchronously on the caller's thread.
     */
    public void notifyCloseInput(){
        if(closeInputListener != null){
            closeInputListener.onCloseInput();
        }
    }

    /**
     * Stores the value at once and reports it on the UI thread; the print calls in this class pass
     * AppPrefs.getThreshold rather than this field.
     */
    public void setPrintfConcentration(final int concentration){
        this.printfConcentration = concentration;
        if(concentrationListener != null){
            com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    concentrationListener.onConcentrationChanged(concentration);
                }
            });
        }
    }

    public int getPrintfConcentration() {
        return printfConcentration;
    }

    /**
     * Both accessors lock this view, so the touch thread and a save callback do not interleave
     * their updates.
     */
    public synchronized boolean isNeedSave() {
        return needSave;
    }

    public synchronized void setNeedSave(boolean needSave) {
        this.needSave = needSave;
        // Marking the label dirty forgets the saved path, so getPath returns null until the next
        // successful save.
        if(this.needSave){
            filePath = null;
        }
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }
    public void setLabelNameChangeLister(OnLabelNameChangeListener listener){
        labelNameListener = listener;
    }

    /**
     * The listener is posted to the view's queue and reads labelName when it runs, so it reports
     * whichever name is current at that moment.
     */
    public void setName(final String name){
        nameSet = true;
        labelName = name;
        this.post(new Runnable() {
            @Override
            public void run() {
                if(labelNameListener != null){
                    labelNameListener.onLabelNameChanged(labelName);
                }
            }
        });
    }

    public String getName(){
        return labelName;
    }

    public void setOperationPermission(boolean operable){
        this.operable = operable;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setOnDoubleClickView(OnDoubleClickListener listener){
        doubleClickListener = listener;
    }

    public void setWHChangLister(WidthHeightChangeListener listener){
        whListener = listener;
    }

    public void setConcentrationChangLister(ConcentrationChangeListener listener){
        this.concentrationListener = listener;
    }

    public void setFocusChangLister(FocusChangeListener listener){
        if(listener != null)
            focusListeners.add(listener);
    }



    public void setHasMoveLabelPermissionsLister(LabelControl.BooleanChangeListener listener){
        this.moveLockListener = listener;
    }

    public float getLastProportion() {
        return lastProportion;
    }

    public float getProportion() {
        return proportion;
    }

    public float getFirstProportion() {
        return firstProportion;
    }

    /**
     * The listener is posted with the captured value; the scale and layout are not changed here,
     * which resizeLabel and applyLabelSize handle.
     */
    public void setLabelWidth(final float labelWidth) {
        this.labelWidth = labelWidth;
        if(whListener != null){
            post(new Runnable() {
                @Override
                public void run() {
                    whListener.onWidthChanged(labelWidth);
                }
            });
        }
    }

    public void setLabelHeight(final float labelHeight) {
        this.labelHeight = labelHeight;
        if(whListener != null){
            post(new Runnable() {
                @Override
                public void run() {
                    whListener.onHeightChanged(labelHeight);
                }
            });
        }
    }

    public float getLabelHeight(){
        return labelHeight;
    }

    public float getLabelWidth() {
        return labelWidth;
    }

    public int getMODE() {
        return MODE;
    }

    /**
     * The new mode takes effect immediately through applyMode, which may change selection;
     * listeners hear of the new mode only the next time setCurrentControl changes the current
     * control.
     */
    public void setMode(int MODE) {
        this.MODE = MODE;
        applyMode();
    }

    public LabelControl getCurrentControl(){
        return currentControl;
    }

    /**
     * Clears controls and both stacks, restores edit permission and builds a fresh default name.
     * nameSet is set to false after setName has set it to true, so the next save still increments
     * the label number. Label size, placement offsets, Excel data and print settings are left as
     * they are.
     */
    public void reset(){
        controls.clear();
        undoStack.clear();
        redoStack.clear();
        setCurrentControl(null);
        if (undoListener != null) {
            undoListener.onUndoStateChanged(false);
        }
        operable = true;
        setName(com.galmedex.label.common.AppPrefs.buildLabelName(context));
        nameSet = false;
        currentFileName = null;
        invalidate();
    }

    /**
     * Saves into templateDir followed by the first user template name and a trailing slash.
     */
    public void saveToDefaultPath(){
        saveToPath(com.galmedex.label.Utils.AppConfig.templateDir + com.galmedex.label.common.TemplateManager.userTemplateNames[0] + "/",  null);
    }

    public void saveToDefaultPath(SaveListener listener){
        saveToPath(com.galmedex.label.Utils.AppConfig.templateDir + com.galmedex.label.common.TemplateManager.userTemplateNames[0] + "/", listener);
    }

    public void saveToPath(String path){
        saveToPath(path, null);
    }

    /**
     * The label number is incremented before saving whenever no name has been set explicitly. The
     * result callback acts only when jsonFile is non-null: it records the path, stores the file
     * name (which sets nameSet), clears needSave and then calls the optional listener. When
     * jsonFile is null, none of this happens and the listener is not called.
     */
    private void saveToPath(final String path, final SaveListener listener) {
        if(!nameSet){
            com.galmedex.label.common.AppPrefs.incrementLabelNumber(context);
        }

        TemplateJsonUtil.saveTemplate(context, this, path, new TemplateJsonUtil.SaveResultListener() {
            @Override
            public void onResultSaved(String jsonFile, final String filePath) {
                if(jsonFile != null){
                    LabelView.this.filePath = filePath;
                    setCurrentLabelNameFile(jsonFile);
                    setNeedSave(false);
                    if(listener != null)
                        listener.onSaved(filePath);
                }
            }
        });
    }

    /**
     * Moves each control to its next value by type: serial editors, bitmaps (called with false)
     * and forms. One control can match several of these checks. No redraw is done here.
     */
    public void nextContent() {
        for (int i = 0; i < controls.size(); i++) {
            LabelControl control = controls.get(i);
            if(control instanceof SerializeEditor ){
                ((SerializeEditor)control).nextSerialize();
            }

            if(control instanceof BitmapControl ){
                ((BitmapControl)control).nextBitmap(false);
            }
            if(control instanceof FormControl){
                ((FormControl)control).nextContent();
            }
        }
    }

    /**
     * Steps serial editors and forms back; bitmaps have no backward step here. No redraw is done
     * here.
     */
    public void lastContent() {
        for (int i = 0; i < controls.size(); i++) {
            LabelControl control = controls.get(i);
            if(control instanceof SerializeEditor ){
                ((SerializeEditor)control).lastSerialize();
            }
            if(control instanceof  FormControl){
                ((FormControl)control).lastContent();
            }
        }
    }

    /**
     * currentControl is read when the runnable runs on the UI thread, not when this method is
     * called.
     */
    public void notifyControlChanged() {
        com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (FocusChangeListener listener : focusListeners) {
                    if (listener != null) {
                        if (listener != null) {
                            listener.onControlChanged(currentControl);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each listener first gets onControlChanged, then exactly one mode callback: onMoveMode for
     * MODE_SINGLE, onSelectMode for MODE_FREE, or onAdjustMode for MODE_MULTI.
     */
    public void notifyModeChanged(){
        com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (FocusChangeListener listener : focusListeners) {
                    if (listener != null) {
                        if (listener != null) {
                            listener.onControlChanged(currentControl);
                            if(MODE == MODE_SINGLE ){
                                listener.onMoveMode();
                            }
                            else if(MODE == MODE_FREE) {
                                listener.onSelectMode();
                            }
                            else if(MODE == MODE_MULTI){
                                listener.onAdjustMode();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Setting the same control again, including null over null, sends no notification.
     */
    public void setCurrentControl(LabelControl currentControl) {
        if(currentControl != this.currentControl){
            this.currentControl = currentControl;
            notifyModeChanged();
        }
    }

    public Paint getPaint() {
        return strokePaint;
    }

    public List<LabelControl> getControls() {
        return controls;
    }

    /**
     * Replaces the list reference itself, so a list obtained earlier from getControls no longer
     * reflects what is drawn.
     */
    public void setControls(List<LabelControl> controls) {
        this.controls = controls;
    }
    public RectF getRectF(){
        return boundsRect;
    }
    public boolean hasCurrentControl(){
        return currentControl!= null;
    }

    /**
     * The deleted control goes on undoStack and any redo history is dropped. The last control left
     * in the list becomes current and selected: deleting B from A, B, C makes C current. When the
     * list becomes empty, there is no current control.
     */
    public void deleteCurrentControl(){
        if(currentControl != null){
            undoStack.add(currentControl);
            redoStack.clear();
            if(undoListener != null){
                undoListener.onUndoStateChanged(true);
            }
            controls.remove(currentControl);

            if(controls.size() >0){
                setCurrentControl(controls.get(controls.size() - 1));
                currentControl.setSelect(true);
            }else {
                setCurrentControl(null);
            }
            invalidate();
        }
    }

    /**
     * The loop bound is the size taken before copying, so copies appended during the loop are not
     * visited and copied again. Each selected control is serialized with save() and rebuilt
     * through the TemplateJsonUtil factory for its type, all called with 1 as the third argument.
     * The copy is then offset from its own content rectangle by ToastUtils.dpToPx(context, 7) on
     * each axis. If building one copy throws, the error is printed and the loop continues with the
     * other controls.
     */
    public void duplicateSelected() {
        int size = controls.size();
        for (int i = 0; i < size; i++) {
            LabelControl control = controls.get(i);
            if(control.isSelect()){
                try {
                    LabelControl copy = null;
                    if(control instanceof QrCodeControl) {
                        copy = TemplateJsonUtil.createQrControl(this, context, 1, control.save());
                    } else if(control instanceof BarCodeControl) {
                        copy = TemplateJsonUtil.createQcControl(this, context, 1, control.save());
                    } else if(control instanceof DateTimeControl){
                        copy = TemplateJsonUtil.createDataControl(this, context,1, control.save());
                    } else if(control instanceof TextControl){
                        copy = TemplateJsonUtil.createTextControl(this, context,1, control.save());
                    }else if (control instanceof  LineControl){
                        copy = TemplateJsonUtil.createLineControl(this,context,1,control.save());
                    }else if(control instanceof RectangleControl){
                        copy = TemplateJsonUtil.createRectangleControl(this,context,1,control.save());
                    }else if(control instanceof BitmapControl){
                        copy = TemplateJsonUtil.createBitmapControl(this,context,1,control.save());
                    }else if(control instanceof FormControl){
                        copy = TemplateJsonUtil.createFormControl(this,context,1,control.save());
                    }
                    RectF rect = copy.getContentRect();
                    addControlAt(copy, rect.left + ToastUtils.dpToPx(context, 7), rect.top + ToastUtils.dpToPx(context, 7), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        invalidate();
    }

    /**
     * On confirm, a new file name from ToastUtils.createFileName is recorded before the name is
     * set. That sets nameSet first, so saveToPath does not increment the label number.
     */
    public void showNameInputDialog(View locateView, final String filePath){
        final InputPopup inputPopup = InputPopup.getInstance(context);
        inputPopup.setTextInputType();
        inputPopup.show(context.getString(R.string.prompt), context.getString(R.string.please_input_name), context.getString(R.string.name), locateView);
        inputPopup.setListener(new InputPopup.InputCallback() {
            @Override
            public void onInputConfirmed(String name) {
                LabelView.this.setCurrentLabelNameFile(com.galmedex.label.Utils.ToastUtils.createFileName());
                LabelView.this.setName(name);
                saveToPath(filePath);
            }
        });
    }

    /**
     * Selection is cleared without a redraw before printing, and context is cast to Activity, so
     * this view must have been created with an Activity context.
     */
    public void printRepeated(int labelNum){
        deselect(false);
        com.galmedex.label.common.PrintManager.getInstance(context).printRepeated((Activity)context, this, labelNum, com.galmedex.label.common.AppPrefs.getThreshold(context));
    }

    /**
     * Like printRepeated, but without the Activity cast.
     */
    public void printCopies(int labelNum) {
        deselect(false);
        com.galmedex.label.common.PrintManager.getInstance(context).printWithCount(this, labelNum, com.galmedex.label.common.AppPrefs.getThreshold(context));
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(ToastUtils.dpToPx(context, 2.5f));  //边框的宽度
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * MODE_SINGLE clears all selection, MODE_MULTI selects every control and redraws, and
     * MODE_FREE keeps the selection as it is.
     */
    private void applyMode() {
        if (MODE == MODE_SINGLE) {
            clearSelection();
        } else if (MODE == MODE_MULTI) {
            setAllSelected(true);
            invalidate();
        } else if (MODE == MODE_FREE) {

        }
    }

    public void addControl(LabelControl control) {
        addControl(control, true);
    }

    /**
     * The running offset grows by ToastUtils.dpToPx(context, 5) across and
     * ToastUtils.dpToPx(context, 10) down on each call, so successive controls are placed further
     * down and to the right instead of stacking at one spot.
     */
    public  void addControl(LabelControl control, boolean setInvalidate) {
        placementX += ToastUtils.dpToPx(context, 5);
        placementY += ToastUtils.dpToPx(context, 10);
        float x = placementX, y = placementY;
        addControlAt(control, x,y, setInvalidate);
    }

    /**
     * x and y go to addLeftAndTop, which receives them as added offsets; the control is appended
     * last, so it is drawn on top.
     */
    public void addControlAt(LabelControl control, float x, float y, boolean setInvalidate){
        control.setPaint(strokePaint);
        control.addLeftAndTop(x, y);
        controls.add(control);
        if (setInvalidate) {
            invalidate();
        }
    }

    /**
     * Passes height first, matching the (height, width) order of resizeLabel.
     */
    public void changeWidth(float width){
        resizeLabel(getLabelHeight(), width);
    }

    public void changeHeight(float height){
        resizeLabel(height,getLabelWidth());
    }

    /**
     * Does nothing if neither dimension changes. The new size is first measured at the current
     * scale: if it overflows maxWidth or maxHeight, a scale that fits is chosen; otherwise the
     * scale is enlarged to fill the space by aspect ratio. For example, with an 800×600 space and
     * a 50×30 mm label, 50/30 is greater than 800/600, so proportion = 800 / 8 / 50 = 2, giving a
     * 800×480 px layout.
     */
    public void resizeLabel(float height, float width){
        if(height == getLabelHeight() && width == getLabelWidth())
            return;
        float currentWidth = proportion * width * DPMM;
        float currentHeight = proportion * height * DPMM;
        if(currentWidth > maxWidth  ){
            // scaleByWidth gets the new width but reads labelHeight from the field, which still
            // holds the old height; when called from changeWidth the height is unchanged anyway.
            scaleByWidth(width);
        }else if(currentHeight > maxHeight ){
            scaleByHeight(height);
        }else {
            lastProportion = proportion;
            if(width / height > maxWidth / maxHeight){
                proportion = maxWidth / DPMM / width;
            }else {
                proportion = maxHeight / DPMM / height;
            }
            notifyProportionChanged();
        }

        // The fields are updated only after the scale is chosen, because the scale helpers read
        // the previous values from them.
        setLabelWidth(width);
        setLabelHeight(height);

        pixelWidth = (int) (labelWidth * proportion* DPMM );
        pixelHeight = (int) (labelHeight * proportion * DPMM );
        updateLayoutParams();
    }

    /**
     * Fits the label's aspect ratio into the larger of the current view size and the largest size
     * seen so far. Adding 0.7 before the int cast rounds fractions of 0.3 and above up. Example:
     * an 800×600 space with a 40×30 label has an equal ratio, so the else branch gives 800 px wide
     * and (30/40) × 800 + 0.7 = 600.7, truncated to 600 px high. The scale is then 800 / 40 / 8 =
     * 2.5.
     */
    private void applyLabelSize(float labelWidth, float labelHeight) {
        setLabelWidth(labelWidth);
        setLabelHeight(labelHeight);
        float width, height;
        if(getWidth() <= maxWidth){
            width = maxWidth;
        }else{
            width = getWidth();
        }

        if (getHeight() <= maxHeight) {
            height = maxHeight;
        }else{
            height = getHeight();
        }
        if(width / height > labelWidth / labelHeight){    //调整容器的宽度和高度，达到控件大小能够自适应标签的纸张尺寸比例
            pixelHeight = (int) (height + 0.7);
            pixelWidth = (int) ((labelWidth / labelHeight) * pixelHeight + 0.7);
            fitHeight = true;
        }else {
            pixelWidth = (int) (width + 0.7);
            pixelHeight = (int) ((labelHeight / labelWidth) * pixelWidth + 0.7);
            fitHeight = false;
        }
        updateProportionByWidth();
        firstProportion = proportion;
        // maxWidth and maxHeight are raised only when the view exceeds both limits, so a view that
        // is larger in one dimension only leaves them unchanged.
        if(getWidth() > maxWidth && getHeight() > maxHeight){
            maxWidth = getWidth();
            maxHeight = getHeight();
        }
    }

    /**
     * Before the label is first sized, proportion is 0, so this returns 0 and pxToMm divides by
     * zero.
     */
    public float mmToPx(float mm) {
        return getProportion() * DPMM * mm;
    }

    public float pxToMm(float px){
        return px / getProportion() / DPMM;
    }

    /**
     * Posted so getWidth and getHeight reflect a completed layout before the label is refitted.
     */
    public void refreshLabelSize(){
        post(new Runnable() {
            @Override
            public void run() {
                applyLabelSize(getLabelWidth(), getLabelHeight());
                updateLayoutParams();
            }
        });
    }

    /**
     * Derives the scale from the fitted pixel width: 800 px / 40 mm / 8 = 2.5.
     */
    private void updateProportionByWidth() {
        proportion = pixelWidth / labelWidth / DPMM;

    }

    /**
     * Takes the smaller of the height fit and the width fit, so the label fits both limits.
     * Example: limits of 800×600 and a 100×30 mm label give 600/8/30 = 2.5 and 800/8/100 = 1, so
     * proportion becomes 1.
     */
    private void scaleByWidth(float labelWidth){
        fitHeight = true;
        lastProportion = proportion;
        float heightProportion = maxHeight / DPMM / labelHeight;
        float widthProportion = maxWidth / DPMM / labelWidth;
        proportion = heightProportion < widthProportion ? heightProportion : widthProportion;
        notifyProportionChanged();
    }
    /**
     * Computes the same minimum as scaleByWidth; the two differ only in which field is read and in
     * the fitHeight flag they set.
     */
    private void scaleByHeight(float labelHeight){
        fitHeight = false;
        lastProportion = proportion;
        float heightProportion = maxHeight / DPMM / labelHeight;
        float widthProportion = maxWidth / DPMM / labelWidth;
        proportion = heightProportion < widthProportion ? heightProportion : widthProportion;
        notifyProportionChanged();
    }

    /**
     * Must follow every change of proportion so that each control can rescale itself from it.
     */
    private void notifyProportionChanged() {
        for (LabelControl control : controls) {
            control.noticeProportionChange();
        }
    }

    /**
     * Posted to the UI thread and skipped while stopped; it needs the view to already have layout
     * params from a parent.
     */
    public void updateLayoutParams(){
        post(new Runnable() {
            @Override
            public void run() {
                if(!isStopped()){
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = pixelHeight;
                    params.width =  pixelWidth;
                    setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Runs synchronously; when no pixel size has been computed yet, it only requests a redraw.
     */
    public void applyLayoutParams() {
        if (!isStopped()) {
            if(pixelHeight == 0 || pixelWidth == 0){
                invalidate();
                return;
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = pixelHeight;
            params.width = pixelWidth;
            setLayoutParams(params);
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {

        // The rotation is applied before anything is drawn, so the body, the background and every
        // control are turned 180° about the view's centre.
        if (drawRotate) {
            canvas.rotate(180, getWidth()/2, getHeight()/2);
        }

        boundsRect.bottom = getHeight();
        boundsRect.right = getWidth();

        //画一个矩形
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, fillPaint);

        // The background decoration is drawn only while drawBorder is true; the controls are drawn
        // either way, in list order, and null entries are skipped.
        if(drawBorder){
            if(background != null){
                background.drawInterface(canvas, LabelView.this);
            }

        }
            for (LabelControl control : controls) {
                if (control != null) {
                    control.draw(canvas);
                }
            }

    }

    public MotionEvent getCurrentEvent(){
        return lastEvent;
    }

    /**
     * A double tap is forwarded only in MODE_SINGLE, and only when there is a current control that
     * allows its content to be changed.
     */
    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(MODE == MODE_SINGLE){
                if(currentControl != null && currentControl.isHasChangContentPermissions() && doubleClickListener != null){
                    doubleClickListener.onDoubleClick(LabelView.this);
                }
            }
            return super.onDoubleTap(e);
        }
    });

    /**
     * When editing is disabled, the event goes straight to View and is not recorded or handled
     * here. Otherwise every event, even a plain tap, marks the label as needing a save, and the
     * gesture detector sees the event before the mode handlers. Each branch ends in the same super
     * call, so the hit-test results only decide which handlers run. getAction is compared without
     * masking, so secondary-pointer actions match no case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!operable){
            return super.onTouchEvent(event);
        }
        lastEvent = event;
        float currentEventX, currentEventY, dx, dy;
        setNeedSave(true);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentEventY = event.getY();
                currentEventX = event.getX();
                downY = currentEventY;
                downX = currentEventX;
                if (MODE == MODE_SINGLE && selectTopAt(currentEventY, currentEventX)) {
                    return super.onTouchEvent(event);
                }
                if (MODE == MODE_MULTI && touchAdjustAt(currentEventY, currentEventX)) {
                    return super.onTouchEvent(event);
                }
                if (MODE == MODE_FREE && selectAt(currentEventY, currentEventX)) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentEventY = event.getY();
                currentEventX = event.getX();
                // The delta is taken from the previous event, and the anchor is then moved to this
                // event; the handlers therefore receive small incremental steps.
                dx = currentEventX - downX;
                dy = currentEventY - downY;
                downX = currentEventX;
                downY = currentEventY;
                if (MODE == MODE_SINGLE && moveCurrentControl(currentEventY, currentEventX, dx, dy)) {
                    return super.onTouchEvent(event);
                }
                if (MODE == MODE_MULTI && dragAdjust(currentEventY, currentEventX, dx, dy)) {
                    return super.onTouchEvent(event);
                }
                if (MODE == MODE_FREE && dragSelected(currentEventY, currentEventX,dx,dy)) {
                    return super.onTouchEvent(event);
                }

                break;
            // Ends any move in progress: the current control in MODE_SINGLE, every control in the
            // other modes. The anchors are then reset.
            case MotionEvent.ACTION_UP:
                if (MODE == MODE_SINGLE) {
                    cancelMoveCurrent();
                } else if (MODE == MODE_MULTI) {
                    cancelMoveAll();
                }else if(MODE == MODE_FREE){
                    cancelMoveAll();
                }
                downY = 0;
                downX = 0;
                break;
        }

        return super.onTouchEvent(event);
    }

     /**
      * In MODE_FREE, dragging the current control's bottom handle resizes all selected controls by
      * dy only, and dragging its right handle resizes them by dx only. Any other drag moves every
      * selected control by the full delta.
      */
     private boolean dragSelected(float y, float x, float dx, float dy) {
        LabelControl control = getCurrentControl();
        if (control != null) {
            Log.e(logTag, "dx：" + dx + " dy：" + dy);

            int result = currentControl.getClickSmallLabelType();
            if (result != LabelControl.NO_ONCLICK) {
                if (result == LabelControl.ONCLICK_BOTTOM_SMALL_LABEL) {
                    notifySelectedChange(0, dy);
                    return true;
                } else if (result == LabelControl.ONCLICK_RIGHT_SMALL_LABEL) {
                    notifySelectedChange(dx, 0);
                    return true;
                }
            }

            moveSelected(dx, dy);
            return false;
        }
        return true;
    }

    //检查触摸选中状态
    private boolean selectAt(float y, float x) {
        float rotatedX;
        float rotatedY;
        for (LabelControl control : controls) {
            double rotate = control.getRotate();
            if(rotate % 360 != 0){
                PointF disPoint = new PointF();
                disPoint.x = x;
                disPoint.y = y;
                PointF result = ToastUtils.rotatePoint(control.getMidPoint(), disPoint, -rotate);
                rotatedX = result.x;
                rotatedY = result.y;
            }else {
                rotatedX = x;
                rotatedY = y;
            }
            if (control.isSelect() ) {
                if(hitTestRect(rotatedY, rotatedX, control.getRightRect())){
                    setCurrentControl(control);
                    currentControl.setClickSmallLabelType(LabelControl.ONCLICK_RIGHT_SMALL_LABEL);
                    return true;
                }

                if(hitTestRect(rotatedY, rotatedX, control.getBottomRect())){
                    setCurrentControl(control);
                    currentControl.setClickSmallLabelType(LabelControl.ONCLICK_BOTTOM_SMALL_LABEL);
                    return true;
                }
            }

            if (hitTestRectF(rotatedY, rotatedX, control.getSelectRect())) {
                control.setSelect(true);
                setCurrentControl(control);
                return true;
            }
        }

        clearSelection();
        return false;
    }

    //检查触摸选中状态
    private boolean touchAdjustAt(float y, float x) {
        float rotatedX;
        float rotatedY;
        for (LabelControl control : controls) {
            double rotate = control.getRotate();
            if(rotate % 360 != 0){
                PointF disPoint = new PointF();
                disPoint.x = x;
                disPoint.y = y;
                PointF result = ToastUtils.rotatePoint(control.getMidPoint(), disPoint, -rotate);
                rotatedX = result.x;
                rotatedY = result.y;
            }else {
                rotatedX = x;
                rotatedY = y;
            }

            if(hitTestRect(rotatedY, rotatedX, control.getRightRect())){
                setCurrentControl(control);
                currentControl.setClickSmallLabelType(LabelControl.ONCLICK_RIGHT_SMALL_LABEL);
                return true;
            }

            if(hitTestRect(rotatedY, rotatedX, control.getBottomRect())){
                setCurrentControl(control);
                currentControl.setClickSmallLabelType(LabelControl.ONCLICK_BOTTOM_SMALL_LABEL);
                return true;
            }

            if (hitTestRectF(rotatedY, rotatedX, control.getSelectRect())) {
                setCurrentControl(control);
                return true;
            }

        }

        return false;
    }

    /**
     * In MODE_MULTI, a grabbed handle resizes every control along one axis; otherwise every
     * control moves by the delta.
     */
    private boolean dragAdjust(float y, float x, float dx, float dy){
        LabelControl control = getCurrentControl();
        if (control != null) {
            int result = currentControl.getClickSmallLabelType();
            if (result != LabelControl.NO_ONCLICK) {
                if (result == LabelControl.ONCLICK_BOTTOM_SMALL_LABEL) {
                    notifyAllChange(0, dy);
                    return true;
                } else if (result == LabelControl.ONCLICK_RIGHT_SMALL_LABEL) {
                    notifyAllChange(dx, 0);
                    return true;
                }
            }
            moveAllControls(y,x, dx, dy);
            return false;
        }
        return true;
    }

    private void moveSelected(float dx, float dy){
        for (LabelControl control : controls) {
            if (control.isSelect()) {
                control.changLeftAndTop(dx, dy);
            }
        }
        invalidate();
    }

    /**
     * The y and x parameters are not read; only the delta is applied to each control.
     */
    private void moveAllControls(float y, float x,float dx, float dy){
        for (LabelControl control : controls) {
            control.changLeftAndTop(dx, dy);
        }
        invalidate();
    }

    /**
     * Passes false as the third argument to each selected control; the change takes effect on
     * screen through the redraw that follows.
     */
    private void notifySelectedChange(float dx, float dy) {
        for (LabelControl control : controls) {
            if (control.isSelect()) {
                control.notifySelectChange(dx, dy, false);
            }
        }
        invalidate();
    }

    private void notifyAllChange(float dx, float dy) {
        for (LabelControl control : controls) {
            control.notifySelectChange(dx, dy, false);
        }
        invalidate();
    }

    /**
     * Only the current control is told the move ended; other selected controls are not.
     */
    private void cancelMoveCurrent() {
        if(currentControl != null){
            currentControl.cancelMove();
        }
    }

    private void cancelMoveAll() {
        for (LabelControl control : controls) {
            control.cancelMove();
        }
    }


    /**
     * The current control first gets the chance to treat the delta as a handle drag; only if it
     * declines is the control moved. A control that is current but not selected ignores drags. The
     * method always returns false.
     */
    private boolean moveCurrentControl(float currentEventY, float currentEventX, float dx, float dy ) {

        if(currentControl != null && currentControl.isSelect()){

            if(!currentControl.handleSmallLabel(dy, dx)){
                currentControl.changLeftAndTop(dx, dy);
            }
            invalidate();
        }
        return false;
    }

    /**
     * Every selected control is deselected and given move permission equal to !isLock. The
     * listener fires only for the current control, which stays current even though it is no longer
     * selected.
     */
    public void applyMoveLock(boolean isLock) {
        for (LabelControl control: controls) {
            if(control.isSelect()){
                control.setSelect(false);
                 control.setHasMoveLabelPermissions(!isLock);
                if(control == getCurrentControl() && moveLockListener != null)
                    moveLockListener.onBooleanChange(!isLock);
            }
        }
        invalidate();
    }

    /**
     * Passes the current control's own permission as isLock, so the permission is inverted: a
     * movable control becomes locked and a locked one becomes movable. This happens only if the
     * current control is still selected, since applyMoveLock acts on selected controls only.
     */
    public void refreshMoveLock(){
        LabelControl currentControl = getCurrentControl();
        if(currentControl != null){
            applyMoveLock(currentControl.isHasMoveLabelPermissions());
        }
    }

    /**
     * Used in MODE_SINGLE and scans from the end of the list, so the topmost control is found
     * first. In each iteration, a selected current control may claim the tap through
     * judgeOnClickType before the control under test is checked. A body hit deselects the previous
     * current control, makes the hit control current and redraws; a miss everywhere clears all
     * selection.
     */
    private boolean selectTopAt(float y, float x){
        LabelControl control;
        float rotatedY, rotatedX;
        for (int i = controls.size() - 1; i >= 0; i--) {
            control = controls.get(i);
            double rotate = control.getRotate();
            if (rotate % 360 != 0) {
                PointF disPoint = new PointF();
                disPoint.x = x;
                disPoint.y = y;
                PointF result = ToastUtils.rotatePoint(control.getMidPoint(), disPoint, -rotate);
                rotatedX = result.x;
                rotatedY = result.y;
            }else {
                rotatedX = x;
                rotatedY = y;
            }

            if (currentControl != null && currentControl.isSelect() && currentControl.judgeOnClickType(rotatedY, rotatedX)) {
                return true;
            }
            if (control.judgeOnClickCurrentControl(rotatedY, rotatedX)) {
                if (currentControl != null) {
                    if (currentControl != control)
                        currentControl.setSelect(false);
                }
                setCurrentControl(control);
                invalidate();
                return true;
            }
        }
        clearSelection();
        return false;
    }

    /**
     * Grows the rectangle by a margin from ToastUtils.dpToPx(context, 10) on every side, with
     * strict bounds. If that margin is 20 px, a rect spanning 100 to 200 on x accepts x strictly
     * between 80 and 220.
     */
    private boolean hitTestRectF(float currentEventY, float currentEventX, RectF rect) {
        float errorMargin = ToastUtils.dpToPx(context, 10);
        return currentEventY > rect.top - errorMargin && currentEventY < rect.bottom + errorMargin && currentEventX > rect.left - errorMargin  && currentEventX < rect.right + errorMargin;
    }

    /**
     * The same widened test for the integer rectangles returned by getRightRect and getBottomRect.
     */
    private boolean hitTestRect(float currentEventY, float currentEventX, Rect rect) {
        float errorMargin = ToastUtils.dpToPx(context, 10);
        return currentEventY > rect.top - errorMargin && currentEventY < rect.bottom + errorMargin && currentEventX > rect.left - errorMargin  && currentEventX < rect.right + errorMargin;
    }

    public void clearSelection() {
        deselect(true);
    }

    /**
     * Passing false lets a caller such as printRepeated or undo clear selection without triggering
     * an extra redraw.
     */
    public void deselect(boolean setInvalidate){
        setAllSelected(false);
        setCurrentControl(null);
        if(setInvalidate){
            invalidate();
        }
    }

    private void setAllSelected(boolean select) {
        for (LabelControl control : controls) {
            control.setSelect(select);
        }
    }



    /**
     * Loads the file whose name is stored in AppPrefs, if one is stored; the load itself runs
     * asynchronously through loadJson.
     */
    public void getStorageLabelDefault(){
        String fileName = com.galmedex.label.common.AppPrefs.getLabelName(context);
        if(fileName != null){
            loadFromFile(new File(fileName));
        }

    }

    /**
     * Marks the name as set, so the next save does not increment the label number.
     */
    public void setCurrentLabelNameFile(String fileName) {
        nameSet = true;
        currentFileName = fileName;
    }

    public String getCurrentLabelNameFile() {
        return currentFileName;
    }

    public void loadJson(String json){
        parseJson(json, false);
    }

    /**
     * The stop flag is cleared first, so a load started after stopAndReset can complete. The work
     * is posted to the UI queue and then handed to the application's executor. The keys fileName,
     * width, height and labelName are required, with width and height read as strings and parsed
     * as floats; a missing or malformed value ends in the catch block. Later keys are optional and
     * each is applied only if present.
     */
    public void parseJson(final String json, final boolean showProgress) {
        setStop(false);
        this.post(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (showProgress) {
                                com.galmedex.label.Utils.ToastUtils.postToast(context, context.getString(R.string.load_now));
                            }
                            JSONObject jsonObject = new JSONObject(json);
                            final String currentFileName = jsonObject.getString("fileName");
                            float width = Float.valueOf(jsonObject.getString("width"));
                            float height = Float.valueOf(jsonObject.getString("height"));
                            String labelName = jsonObject.getString("labelName");

                            int concentration = 128;
                            if (jsonObject.has("concentration")) {
                                concentration = jsonObject.getInt("concentration");
                            }

                            if (jsonObject.has("printingDirection")) {
                                int direction = jsonObject.getInt("printingDirection");
                                setPrintingDirection(direction);
                            }
                            if (jsonObject.has("bottomMargin")) {
                                setBottomMargin(jsonObject.getInt("bottomMargin"));
                            }

                            if (jsonObject.has("rightMargin")) {
                                setRightMargin(jsonObject.getInt("rightMargin"));
                            }

                            if (jsonObject.has("mirror")) {
                                setMirrorMode(jsonObject.getBoolean("mirror"));
                            }

                            if (jsonObject.has("tailDirection")) {
                                setTAIL_DIRECTION(jsonObject.getInt("tailDirection"));
                            }

                            if (jsonObject.has("tailLength")) {
                                setTail((float) jsonObject.getDouble("tailLength"));
                            }

                            if (jsonObject.has("excel")) {
                                JSONObject excel = jsonObject.getJSONObject("excel");
                                List<XlsModel> models = new ArrayList<>();
                                JSONArray arrayObjects = excel.getJSONArray("xlsJson");
                                JSONObject sheetJson;
                                for (int i = 0; i < arrayObjects.length(); i++) {
                                    sheetJson = arrayObjects.getJSONObject(i);
                                    XlsModel model = new XlsModel();

                                    if (sheetJson.has("capable"))
                                        model.setCapable(sheetJson.getInt("capable"));

                                    if (sheetJson.has("column"))
                                        model.setColumn(sheetJson.getInt("column"));

                                    if (sheetJson.has("sheetName"))
                                        model.setSheetName(sheetJson.getString("sheetName"));

                                    JSONArray columnNames = sheetJson.getJSONArray("columnNames");
                                    List<String> columnNamesList = new ArrayList<>();
                                    for (int j = 0; j < columnNames.length(); j++) {
                                        columnNamesList.add(columnNames.getString(j));
                                    }
                                    model.setColumnNames(columnNamesList);
                                    JSONArray data = sheetJson.getJSONArray("judgeData");
                                    // One List of cell strings per row of "judgeData"; every sheet
                                    // must contain both "columnNames" and "judgeData", or the load
                                    // fails.
                                    final List<String>[] result = new List[data.length()];
                                    for (int j = 0; j < data.length(); j++) {
                                        List<String> stringList = new ArrayList<>();
                                        JSONArray jsonArray = data.getJSONArray(j);
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            stringList.add(jsonArray.getString(k));
                                        }
                                        result[j] = stringList;
                                    }
                                    model.setJudgeData(result);
                                    models.add(model);
                                }

                                // currentExcel is read from the excel object, where it is
                                // saved, and defaults to the first sheet.
                                int currentExcel = 0;
                                if (excel.has("currentExcel")) {
                                    currentExcel = excel.getInt("currentExcel");
                                }
                                String fileName = context.getString(R.string.no);
                                if (excel.has("xlsFileName")) {
                                    fileName = excel.getString("xlsFileName");
                                }

                                setExcelData(currentExcel, models, fileName);
                            }

                            // Priority order: a base64 "backgroundBitmap" is decoded into an image
                            // decoration; otherwise the mere presence of the
                            // "DoublePaperBackground" key, whatever its value, selects the
                            // double-line decoration; otherwise the plain rectangle is used.
                            String backgroundBitmap;
                            if (jsonObject.has("backgroundBitmap")) {
                                backgroundBitmap = jsonObject.getString("backgroundBitmap");
                                Bitmap bitmap = com.galmedex.label.common.ImageManager.getInstance(context).decodeBase64(backgroundBitmap);
                                LabelView.this.background = new ImageDecoration(context, bitmap);
                            } else if (jsonObject.has("DoublePaperBackground")) {
                                LabelView.this.background = new DoubleLineDecoration(context);
                            } else {
                                LabelView.this.background = new RectDecoration(context);
                            }


                            //解析阈值
                            setPrintfConcentration(concentration);
                            // The label must be sized before its controls are parsed, because
                            // parseControls is given the proportion produced here.
                            applyLabelSize(width, height);

                            setName(labelName);

                            float proportion = getProportion();
                            final List<LabelControl> controls;
                            // Checking the stop flag on both sides of the slow parse means a
                            // stopAndReset issued mid-load discards the result instead of
                            // overwriting the reset view.
                            if (!isStopped()) {
                                refreshLocked = true;
                                controls = TemplateJsonUtil.parseControls(LabelView.this, jsonObject, context, proportion);
                                refreshLocked = false;
                            } else {
                                return;
                            }
                            if (!isStopped()) {
                                LabelView.this.currentFileName = currentFileName;
                                // The list is swapped on the worker thread; the redraw and the
                                // layout update follow on the UI thread.
                                setControls(controls);
                                com.galmedex.label.Utils.ToastUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A registered init listener replaces the call to
                                        // applyLayoutParams, so that listener becomes responsible
                                        // for the view's layout.
                                        if (initCompleteListener != null) {
                                            initCompleteListener.onInitComplete();
                                        } else {
                                            applyLayoutParams();
                                        }
                                        // Date controls built during the load start the clock.
                                        startRefreshTimer();
                                        invalidate();
                                    }
                                });
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("TAG", "解析时出错了啊");
                            refreshLocked = false;
                            e.printStackTrace();
                            if(!AppConfig.isDebugMode){
                                com.galmedex.label.logging.CrashHandler.getInstance().saveJsonCrashLog(e);
                            }
                            refreshLabelSize();
                            com.galmedex.label.Utils.ToastUtils.postToast(context, context.getString(R.string.data_error));
                        }
                   }
                });
            }
        });
    }

    public boolean isStopped() {
        return stopped.get();
    }

    public void setStop(boolean stopped) {
        this.stopped.set(stopped);
    }

    /**
     * The flag is raised before clearing, so a load still on the executor abandons its result. The
     * flag stays raised until the next parseJson, which means updateLayoutParams and
     * applyLayoutParams do nothing until then.
     */
    public void stopAndReset(){
        setStop(true);
        reset();
    }

    /**
     * The file is read as UTF-8. On a read error, the stored default label name is cleared so the
     * same file is not loaded again from preferences, and an error toast is shown; otherwise the
     * text goes through the asynchronous loadJson.
     */
    public void loadFromFile(File file){
        String json = null;
        try {
            json = org.apache.commons.io.FileUtils.readFileToString(file, "utf8");
        } catch (IOException e) {
            com.galmedex.label.common.AppPrefs.setLabelName(context, null);
            e.printStackTrace();
        }
        if(json == null){
            com.galmedex.label.Utils.ToastUtils.makeToast(context, context.getString(R.string.data_error));
        }else {
            loadJson(json);
        }
    }

    /**
     * Uses postInvalidate rather than invalidate, so this may be called from a thread other than
     * the UI thread.
     */
    public void restoreSerialize(){
        for (int i = 0; i < controls.size(); i++) {
            LabelControl control = controls.get(i);
            if (control instanceof SerializeEditor) {
                ((SerializeEditor) control).restoreSerialize();
            }
        }
        postInvalidate();
    }


    /**
     * Receives the formatted "N mm" string from getRightMargin, not the raw integer.
     */
    public interface RightMarginChangeListener{
        void onRightMarginChanged(String value);
    }

    public interface BottomMarginChangeListener{
        void onBottomMarginChanged(String value);
    }
    public interface MirrorChangeListener{
        void onMirrorChanged(boolean state);
    }

    /**
     * onTailChanged receives millimetres; onTailDirectionChanged receives the raw direction value.
     */
    public interface TailChangeListener{
        void onTailChanged(float length);
        void onTailDirectionChanged(int direction);
    }

    public interface PrintingDirectionListener{
        void onPrintingDirectionChanged(int direction);
    }

    public interface ConcentrationChangeListener{
        void onConcentrationChanged(int concentration);
    }

    /**
     * Receives true after a deletion or a redo, and false after reset or when undo empties the
     * stack.
     */
    public interface UndoListener{
        void onUndoStateChanged(boolean canUndo);
    }

    public interface WidthHeightChangeListener{
        void onWidthChanged(float width);
        void onHeightChanged(float height);
    }

    public interface OnDoubleClickListener{
        void onDoubleClick(LabelView view);
    }

    public interface OnLabelNameChangeListener{
        void onLabelNameChanged(String labelName);
    }

    public interface CloseInputListener{
        void onCloseInput();
    }

    /**
     * notifyModeChanged calls onControlChanged and then exactly one of the three mode methods;
     * notifyControlChanged calls only onControlChanged.
     */
    public interface FocusChangeListener{
        void onControlChanged(LabelControl currentControl);
        void onMoveMode();
        void onSelectMode();
        void onAdjustMode();
    }

    /**
     * The argument is the file path reported by TemplateJsonUtil, which is the same value stored
     * for getPath.
     */
    public interface SaveListener{
        void onSaved(String currentFileName);
    }

    public interface ExcelNameChangeListener{
        void onExcelNameChanged(String name);
    }

    public interface ExcelChangeListener{

        void onExcelChanged(int currentExcel);
    }

    /**
     * Called on the UI thread after a successful load, in place of the default applyLayoutParams
     * call.
     */
    public interface OnInitCompleteListener{
        void onInitComplete();
    }
}
