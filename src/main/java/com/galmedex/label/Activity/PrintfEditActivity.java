/*
 * Runs the label editor: onCreate finds the views, initData loads a label into the LabelView from
 * the launching intent and builds the three pager pages, and bindListeners wires the toolbar, tabs
 * and LabelView callbacks, in that order because each step reads fields the one before fills. From
 * then on LabelView drives the screen: its undo, focus, lock and data listeners update the toolbar
 * icons, the tool items and the fragment shown on the attribute page. Tool items run their own
 * insert() actions, which either add a control directly or start another screen whose result comes
 * back through onActivityResult, takeSuccess or a static callback and becomes a new control.
 * Leaving goes through finish, which asks to save when the label has unsaved changes.
 */
package com.galmedex.label.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.galmedex.label.Activity.TakePhoto.MyTakePhotoFragmentActivity;
import com.galmedex.label.Adapter.LabelItemAdapter;
import com.galmedex.label.Adapter.ViewPagerEditAdapter;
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
import com.galmedex.label.Fragment.LabelAndInsertFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LocaleUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.Utils.PhotoFiles;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.OcrManager;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.LabelAndInsertModel;
import com.galmedex.label.excel.TempTranModel;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor screen for one label. A LabelView holds the canvas, and a three-page ViewPager holds the
 * file tools (page 0), the insert tools (page 1) and the attribute fragment of the label or of the
 * selected control (page 2). It is also the photo-pick host: the picked image arrives in
 * takeSuccess(result) below.
 */
public class PrintfEditActivity extends MyTakePhotoFragmentActivity {

    /**
     * The mode tool item from the file tools. toggleMode and updateModeButton change its icon and
     * text in place, so createFileTools must build it before either runs; initData keeps that
     * order.
     */
    private LabelAndInsertModel moreItem;

    /**
     * Returns the root layout view, the same view given as the anchor to the print dialog and to
     * the name-input dialog in saveAs.
     */
    public View getPopupParent() {
        return rootView;
    }

    private View rootView;
    /**
     * File tools in the order createFileTools adds them. updateLockButton reads index 5 as the
     * lock item: new is 0, open 1, save 2, save as 3, copy 4, lock 5, so adding an item before
     * lock moves it away from that index.
     */
    List<LabelAndInsertModel> labelItems;
    private List<LabelAndInsertModel> insertItems;

    /**
     * Set by showContentEdit and cleared by hideContentEdit; while set, it receives the trimmed
     * text on each edit of the content field.
     */
    private TextCallback textCallback;

    /**
     * Set by the picture tool before the picker opens. takeSuccess hands the decoded bitmap to it,
     * and adds a BitmapControl itself only when it is null.
     */
    private PictureCallback pictureCallback;


    public LabelView getLabelView() {
        return labelView;
    }

    private ImageView leftLabelArrow;
    private ImageView rightLabelArrow;
    private PrintManager printHelper;
    private ImageView modeSwitch;
    private ImageView textSmall;
    private ImageView textBig;
    private ImageView printButton;
    private ImageView deleteButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private RadioButton labelTab;
    private RadioButton insertTab;
    private RadioButton attTab;
    private ViewPager viewPager;
    private ViewPagerEditAdapter pagerAdapter;
    private List<Fragment> fragments;
    private RadioGroup tabGroup;
    private LabelView labelView;
    /**
     * Request code for the voice screen started by the recognise tool; onActivityResult matches it
     * to turn the returned text into a TextControl.
     */
    private int voiceRequestCode=101;
    private Context context;
    private LinearLayout contentEditLayout;
    private TextView cancelButton;
    private TextView determineButton;
    private TextView backButton;
    private EditText contentEdit;

    /**
     * Chooses in saveAs between a folder picker and the first template folder; nothing in this
     * class sets it to false.
     */
    private boolean folderSelectEnabled = true;
    /**
     * Guard for the content field. showContentEdit sets it to false just before setText, the
     * watcher then sees false, sets it back to true and returns, so filling the field is not
     * reported as an edit; every later change passes through.
     */
    private boolean ignoreTextChange = true;
    private String logTag = "printfEditActiiv";
    /**
     * Page 0 fragment. updateModeButton and updateLockButton refresh its list, so both need
     * initData to have built it first.
     */
    private LabelAndInsertFragment labelFragment=null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the chosen language to the base context, so every getString in this screen
        // resolves in that locale.
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_edit);
        context = this;
        // findViews must come first: initData reads labelView, and bindListeners reads the buttons
        // and the fragments list that initData fills.
        findViews();

        initData();

        bindListeners();
        // Opens on the insert tools page, without a scroll animation.
        viewPager.setCurrentItem(1, false);

        PermissionUtils.checkPermissions(context);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set by setContentView in onCreate instead.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Routes back through finish so the unsaved-change prompt also covers the back key.
        this.finish();
    }

    /**
     * With no unsaved changes the screen closes at once. Otherwise the save dialog decides:
     * confirm writes to the default path and closes only when onSaved reports back, cancel closes
     * and drops the changes.
     */
    @Override
    public void finish() {
        // 检查是否有未保存的修改
        if (!labelView.isNeedSave()) {
            super.finish();
        } else {
            DialogUtils.showSaveDialog(context, new DialogUtils.ConfirmCallback(){

                @Override
                public void onConfirm() {
                    labelView.saveToDefaultPath(new LabelView.SaveListener(){

                        @Override
                        public void onSaved(String path) {
                            // Calls the superclass finish directly so the close skips the
                            // unsaved-change check in this override.
                            PrintfEditActivity.super.finish();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    PrintfEditActivity.super.finish();
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The request counts as granted only when the first three results are all granted; any
            // other outcome shows a dialog that can open the app's settings page.
            case PermissionUtils.REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    new AlertDialog.Builder(context).setMessage(getString(R.string.permissions_are_rejected))
                            .setPositiveButton(getString(R.string.to_set_up), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The settings intent comes from ToastUtils; the dialog is
                                    // dismissed after starting it.
                                    Intent localIntent = ToastUtils.getSettingsIntent(context);
                                    startActivity(localIntent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setTitle(getString(R.string.prompt)).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to updateDeleteState; the focus listener calls it after the selection changes.
     */
    private void refreshDeleteState() {
        updateDeleteState();
    }

    /**
     * Syncs the mode switch icon and the mode tool item with the mode LabelView already has,
     * without changing it. A mode other than single or free leaves both as they were, but the page
     * 0 list is still refreshed.
     */
    private void updateModeButton() {
        int mode = labelView.getMODE();
        if (mode == LabelView.MODE_SINGLE) {
            modeSwitch.setImageResource(R.mipmap.toolbtn_single);
            moreItem.setBitmap(loadBitmap(R.mipmap.toolact_single));
            moreItem.setDesc(getString(R.string.single));
        } else if (mode == LabelView.MODE_FREE) {
            modeSwitch.setImageResource(R.mipmap.toolbtn_multiple);
            moreItem.setBitmap(loadBitmap(R.mipmap.toolact_multiple));
            moreItem.setDesc(getString(R.string.more));
        }
        labelFragment.refreshAdapter();
    }


    /**
     * Flips LabelView between free and single mode and updates the switch icon, the mode tool item
     * and a toast to match. Example: in free mode a tap sets single mode, the single icons and the
     * single text. Any other mode value changes nothing except the list refresh.
     */
    private void toggleMode() {
        int currentMode = labelView.getMODE();
        if (currentMode == LabelView.MODE_FREE) {
            modeSwitch.setImageResource(R.mipmap.toolbtn_single);
            labelView.setMode(LabelView.MODE_SINGLE);
            moreItem.setBitmap(loadBitmap(R.mipmap.toolact_single));
            moreItem.setDesc(getString(R.string.single));
            ToastUtils.show(context, getString(R.string.current_single));
        } else if (currentMode == LabelView.MODE_SINGLE) {
            modeSwitch.setImageResource(R.mipmap.toolbtn_multiple);
            labelView.setMode(LabelView.MODE_FREE);
            moreItem.setBitmap(loadBitmap(R.mipmap.toolact_multiple));
            moreItem.setDesc(getString(R.string.more));
            ToastUtils.show(context, getString(R.string.current_more));
        }

        // The item was changed in place, so the page 0 adapter must be refreshed for the new icon
        // and text to show.
        labelFragment.refreshAdapter();
    }

    /**
     * The delete button is enabled only while LabelView has a selected control; the disabled state
     * tints the icon with the no-select colour using MULTIPLY, and the enabled state clears any
     * filter so the icon shows its own colours.
     */
    @SuppressLint("ResourceAsColor")
    private void updateDeleteState() {
        if (labelView.hasCurrentControl()) {
            deleteButton.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.toolbtn_delete);
            drawable.clearColorFilter();
            deleteButton.setImageDrawable(drawable);

        } else {
            deleteButton.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.mipmap.toolbtn_delete);
            drawable.setColorFilter(getResources().getColor(R.color.edit_no_select), PorterDuff.Mode.MULTIPLY);
            deleteButton.setImageDrawable(drawable);
        }
    }


    /**
     * Same pattern as updateDeleteState for the undo button. canUndo comes from the LabelView undo
     * listener, and initData passes false so undo starts disabled.
     */
    @SuppressLint("ResourceAsColor")
    private void updateUndoState(boolean canUndo) {


            if (canUndo){
                undoButton.setEnabled(true);
                Drawable drawable=getResources().getDrawable(R.mipmap.toolbtn_undo);
                drawable.clearColorFilter();
                undoButton.setImageDrawable(drawable);

            }
            else{
                undoButton.setEnabled(false);
                Drawable drawable=getResources().getDrawable(R.mipmap.toolbtn_undo);
                drawable.setColorFilter(getResources().getColor(R.color.edit_no_select), PorterDuff.Mode.MULTIPLY);
                undoButton.setImageDrawable(drawable);
            }
        }


    /**
     * Clearing the callback first means later text changes reach only the selected control; then
     * the panel and the soft keyboard are hidden.
     */
    public void hideContentEdit() {
        this.textCallback = null;
        contentEditLayout.setVisibility(View.GONE);
        ToastUtils.hideKeyboard(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadIntentData reads getIntent(), so the new intent is stored before the label is
        // reloaded from it.
        setIntent(intent);
        loadIntentData();

    }

    /**
     * Precondition: LabelView must have a selected control, since getCurrentControl() is
     * dereferenced directly. A control still holding the please-input placeholder opens with an
     * empty field; any other text is shown for editing.
     */
    public void showContentEdit(TextCallback callback) {
        this.ignoreTextChange = false;
        this.textCallback = callback;

        LabelControl currentControl = labelView.getCurrentControl();
        String text = currentControl.getText();
        if (text.equals(context.getString(R.string.please_input))) {
            contentEdit.setText("");
        } else {
            contentEdit.setText(text);
        }

        contentEditLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the selected control's attribute fragment, or the label's own when nothing is
     * selected. A null fragment leaves the pager as it is.
     */
    private void refreshCurrentFragment() {
        Fragment fragment = null;

        LabelControl currentControl = labelView.getCurrentControl();
        if (currentControl != null) {
            fragment = currentControl.getFragment();
        } else {
            fragment = labelView.getFragment();
        }

        if (fragment != null) {
            pagerAdapter.replaceFragment(fragment);
        }
    }

    /**
     * Wires every toolbar button, the content panel, the two tool pages, the tabs and the data
     * arrows, then the LabelView listeners.
     */
    private void bindListeners() {
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               labelView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               labelView.redo();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideContentEdit();
            }
        });

        // Cancel and OK both only close the panel: the watcher below already applied each change
        // to the control as it was typed, so OK has nothing left to commit and cancel does not
        // undo it.
        determineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideContentEdit();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Runs on every change while the panel is open. The trimmed text always goes to the
            // callback, even when empty, but only non-empty text is applied to the selected
            // control. Example: typing "  " trims to "", so the callback gets "" and the control
            // keeps its old content.
            public void afterTextChanged(Editable editable) {
                // 忽略初始化时调用
                if (ignoreTextChange == false) {
                    ignoreTextChange = true;
                    return;
                }

                String text = contentEdit.getText().toString().trim();

                if (textCallback != null) {
                    textCallback.onTextConfirmed(text);
                }

                if (!text.equals("")) {
                    LabelControl currentControl = labelView.getCurrentControl();
                    if (currentControl != null) {
                        currentControl.changContent(text);
                    }
                }


            }
        });


        modeSwitch.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                toggleMode();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                labelView.deleteCurrentControl();
            }
        });


        bindLabelViewListeners();

        // Pages 0 and 1 are the two LabelAndInsertFragments in the order initData adds them; a tap
        // runs insert() on the item at the tapped index of that fragment's list.
        final LabelAndInsertFragment itemFragment = (LabelAndInsertFragment) fragments.get(0);
        itemFragment.setItemSelectListener(new LabelAndInsertFragment.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, LabelItemAdapter adapter) {
                LabelAndInsertModel model=itemFragment.getItems().get(index);
                model.insert();
            }
        });

        final LabelAndInsertFragment insertFragment = (LabelAndInsertFragment) fragments.get(1);
        insertFragment.setItemSelectListener(new LabelAndInsertFragment.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, LabelItemAdapter adapter) {
                LabelAndInsertModel model=insertFragment.getItems().get(index);
                model.insert();
            }
        });

        // Keeps the radio tabs in step when the user swipes between pages; pages 0, 1 and 2 map to
        // the label, insert and attribute tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            public void onPageSelected(int page) {
                if (page == 0) {
                    tabGroup.check(R.id.rb_edit_label);

                } else if (page == 1) {
                    tabGroup.check(R.id.rb_edit_insert);
                } else if (page == 2) {
                    tabGroup.check(R.id.rb_edit_att);
                }
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Tab taps jump straight to their page without animation; the page listener above then
        // checks the same tab again.
        labelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0, false);
            }
        });
        insertTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, false);
            }
        });
        attTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2, false);
            }
        });


        // The print button opens PrintManager's print dialog for the current label, anchored to
        // the root view.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToolMenu();
            }
        });
        // One listener serves both data arrows and tells them apart by view id.
        ToolClickListener mytoolClicklistener = new ToolClickListener();
        leftLabelArrow.setOnClickListener(mytoolClicklistener);
        rightLabelArrow.setOnClickListener(mytoolClicklistener);
    }

    /**
     * Routes LabelView events into toolbar and page updates. Each callback here only reacts to
     * state LabelView reports, so it can fire any time after initData.
     */
    private void bindLabelViewListeners() {
        labelView.setUndoLister(new LabelView.UndoListener() {
            @Override
            public void onUndoStateChanged(boolean canUndo) {
                updateUndoState(canUndo);
            }
        });
        labelView.setExcelDataChangLister(new LabelView.ExcelChangeListener() {
            @Override
            public void onExcelChanged(int length) {
                // A length of -1 hides both data arrows and shows the "no" text as the sheet name;
                // any other length shows the arrows and passes null as the sheet name. Both
                // branches cast the label's fragment to AttributeFragment, so that fragment must
                // be one.
                if (length == -1) {
                    leftLabelArrow.setVisibility(View.GONE);
                    rightLabelArrow.setVisibility(View.GONE);
                    ((AttributeFragment) labelView.getFragment()).showSheetName(context.getString(R.string.no));
                } else {
                    leftLabelArrow.setVisibility(View.VISIBLE);
                    rightLabelArrow.setVisibility(View.VISIBLE);
                    ((AttributeFragment) labelView.getFragment()).showSheetName(null);
                }
            }
        });

        labelView.setCloseInputLister(new LabelView.CloseInputListener() {
            @Override
            public void onCloseInput() {
                hideContentEdit();
            }
        });

        // LabelView reports the lock state of the current selection here, and the lock tool item
        // follows it.
        labelView.setHasMoveLabelPermissionsLister(new LabelControl.BooleanChangeListener() {
            @Override
            public void onBooleanChange(boolean value) {
                updateLockButton(value);
            }
        });

        labelView.setOnDoubleClickView(new LabelView.OnDoubleClickListener() {
            public void onDoubleClick(LabelView view) {
                // A double tap opens the panel with no callback, so typed text goes only to the
                // selected control.
                showContentEdit(null);
            }
        });
        // Entering move or select mode closes the text panel and refreshes the delete button and
        // the attribute page for the new selection; adjust mode changes nothing.
        labelView.setFocusChangLister(new LabelView.FocusChangeListener() {
            @Override
            public void onMoveMode() {
                hideContentEdit();
                refreshDeleteState();
                refreshCurrentFragment();
            }

            @Override
            public void onSelectMode() {
                hideContentEdit();
                refreshDeleteState();
                refreshCurrentFragment();
            }

            @Override
            public void onAdjustMode() {

            }

            @Override
            public void onControlChanged(LabelControl control) {
                // A null control is ignored, so the lock item and attribute page keep their
                // previous state.
                if (control != null) {
                    boolean hasLock = control.isHasMoveLabelPermissions();
                    updateLockButton(hasLock);
                    refreshCurrentFragment();
                }
            }
        });
    }

    private void showToolMenu() {
        // PrintManager builds and shows the print dialog; this class only supplies the label, the
        // anchor view and itself.
        printHelper.printWithDialog(labelView, rootView, this);
    }

    /**
     * Returns null when decoding throws, and BitmapFactory itself returns null when a resource
     * cannot be decoded, so a tool item may carry a null icon.
     */
    private Bitmap loadBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(PrintfEditActivity.this.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * true shows the lock icon and text on the file tool at index 5, false the unlock ones. The
     * adapter may still be null before the page 0 fragment has built its list, so the refresh is
     * skipped then.
     */
    private void updateLockButton(boolean lockstate) {
        if (lockstate){
            final LabelAndInsertModel model = this.labelItems.get(5);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.toolact_lock);
            model.setBitmap(bitmap);
            model.setDesc(getString(R.string.lock));
        }
        else {
            final LabelAndInsertModel model = this.labelItems.get(5);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.toolact_unlock);
            model.setBitmap(bitmap);
            model.setDesc(getString(R.string.un_lock));
        }

        // 获取 LabelFragment 并通知适配器刷新
        LabelItemAdapter adapter = labelFragment.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Order matters: loadIntentData fills LabelView before its fragment is added as page 2,
     * createFileTools sets moreItem before refreshToolbar uses it, and labelFragment must exist
     * before refreshToolbar refreshes its adapter.
     */
    private void initData() {
        updateUndoState(false);
        loadIntentData();

        printHelper = PrintManager.getInstance(context);


        fragments = new ArrayList();
        labelItems = createFileTools();
        labelFragment = new LabelAndInsertFragment();
        Bundle labelBundle = new Bundle();
        // Each LabelAndInsertFragment learns from the "type" argument which list it shows.
        labelBundle.putInt("type", LabelAndInsertFragment.TYPE_LABEL);
        labelFragment.setArguments(labelBundle);
        fragments.add(labelFragment);
        insertItems = createDrawTools();
        LabelAndInsertFragment insertFragment = new LabelAndInsertFragment();
        Bundle insertBundle = new Bundle();
        insertBundle.putInt("type", LabelAndInsertFragment.TYPE_INSERT);
        insertFragment.setArguments(insertBundle);
        fragments.add(insertFragment);
        fragments.add(labelView.getFragment());

        // The pager pages are the three fragments in list order: file tools, insert tools,
        // attribute page.
        pagerAdapter = new ViewPagerEditAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        refreshToolbar();
    }

    /**
     * Picks the label source in priority order: isGetStorage true loads the default stored label;
     * otherwise a "filePath" extra loads that file; otherwise a "key" found in ObjectCache loads
     * its JSON text; otherwise a blank label is sized from the name, width and height extras.
     * Example: an intent with no extras yields a label with the fixed default name, width 48 and
     * height 40. A cached model with null text leaves LabelView unchanged.
     */
    private void loadIntentData() {
        // 加载标签
        Intent intent = getIntent();


        boolean isGetStorage = intent.getBooleanExtra("isGetStorage", false);
        if (!isGetStorage) {
            String filePath = intent.getStringExtra("filePath");
            if (filePath != null) {
                labelView.loadFromFile(new File(filePath));
            } else {
                String key = intent.getStringExtra("key");
                TempTranModel model = ObjectCache.getTemplate(key);
                if (model != null) {
                    String modelText=model.getText();
                    if (modelText !=null){
                        labelView.loadJson(modelText);
                    }
                } else {
                    String name = intent.getStringExtra("labelName");
                    String width = intent.getStringExtra("labelWidth");
                    String height = intent.getStringExtra("labelHeight");
                    if (name == null){
                        name = "无";
                    }
                    if (width == null){
                        width = "48";
                    }
                    if (height == null){
                        height = "40";
                    }
                    labelView.setName(name);
                    // Width and height arrive as strings; Float.valueOf throws
                    // NumberFormatException on a non-numeric value.
                    labelView.setLabelWidth(Float.valueOf(width));
                    labelView.setLabelHeight(Float.valueOf(height));
                    labelView.refreshLabelSize();
                }
            }
        } else {
            labelView.getStorageLabelDefault();
        }
    }

    /**
     * Brings the delete button and mode icons in line with LabelView after loading.
     */
    private void refreshToolbar() {
        updateDeleteState();
        updateModeButton();
    }

    /**
     * Builds the insert tools; list order is the order on page 1. Text, barcode, QR code, line,
     * rectangle, table and date items add a new control bound to labelView straight away, while
     * picture, logo and scan go through other screens first.
     */
    @NonNull
    private List<LabelAndInsertModel> createDrawTools() {
        List<LabelAndInsertModel> items = new ArrayList<>();
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_text), getString(R.string.text)) {
            public void insert() {
                        TextControl tempControl=new TextControl(labelView,context);
                        labelView.addControl(tempControl);
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_barcode), getString(R.string.qc_code)) {
            public void insert() {
                BarCodeControl barcodeControl = new BarCodeControl(labelView,context);
                labelView.addControl(barcodeControl);
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_qrcode), getString(R.string.qr_code)) {
            public void insert() {
                QrCodeControl qrCodeControl = new QrCodeControl(labelView,context);
                labelView.addControl(qrCodeControl);
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_image), getString(R.string.picture)) {
            public void insert() {
                // The callback is set before the dialog, so whichever pick path the user takes
                // ends in takeSuccess, which turns the bitmap into a BitmapControl.
                setPictureCallback(new PictureCallback() {
                    @Override
                    public void onPictureSelected(Bitmap bitmap) {

                        BitmapControl bitmapControl = new BitmapControl(labelView,context,bitmap);
                        labelView.addControl(bitmapControl);
                    }
                });
                showPictureDialog();
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.setting_logo), "Logo") {
            public void insert() {
                // The logo screen is started with a plain startActivity, so the chosen logo comes
                // back through this static callback and not through onActivityResult.
                LogoActivity.setCallback(new LogoActivity.LogoCallback(){
                    @Override
                    public void onLogoSelected(Bitmap logoBitmap){
                        BitmapControl bitmapControl = new BitmapControl(labelView,context,logoBitmap);
                        labelView.addControl(bitmapControl);
                    }

                });
                Intent intent = new Intent(context, LogoActivity.class);
                startActivity(intent);
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_line), getString(R.string.link)) {
            public void insert() {

                LineControl lineControl = new LineControl(labelView,context);
                labelView.addControl(lineControl);
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_rectangle), getString(R.string.rectangle)) {
            public void insert() {
                RectangleControl rectangleControl = new RectangleControl(labelView,context);
                labelView.addControl(rectangleControl);
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_table), getString(R.string.table)) {
            public void insert() {
                FormControl formControl = new FormControl(labelView,context);
                labelView.addControl(formControl);
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_print), getString(R.string.data)) {
            public void insert() {
                        DateTimeControl datetimeControl = new DateTimeControl(labelView,context);
                        labelView.addControl(datetimeControl);
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.drawable.toolact_scan), getString(R.string.scan)) {
            public void insert() {
                // Without camera permission only a toast is shown. The scanner is started with
                // requestCodeAlbum, the code onActivityResult checks before reading the scanned
                // content.
                if (PermissionUtils.hasCameraPermission(context)) {
                    Intent intent = new Intent(context, CaptureActivity.class);
                    startActivityForResult(intent,  AppConfig.requestCodeAlbum);
                } else {
                    ToastUtils.show(context, context.getString(R.string.no_scan_permission));
                }
            }
        });


        // The after-sale item appears only for the default brand or one specific printer name, and
        // its dial number is chosen by the same two tests in the same order.
        if (ToastUtils.isDefaultBrand() || AppConfig.printerName.equals("MASO")) {
            items.add(new LabelAndInsertModel(loadBitmap(R.drawable.technical_after_sale), context.getString(R.string.technical_after_sale)) {
                public void insert() {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = null;
                    if (ToastUtils.isDefaultBrand()) {
                        data = Uri.parse("tel:00000000000");
                    } else if (AppConfig.printerName.equals("MASO")) {
                        data = Uri.parse("tel:0000000000");
                    }
                    intent.setData(data);
                    startActivity(intent);
                }
            });
        }

        return items;
    }

    /**
     * Dispatches by request code: voice results become a TextControl, scan results a barcode or QR
     * code control, code 106 runs text recognition on the photo, and any other code is forwarded
     * to every control's fragment and then to the label's fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == voiceRequestCode && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            TextControl textControl = new TextControl(labelView, context, result);
            labelView.addControl(textControl);
        } else if (requestCode == AppConfig.requestCodeAlbum && resultCode == RESULT_OK) {

            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The scan type decides the control: 10002 gives a barcode, 10001 or a missing
                // type (10001 is the default) gives a QR code, and any other value adds nothing.
                int codeType = data.getIntExtra("coded_type", 10001);
                if (codeType == 10002) {
                    BarCodeControl barcodeControl = new BarCodeControl(labelView, context, content);
                    labelView.addControl(barcodeControl);
                } else if (codeType == 10001) {
                    QrCodeControl qrCodeControl = new QrCodeControl(labelView, context, content);
                    labelView.addControl(qrCodeControl);
                }
            }

        } else if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            // The progress dialog stays up until OcrManager calls back; it is dismissed before
            // parsing, so it closes even when parsing fails.
            final Dialog progressDialog = DialogUtils.createProgressDialog(this, context.getString(R.string.parsed_picture));

            OcrManager helper = OcrManager.getInstance(context);
            // The same path the recognise tool passed to CameraActivity as outputFilePath, so the
            // photo just taken is the one recognised.
            String file = PhotoFiles.getPicFile(getApplicationContext()).getAbsolutePath();
            helper.recognize(file, new OcrManager.OcrCallback() {
                @Override
                public void onResult(String result) {
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final JSONArray wordsResult = jsonObject.getJSONArray("words_result");

                        // Joins the "words" of each entry with newlines and none after the last.
                        // Example: entries "A" and "B" give "A\nB". A malformed response is
                        // printed and no control is added.
                        final StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < wordsResult.length(); i++) {
                            JSONObject item = wordsResult.getJSONObject(i);
                            sb.append(item.getString("words"));
                            if (i != wordsResult.length()-1){
                                sb.append("\n");
                            }
                        }

                        TextControl textControl = new TextControl(labelView, context, sb.toString());
                        labelView.addControl(textControl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {

            // Other request codes go to the attribute pages: each control's fragment gets the
            // result, then the label's; only the label fragment's call is wrapped in a try.
            List<LabelControl> controls = labelView.getControls();
            for (LabelControl control : controls) {
                Fragment fragment = control.getFragment();
                fragment.onActivityResult(requestCode, resultCode, data);
            }

            Fragment labelViewFragment = labelView.getFragment();
            try {
                labelViewFragment.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Offers three choices: pick and crop, pick without cropping, or cancel. Each pick ends in
     * takeSuccess or takeFail.
     */
    public void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.edit_the_picture)).setPositiveButton(getString(R.string.to_cut), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A timestamp name gives each crop its own output file; the temp folder under
                // external storage is created first when missing.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, createCropConfig());
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.do_not_cut), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The extra setup runs only when AppConfig.isCompress is set, and always before the
                // pick call below it.
                if (AppConfig.isCompress) {
                    com.jph.takephoto.compress.CompressConfig.Builder builder = new com.jph.takephoto.compress.CompressConfig.Builder();
                    // 1024 * 50 = 51200 is passed as the maximum size and 800 as the maximum pixel
                    // value.
                    builder.setMaxSize(1024 * 50);
                    builder.setMaxPixel(800);
                    getTakePhoto().onEnableCompress(builder.create(),true);
                }
                getTakePhoto().onPickFromGallery();
                dialog.dismiss();
            }
        }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle(getString(R.string.prompt)).show();


    }

    /**
     * Returns the live list, so changes that toggleMode and updateLockButton make to its items
     * show through it.
     */
    public List<LabelAndInsertModel> getLabelItems() {
        return labelItems;
    }

    public List<LabelAndInsertModel> getInsertItems() {
        return insertItems;
    }

    /**
     * Builds the file tools. Their order fixes the indices: updateLockButton depends on lock
     * staying at index 5, and the mode item is kept in moreItem as well as in the list.
     */
    @NonNull
    private List<LabelAndInsertModel> createFileTools() {
        List<LabelAndInsertModel> items = new ArrayList<>();
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_new), getString(R.string.newly_build)) {
            public void insert() {
                // New first asks whether to save the current label; confirmSave handles the
                // answer.
                confirmSave();
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_open), getString(R.string.open)) {
            public void insert() {
                // The template picker reports through this static listener. Only the first
                // selected key is used: it opens a fresh editor with that key, then the listener
                // and the cached names are cleared and the picker is closed.
                TemplateActivity.setSelectListener(new TemplateActivity.TemplateSelectListener(){
                    public void onSelect(final TemplateActivity activity, List<String> templates){
                        String key=templates.get(0);
                        PrintfEditActivity.launchWithKey(PrintfEditActivity.this,key);
                        TemplateActivity.setSelectListener(null);
                        ObjectCache.getNames().clear();
                        activity.finish();
                    }
                });
                Intent intent=new Intent(context,TemplateActivity.class);
                startActivity(intent);
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_save), getString(R.string.save)) {
            public void insert() {
                // Save writes to the default path with no callback, unlike finish and confirmSave,
                // which wait for onSaved.
                labelView.saveToDefaultPath();
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_saveas), getString(R.string.as_save)) {
            public void insert() {
                saveAs();
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_copy), getString(R.string.copy)) {
            public void insert() {
                labelView.duplicateSelected();
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_lock), getString(R.string.lock)) {
            public void insert() {
                // Toggles the move lock of the selection; LabelView then reports the new state
                // through the lock listener, which updates this item.
                labelView.refreshMoveLock();
            }
        });
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_print), getString(R.string.printf)) {
            public void insert() {
                // Prints straight away with the arguments 1 and 128, without the dialog the print
                // button opens.
                printHelper.printWithCount(labelView,1,128);
            }
        });

        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_upload), getString(R.string.upload)) {
            public void insert() {
                uploadLabel();
            }
        });


        // Kept in a field because the mode switch and updateModeButton update this item too.
        moreItem=new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_multiple), getString(R.string.more)) {
            public void insert() {
                toggleMode();
            }
        };
        items.add(moreItem);
        items.add(new LabelAndInsertModel(loadBitmap(R.mipmap.toolact_distinguish), getString(R.string.distinguish)) {
            public void insert() {
                // Index 0 starts camera capture for text recognition, but only when OcrManager has
                // its token ready; index 1 starts the voice screen. Each returns through
                // onActivityResult with its own request code.
                String[] names = new String[]{context.getString(R.string.image_recognize), context.getString(R.string.voice_recognize)};
                DialogUtils.showListDialog(names, "", new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int index) {
                        if (index == 0) {
                            if (!OcrManager.getInstance(context).isTokenReady()) {
                                ToastUtils.show(context, context.getString(R.string.no_token));
                            } else {

                                Intent intent = new Intent(context, CameraActivity.class);

                                intent.putExtra("outputFilePath",
                                        PhotoFiles.getPicFile(getApplication()).getAbsolutePath());
                                intent.putExtra("contentType", "general");

                                startActivityForResult(intent, 106);

                            }
                        } else if (index == 1) {
                            Intent intent = new Intent(context, VoiceRecogningActivity.class);
                            startActivityForResult(intent, voiceRequestCode);
                        }
                    }
                });
            }
        });
        return items;
    }

    /**
     * Requires a saved label with a path, a logged-in user and auto-login set; each failed check
     * shows its own toast and stops. Then the catalog keys of the user template JSON are listed,
     * and the chosen catalog drives the upload.
     */
    private void uploadLabel() {

        if (labelView.isNeedSave() || labelView.getPath() == null) {
            ToastUtils.show(context, context.getString(R.string.please_save));
            return;
        }

        LoginManager loginManager = LoginManager.getInstance(context);
        if (loginManager.isLoggedIn() == false) {
            ToastUtils.show(context, context.getString(R.string.please_login));
        } else if (loginManager.isAutoLogin() == false) {
            ToastUtils.show(context, context.getString(R.string.no_permission));
        } else {
            final TemplateManager templaManager = TemplateManager.getInstance(context);
            final String templatesJson = templaManager.getUserTemplateJson();
            final String[] catalogs = TemplateJsonUtil.splitJsonKeys(templatesJson);
            // A null key list means the template JSON gave no catalogs, and a data-error toast is
            // shown.
            if (catalogs != null) {
                DialogUtils.showListDialogIn(this, catalogs, getString(R.string.please_select_cloud_catalog), new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int index) {
                        final Dialog dialog = DialogUtils.showProgress(getString(R.string.uploading));
                        try {

                            String catalog = catalogs[index];

                            // The JSON string is parsed again on each selection, so every attempt
                            // starts from the stored templates and not from an earlier edit.
                            final JSONArray userTemplateArray = new JSONArray(templatesJson);

                            for (int i = 0; i < userTemplateArray.length(); i++) {
                                JSONObject templateJsonObj = userTemplateArray.getJSONObject(i);
                                // Only the first entry holding the chosen catalog is changed:
                                // -1000 is appended to its array, the entry is put back at the
                                // same index, the whole array is uploaded, and the return ends the
                                // loop.
                                if (templateJsonObj.has(catalog)) {
                                    JSONArray templateNameArray = templateJsonObj.getJSONArray(catalog);
                                    templateNameArray.put(-1000);
                                    templateJsonObj.put(catalog, templateNameArray);
                                    userTemplateArray.put(i, templateJsonObj);
                                    doUpload(dialog, userTemplateArray);
                                    return;
                                }
                            }

                        } catch (JSONException e) {
                            // A JSON error closes the progress dialog here; on the upload path
                            // doUpload closes it instead.
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ToastUtils.show(context, context.getString(R.string.data_error));
            }
        }
    }

    private void doUpload(final Dialog dialog, JSONArray userTemplateArray) {
        // Sends the label file at its saved path with the edited template JSON. On success the
        // dialog closes and the reply is read: code 200 with content replaces the local user
        // templates, any other code shows the server's msg, and a reply without a code or with bad
        // JSON shows the failure toast. onFailure only closes the dialog.
        TemplateManager.getInstance(context).uploadUserTemplate(labelView.getPath(), userTemplateArray.toString(), new TemplateManager.TemplateFetchCallback() {
            @Override
            public void onSuccess(String json) {
                dialog.dismiss();
                try {
                    // The raw reply is logged only in debug mode.
                    if (AppConfig.isDebugMode) {
                        Log.e("update", json);
                    }
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("code")) {
                        if (obj.getInt("code") == 200) {
                            String content = obj.getString("content");
                            if (content != null) {
                                TemplateManager.getInstance(context).updateUserTemplates(content);
                                ToastUtils.show(context, getString(R.string.update_success));
                                return;
                            }
                        }
                        ToastUtils.show(context, obj.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.show(context, getString(R.string.update_fail));
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });
    }

    private void saveAs() {
        // With folder selection on, the user picks a template folder first; otherwise the first
        // folder is used.
        if (folderSelectEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.please_select_folder));
            // The rows are the folder names the path below uses at the same index. Path example:
            // templateDir + name + "/".
            builder.setItems(TemplateManager.userTemplateNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    labelView.showNameInputDialog(rootView, AppConfig.templateDir + TemplateManager.userTemplateNames[i] + "/");
                }
            });
            builder.show();
        } else {
            labelView.showNameInputDialog(rootView, AppConfig.templateDir + TemplateManager.userTemplateNames[0] + "/");
        }
    }

    /**
     * Asks before replacing the label with a new one: save then reset, reset without saving, or
     * keep editing.
     */
    private void confirmSave() {
        new AlertDialog.Builder(context).setMessage(getString(R.string.do_you_need_to_keep_it))
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is reset only once the save reports back, so the current
                        // label is written before it is replaced.
                        labelView.saveToDefaultPath(new LabelView.SaveListener() {
                            public void onSaved(String path) {
                                labelView.reset();
                            }
                        });
                        dialog.dismiss();
                    }

                }).setNegativeButton(getString(R.string.no_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                labelView.reset();
                dialog.dismiss();
            }
        }).setNeutralButton(getString(R.string.again_reflection), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle(getString(R.string.prompt)).show();
    }

    /**
     * Crop options with the own-crop flag off, used by the crop choice in showPictureDialog.
     */
    private com.jph.takephoto.model.CropOptions createCropConfig() {
        com.jph.takephoto.model.CropOptions.Builder builder = new com.jph.takephoto.model.CropOptions.Builder();
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * Binds every view field from the layout; all later setup reads these fields.
     */
    private void findViews() {
        leftLabelArrow = findViewById(R.id.iv_print_edit_label_left);
        rightLabelArrow = findViewById(R.id.iv_print_edit_label_right);
        modeSwitch = findViewById(R.id.iv_edit_multiple_and_single);
        textSmall = findViewById(R.id.iv_edit_text_small);
        textBig = findViewById(R.id.iv_edit_text_big);
        printButton = findViewById(R.id.iv_edit_print);
        deleteButton = findViewById(R.id.iv_edit_delete);
        viewPager = findViewById(R.id.vp_print_content);
        tabGroup = findViewById(R.id.rg_edit);
        labelTab = findViewById(R.id.rb_edit_label);
        insertTab = findViewById(R.id.rb_edit_insert);
        attTab = findViewById(R.id.rb_edit_att);
        labelView = findViewById(R.id.label_view);
        rootView = findViewById(R.id.root);
        contentEditLayout = findViewById(R.id.ll_print_chang_content);
        cancelButton = findViewById(R.id.tv_print_cancel);
        determineButton = findViewById(R.id.tv_print_determine);
        contentEdit = findViewById(R.id.et_print_content);
        backButton = findViewById(R.id.tv_edit_back);
        undoButton = findViewById(R.id.iv_edit_undo);
        redoButton = findViewById(R.id.iv_edit_redo);
    }


    /**
     * Starts the editor with a template key under "key"; loadIntentData looks that key up in
     * ObjectCache.
     */
    public static void launchWithKey(final Activity activity, final String key) {
        Intent intent = new Intent(activity, PrintfEditActivity.class);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }
    /**
     * Uses the compressed image path when there is one and the original path otherwise. The
     * decoded bitmap goes to pictureCallback when set, or becomes a new BitmapControl; any
     * exception shows a data-error toast.
     */
    @Override
    public void takeSuccess(com.jph.takephoto.model.TResult result) {
        try {
            String path = result.getImage().getCompressPath();
            if (path == null) {
                path = result.getImage().getOriginalPath();
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if (pictureCallback != null) {
                pictureCallback.onPictureSelected(bitmap);
            } else {
                BitmapControl control = new BitmapControl(labelView, context, bitmap);
                labelView.addControl(control);
            }
        } catch (Exception e) {
            ToastUtils.show(context, getString(R.string.data_error));
            e.printStackTrace();
        }
    }
    @Override
    public void takeFail(com.jph.takephoto.model.TResult result, String msg) {
        super.takeFail(result, msg);
    }
    @Override
    public void takeCancel() {
        super.takeCancel();
    }
    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * Receives the trimmed text of the content field on each change while the panel is open.
     */
    public interface TextCallback {
        void onTextConfirmed(String text);
    }

    /**
     * Receives the picked picture once takeSuccess has decoded it.
     */
    public interface PictureCallback {
        void onPictureSelected(Bitmap bitmap);
    }

    /**
     * Handles the two data arrows, which the data listener hides when the length is -1 and shows
     * otherwise. Left steps the label's content back, right steps it forward, and both then redraw
     * the view.
     */
    class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_print_edit_label_left:

                        labelView.lastContent();

                    labelView.invalidate();
                    break;
                case R.id.iv_print_edit_label_right:
                        labelView.nextContent();

                    labelView.invalidate();
                    break;
                default:
                    break;
            }
        }
    }
}
