/*
 * Lets the user fill six label slots from templates, show one slot at a time in a LabelView over
 * its background image, and print it. Slot keys, print count and print mode are restored from
 * AppPrefs in initData and written back only by saveLabels; edits to count, mode or slots set
 * dirty, and finish then offers to save. Tapping an empty slot opens TemplateActivity through a
 * static select listener that fills slots in order from the returned keys, while tapping a filled
 * slot shows it. A press prints the shown label by mode, and a long press walks every slot through
 * the handler, selecting and printing the filled ones in turn.
 */
package com.galmedex.label.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.label.Adapter.FastGridAdapter;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.FastPrintfModel;
import com.galmedex.label.excel.TempTranModel;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 牌打印
 */
public class FastPrintLabelActivity extends BaseActivity {
    /**
     * Set to this in onCreate.
     */
    private Context context;
    private RecyclerView selectRecycler;//牌模板选择列表
    private ImageView labelBackgroundView;//该牌主背景
    private LabelView labelView;//牌编辑视图
    private TextView printfTypeView;//打印类型
    private TextView printNumberView;//打印张数
    private Button saveButton;//保存
    private Button printButton;//打印
    private TextView backTextView;
    private TextView deleteTemplateButton;//删除当前牌
    private View rootView;

    private List<FastPrintfModel> labels;

    private FastGridAdapter gridAdapter;

    //标签模板管理
    private TemplateManager templateManager;
    private int maxLabels = 15;
    /**
     * Cleared only by saveLabels; finish reads it to decide whether to show the save dialog.
     */
    private boolean dirty = false;//是否有新的更改
    /**
     * The box the background image is scaled into; 0 means not yet measured, and selectLabel reads
     * the view's size the first time it runs.
     */
    private Integer viewWidth = 0;
    private Integer viewHeight = 0;
    /**
     * Slot currently shown, or -1 before any selection; the delete button and the print-all
     * handler both read it.
     */
    private int selectedIndex = -1;

    //多语言内容
    String printfTypeText = null;
    String ordinaryPrintfText = null;
    String serializePrintfText = null;
    String printNumberLabel = null;
    String countSuffix = null;


    /**
     * MODE_SINGLE prints copies of the shown label and MODE_MULTI prints it repeated; both are
     * replaced by the saved values in initData.
     */
    private int printfType = PrintManager.MODE_SINGLE;
    private int printNumber = 1;


    /**
     * True while a print-all chain runs, so further long presses do not start a second chain.
     */
    private boolean isPrinting = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj carries the slot index this message handles.
            int position = (int) msg.obj;
            // The slot's label loads in the background: select it first, print it a second later.
            if (selectedIndex != position && labels.get(position).isHasContent()) {
                selectLabel(position, labels.get(position));
                this.sendMessageDelayed(Message.obtain(this, 0, position), 1000);
                return;
            }
            boolean shouldContinue = prepareLabelAt(position);
            // Example with slots 0 and 2 filled and slot 0 shown: slot 0 prints at once, slot 1
            // passes 5 s later, slot 2 is selected 5 s after that and printed 1 s later, then
            // slots 3 to 5 pass 5 s apart. The chain ends after the last slot or when
            // prepareLabelAt returns false, releasing isPrinting.
            if (shouldContinue && position < labels.size() - 1) {
                Message message = Message.obtain();
                message.obj = position + 1;
                this.sendMessageDelayed(message, 5 * 1000);
            } else {
                isPrinting = false;
            }
        }
    };

    //准备打印第index个牌
    private boolean prepareLabelAt(int index) {
        // Empty slots return true without printing, so the chain moves on; a filled slot whose
        // view has no controls stops the chain with a toast. This path always uses printCopies,
        // whatever printfType is.
        FastPrintfModel itemToSelect = labels.get(index);
        if (itemToSelect.isHasContent()) {
            List<LabelControl> controls = labelView.getControls();
            if (controls != null && controls.size() > 0) {
                labelView.printCopies(printNumber);
            } else {
                ToastUtils.show(context, getString(R.string.label_no_content));
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast);
        context = this;
        // findViews must come first because initData sets text on the views, and initData must
        // precede setupListeners, which uses gridAdapter.
        findViews();
        initData();
        setupListeners();
    }

    @Override
    public void finish() {
        if (dirty) {
            DialogUtils.showSaveDialog(context, new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    saveLabels();
                    FastPrintLabelActivity.super.finish();
                }

                @Override
                public void onCancel() {
                    FastPrintLabelActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }


    //保存label
    private void saveLabels() {
        // Joins the six slot keys with commas; StringBuilder writes a null key as the text "null",
        // so slots a, empty, b, empty, empty, empty give "a,null,b,null,null,null".
        StringBuilder ts = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i == labels.size() - 1) {
                ts.append(labels.get(i).getModel().getKey());
                break;
            } else {
                ts.append(labels.get(i).getModel().getKey()).append(",");
            }
        }

        AppPrefs.setFastKey(context, ts.toString());
        AppPrefs.setFastPrintfNumber(context, printNumber);
        AppPrefs.setFastPrintfType(context, printfType);

        ToastUtils.show(context, getString(R.string.save_success));

        dirty = false;
    }

    //设置监听事件
    private void setupListeners() {
        printNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPopup popup = InputPopup.getInstance(context);
                popup.show(getString(R.string.print_number), context.getString(R.string.please_input_print_number), context.getString(R.string.print_number), v);
                popup.setDefaultValue("1");
                popup.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String value) {
                        dirty = true;
                        // Integer.valueOf throws NumberFormatException if the value is not a
                        // decimal integer.
                        printNumber = Integer.valueOf(value);
                        updatePrintfTexts();
                    }
                });
            }
        });

        printfTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] types = new String[]{context.getString(R.string.ordinary_printf), context.getString(R.string.serialize_printf)};
                DialogUtils.showListDialogIn(FastPrintLabelActivity.this, types, context.getString(R.string.please_select_printf_type), new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int index) {
                        dirty = true;
                        // Indices follow the order of the types array: 0 ordinary, 1 serialize.
                        // Any other index keeps printfType yet still marks dirty.
                        if (index == 0) {
                            printfType = PrintManager.MODE_SINGLE;
                        } else if (index == 1) {
                            printfType = PrintManager.MODE_MULTI;
                        }

                        updatePrintfTexts();
                    }
                });
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = PrintManager.getInstance(context).isConnected();
                // Without a printer connection the Bluetooth list opens instead and nothing
                // prints.
                if (!isConnected) {
                    PrintfBlueListActivity.open(FastPrintLabelActivity.this);
                    ToastUtils.show(context, context.getString(R.string.please_connect_bluetooth));
                } else {
                    List<LabelControl> controls = labelView.getControls();
                    if (controls != null && controls.size() > 0) {
                        // The mode picks the call, both using printNumber.
                        if (printfType == PrintManager.MODE_SINGLE) {
                            labelView.printCopies(printNumber);
                        } else if (printfType == PrintManager.MODE_MULTI) {
                            labelView.printRepeated(printNumber);
                        }
                    } else {
                        ToastUtils.show(context, getString(R.string.label_no_content));
                    }
                }
            }
        });

        printButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press prints every filled slot in turn, through the handler.
                if (!PrintManager.getInstance(context).isConnected()) {
                    PrintfBlueListActivity.open(FastPrintLabelActivity.this);
                } else if (!isPrinting) {
                    isPrinting = true;
                    // Starts the chain at slot 0; the handler clears isPrinting when the chain
                    // ends.
                    handler.sendMessage(Message.obtain(handler, 0, 0));
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLabels();
            }
        });

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted before a slot has been shown; clearLabel leaves selectedIndex
                // and the LabelView's loaded content as they are.
                if (selectedIndex >= 0) {
                    clearLabel(selectedIndex);
                    gridAdapter.notifyItemChanged(selectedIndex);
                }
            }
        });

        gridAdapter.setListener(new FastGridAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int index) {
                FastPrintfModel fast = labels.get(index);
                if (!fast.isHasContent()) {
                    // The listener is static on TemplateActivity, so it is set before that
                    // activity starts and reset to null inside onSelect once used.
                    TemplateActivity.setSelectListener(new TemplateActivity.TemplateSelectListener() {
                        @Override
                        public void onSelect(TemplateActivity activity, List<String> keys) {
                            dirty = true;
                            // Keys fill slots from 0 in order and every slot past the last key is
                            // cleared, so two keys leave slots 2 to 5 empty. A key whose cached
                            // model has null text leaves its slot unchanged. Each key must be in
                            // ObjectCache, as the model is dereferenced, and keys must not
                            // outnumber the slots.
                            for (int i = 0; i < keys.size(); i++) {
                                String key = keys.get(i);
                                TempTranModel model = ObjectCache.getTemplate(key);
                                if (model.getText() != null) {
                                    FastPrintfModel label = labels.get(i);
                                    label.setModel(model);
                                    label.setHasContent(true);
                                }
                            }
                            for (int i = keys.size(); i < labels.size(); i++) {
                                clearLabel(i);
                            }
                            TemplateActivity.setSelectListener(null);
                            activity.finish();
                            gridAdapter.notifyDataSetChanged();
                        }
                    });

                    // Null keys are skipped, and a comma follows every name except one in the last
                    // slot, so slots a, empty, b, empty, empty, empty give "a,b," with a trailing
                    // comma.
                    StringBuilder ts = new StringBuilder();
                    for (int i = 0; i < labels.size(); i++) {
                        String name = labels.get(i).getModel().getKey();
                        if (name != null) {
                            if (i == labels.size() - 1) {
                                ts.append(name);
                                break;
                            } else {
                                ts.append(name).append(",");
                            }
                        }
                    }

                    Intent intent = new Intent(context, TemplateActivity.class);
                    intent.putExtra("number", 6);
                    intent.putExtra("key", ts.toString());
                    context.startActivity(intent);
                } else {
                    selectLabel(index, fast);
                }
            }
        });
    }

    /**
     * Shows a filled slot: decodes its base64 background, sizes the image view to the label's
     * aspect ratio inside the measured box, loads the label JSON into labelView, and moves the
     * selection highlight to index.
     */
    private void selectLabel(int index, FastPrintfModel fast) {
        TempTranModel tempTranModel = fast.getModel();
        String back = tempTranModel.getLabelViewBack();
        // The bitmap is set while the view is GONE; it is shown again once its size is fixed below.
        Bitmap bitmap = ImageManager.getInstance(context).decodeBase64(back);

        labelBackgroundView.setVisibility(View.GONE);
        labelBackgroundView.setImageBitmap(bitmap);

        int labelHeight = tempTranModel.getHeight();
        int labelWidth = tempTranModel.getWidth();

        // The size is read only while unset; later reads would return the scaled layout size set
        // below and shrink the box. If the view is not laid out yet, 0 is read and the next call
        // tries again.
        if (viewHeight == 0) {
            viewHeight = labelBackgroundView.getHeight();
        }
        if (viewWidth == 0) {
            viewWidth = labelBackgroundView.getWidth();
        }

        int viewWidthTemp = 0;
        int viewHeightTemp = 0;


        // The ratios are compared cross-multiplied, so no integer division rounds them. Label 100
        // high, 40 wide in a view 300 wide, 500 high: the label is the taller, so the height
        // becomes 500 and the width 500 * 40 / 100 = 200. labelHeight and labelWidth must be
        // non-zero.
        if (labelHeight * viewWidth > viewHeight * labelWidth) {
            viewHeightTemp = viewHeight;
            viewWidthTemp = viewHeightTemp * labelWidth / labelHeight;
        } else {
            viewWidthTemp = viewWidth;
            viewHeightTemp = viewWidthTemp * labelHeight / labelWidth;
        }

        ViewGroup.LayoutParams layoutParams = labelBackgroundView.getLayoutParams();
        layoutParams.height = viewHeightTemp;
        layoutParams.width = viewWidthTemp;
        labelBackgroundView.setLayoutParams(layoutParams);
        labelBackgroundView.setVisibility(View.VISIBLE);

        labelView.loadJson(tempTranModel.getText());

        // The previous slot is deselected first; notifying just the two changed cells redraws only
        // them.
        if (selectedIndex != -1) {
            labels.get(selectedIndex).setSelected(false);
            gridAdapter.notifyItemChanged(selectedIndex);
        }
        fast.setSelected(true);
        selectedIndex = index;
        gridAdapter.notifyItemChanged(selectedIndex);
    }


    /**
     * Gives the slot a new empty model (the old one may be shared with the cache and other slots),
     * so later getModel().getKey() calls still see a model, with a null key.
     */
    private void clearLabel(int index) {
        // The adapter is not notified here; the delete button notifies the single cell and the
        // template callback the whole set.
        dirty = true;
        FastPrintfModel fast = labels.get(index);
        fast.setHasContent(false);
        TempTranModel model = new TempTranModel();
        fast.setModel(model);
        model.setKey(null);
        model.setSelected(false);
        model.setText(null);
    }

    private void initData() {
        labels = new ArrayList<>();
        // The six slots exist before restoreLabels runs, so restoring only fills them and never
        // grows the list.
        for (int i = 0; i < 6; i++) {
            labels.add(new FastPrintfModel());
        }

        restoreLabels();

        gridAdapter = new FastGridAdapter(context, labels);

        selectRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        selectRecycler.setAdapter(gridAdapter);
        ((SimpleItemAnimator) selectRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        templateManager = TemplateManager.getInstance(context);

        gridAdapter.notifyDataSetChanged();

        printfTypeText = getString(R.string.printf_type);
        ordinaryPrintfText = getString(R.string.ordinary_printf);
        serializePrintfText = getString(R.string.serialize_printf);
        printNumberLabel = getString(R.string.print_number_colon);
        countSuffix = getString(R.string.zhang);

        // Saved count and mode replace the field defaults; updatePrintfTexts needs the strings
        // loaded just above, so it runs last.
        printNumber = AppPrefs.getFastPrintfNumber(context);
        printfType = AppPrefs.getFastPrintfType(context);
        updatePrintfTexts();
    }

    /**
     * Refills the slots from the keys saveLabels stored ("null" marks an empty slot). A key is the
     * template file's path, or the server path whose text TemplateActivity kept in the preferences.
     */
    private void restoreLabels() {
        String fastKey = AppPrefs.getFastKey(context);
        if (fastKey == null) {
            return;
        }
        String[] keys = fastKey.split(",");
        // Stops at whichever of keys and slots runs out first.
        for (int i = 0; i < keys.length && i < labels.size(); i++) {
            TempTranModel model = ObjectCache.getTemplate(keys[i]);
            // A cached model with text is used as is; otherwise the text is looked up in
            // preferences under serverUrl plus key, then in the file at the key path.
            if (model == null || model.getText() == null) {
                try {
                    String text = AppPrefs.getTempString(AppConfig.serverUrl + keys[i], context);
                    File file = new File(keys[i]);
                    if (text == null && file.isFile()) {
                        text = FileUtils.readFileToString(file, "utf8");
                    }
                    // Reset so a cached model without text is not kept when no text is found.
                    model = null;
                    if (text != null) {
                        JSONObject object = new JSONObject(text);
                        model = new TempTranModel(keys[i], text);
                        model.setLabelViewBack(object.optString("labelViewBack", null));
                        model.setName(object.getString("labelName"));
                        model.setWidth(object.getInt("width"));
                        model.setHeight(object.getInt("height"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    model = null;
                }
            }
            if (model != null) {
                labels.get(i).setModel(model);
                labels.get(i).setHasContent(true);
            }
        }
    }

    private void updatePrintfTexts() {
        // Any type other than MODE_SINGLE is shown as serialize printing.
        if (printfType == PrintManager.MODE_SINGLE) {
            printfTypeView.setText(printfTypeText + ordinaryPrintfText);
        } else {
            printfTypeView.setText(printfTypeText + serializePrintfText);
        }
        printNumberView.setText(printNumberLabel + printNumber + countSuffix);
    }

    //初始化控件
    private void findViews() {
        rootView = findViewById(R.id.root);
        saveButton = findViewById(R.id.btn_fast_save);
        printButton = findViewById(R.id.btn_fast_printf);
        backTextView = findViewById(R.id.tv_back);
        deleteTemplateButton = findViewById(R.id.tv_template_delete);
        labelView = findViewById(R.id.fast_label_view);
        selectRecycler = findViewById(R.id.rv_fast_select);
        printfTypeView = findViewById(R.id.tv_fast_printf_type);
        printNumberView = findViewById(R.id.tv_fast_printf_number);
        labelBackgroundView = findViewById(R.id.iv_label_view_back_bitmap);

    }
}
