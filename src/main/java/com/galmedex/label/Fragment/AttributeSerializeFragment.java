/*
 * Lets the user set how a label's content changes as a series: no change, a numeric sequence built
 * from the label's base text, or values taken from a chosen .txt file or an Excel column. The
 * three mode buttons call selectNoSerializeMode, selectSequenceMode or selectFileMode. Each one
 * shows or hides the setting rows and installs or clears the SerializeBase on controller, which is
 * cast to SerializeEditor and kept as labelAttribute. All sequence edits go through the one
 * NumberSequence in editingSerializeBase, and file picks load into fileReader. onCreate must run
 * before any view callback, because those callbacks dereference labelAttribute without checking
 * it.
 */
package com.galmedex.label.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.R;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DeviceUtils;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.serialize.FileSequence;
import com.galmedex.label.serialize.NumberSequence;
import com.galmedex.label.serialize.SerializeBase;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.excel.XlsModel;

import java.io.File;
import java.util.List;

/**
 * 标签序列化属性基类
 */

public abstract class AttributeSerializeFragment extends AttributeLabelBaseFragment {
    @BindView(R.id.scroll_view)
    protected ScrollView scroll_view;
    /**
     * Mode buttons for sequence, file and no change; the chosen one gets the tv_backgroup drawable
     * and the other two get tv_border.
     */
    @BindView(R.id.tv_qc_f_change)
    protected TextView tv_qc_f_change;
    @BindView(R.id.tv_qc_f_file)
    TextView tv_qc_f_file;
    @BindView(R.id.tv_qc_f_no)
    TextView tv_qc_f_no;
    /**
     * Shows the current step; it is written on restore and after each step entry.
     */
    @BindView(R.id.tv_serialize_f_change_amount_text)
    TextView tv_serialize_f_change_amount_text;

    @BindView(R.id.tv_serialize_f_change_number)
    TextView tv_serialize_f_change_number;
    /**
     * Step row; clicking it opens the step input dialog.
     */
    @BindView(R.id.rl_serialize_f_amount)
    protected RelativeLayout rl_serialize_f_amount;
    /**
     * Count row; clicking it opens the count input dialog.
     */
    @BindView(R.id.rl_serialize_f_number)
    RelativeLayout rl_serialize_f_number;
    @BindView(R.id.rl_serialize_f_file)
    RelativeLayout rl_serialize_f_file;
    /**
     * Shows the current_file_number string followed by the number of loaded file values.
     */
    @BindView(R.id.tv_serialize_f_file_number)
    protected TextView tv_serialize_f_file_number;
    @BindView(R.id.tv_serialize_f_select_file)
    TextView tv_serialize_f_select_file;
    @BindView(R.id.tv_serialize_f_change_number_text)
    TextView tv_serialize_f_change_number_text;
    /**
     * This row and the column-name row below are visible only in file mode.
     */
    @BindView(R.id.rl_serialize_f_excel_current)
    RelativeLayout rl_serialize_f_excel_current;
    @BindView(R.id.rl_f_serialize_excel_column_name)
    RelativeLayout rl_f_serialize_excel_column_name;
    /**
     * Mirrors the label's current content through the content-change listener set in
     * setBackListener.
     */
    @BindView(R.id.tv_f_serialize_current_content)
    TextView tv_f_serialize_current_content;
    @BindView(R.id.tv_f_serialize_excel_column_name)
    TextView tv_f_serialize_excel_column_name;
    /**
     * Hint beside the switch; updateSwitchState picks one of two strings from the switch state.
     */
    @BindView(R.id.tv_serialize_f_change_amount)
    TextView tv_serialize_f_change_amount;
    /**
     * Switch row, visible only in sequence mode.
     */
    @BindView(R.id.rl_serialize_f_is_data)
    RelativeLayout rl_serialize_f_is_data;
    /**
     * Switch icon; clicks toggle the checked flag of the label's current sequence.
     */
    @BindView(R.id.iv_serialize_f_switch)
    ImageView iv_serialize_f_switch;
    //递变序列
    protected NumberSequence editingSerializeBase=null;
    //文件序列的操作者
    protected FileSequence fileReader =null;
    //递变的基准
    protected String base;

    /**
     * Same object as controller, cast to SerializeEditor in onCreate; null before that runs.
     */
    SerializeEditor labelAttribute = null;




    @Override
    protected void initData() {
        super.initData();
        tv_f_serialize_current_content.setText(controller.getText());
        SerializeEditor labelAttr = (SerializeEditor) controller;
        // Any exception here, such as getSerializeBase() returning null, leaves the column-name
        // text as the layout set it.
        try {
            tv_f_serialize_excel_column_name.setText(labelAttr.getSerializeBase().getColumnName());

        }catch (Exception e){
            //没有序列时不显示列名
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labelAttribute = (SerializeEditor) controller;
        // A new FileSequence is made each time onCreate runs, so file values loaded earlier in
        // this instance are dropped; applyFileSerializeBase refills it from a stored FILE
        // sequence.
        fileReader =new FileSequence();
        // Kept across the pager's re-adds: it may hold a cut pattern the label's sequence uses.
        if (editingSerializeBase == null) {
            editingSerializeBase=new NumberSequence(SerializeBase.SerializeType.SEQUENCE);
        }
        // Both sequences get the label's base string up front; selectSequenceMode and
        // showCutDialog set it again before generating.
        if(labelAttribute !=null){
            fileReader.setBase(labelAttribute.getBase());
            editingSerializeBase.setBase(labelAttribute.getBase());
        }
    }
    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
        // Picks the highlighted mode button and the visible rows from the stored sequence type.
        restoreSerializeMode();
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Each apply method returns early unless the type matches. The base is read again for the
        // file step because the sequence step may have swapped in editingSerializeBase, whose
        // SEQUENCE type makes the file step return.
        applyChangeSerializeBase(labelAttribute.getSerializeBase());
        applyFileSerializeBase(labelAttribute.getSerializeBase());

    }

    /**
     * For a stored FILE sequence, shows its value count and switch state and copies its values and
     * the label's base into fileReader. Example: 25 stored values show as the current_file_number
     * string followed by "25".
     */
    private void applyFileSerializeBase(SerializeBase base) {
        if(base==null||base.getType()!=SerializeBase.SerializeType.FILE){
            return;
        }
        if(base ==null){
            return;
        }
        int valueCount = base.getValueCount();
        tv_serialize_f_file_number.setText(getString(R.string.current_file_number)+String.valueOf(valueCount));
        updateSwitchState(base.isChecked());
        if(fileReader ==null) {
            fileReader = new FileSequence();
        }else {
            fileReader.setBase(labelAttribute.getBase());
            fileReader.setValues(base.getValues());
        }

    }

    /**
     * Maps the stored type to a mode. Null or DEFAULT goes to no-change mode, which also clears
     * the sequence, so a DEFAULT base is dropped on open. FILE goes to the Excel column rows.
     * SEQUENCE sets the switch and then selectSequenceMode regenerates from the current base. Any
     * other type leaves the UI as it is.
     */
    protected void restoreSerializeMode() {

            SerializeBase base = labelAttribute.getSerializeBase();
            if (base == null) {
                selectNoSerializeMode();
                return;
            }
            int type = base.getType();
            if (type == SerializeBase.SerializeType.DEFAULT) {
                selectNoSerializeMode();
            } else if (type == SerializeBase.SerializeType.FILE) {
                selectFileMode();
            } else if (type == SerializeBase.SerializeType.SEQUENCE) {
                updateSwitchState(base.isChecked());
                selectSequenceMode();
            }

    }

    /**
     * Restores SEQUENCE mode. Shows the count and step, gives editingSerializeBase the same step,
     * count and stored values, then installs it as the label's sequence. From here on, edits act
     * on editingSerializeBase and not on the original object.
     */
    private void applyChangeSerializeBase(SerializeBase base) {
        if (base == null || base.getType() != SerializeBase.SerializeType.SEQUENCE) {
            return;
        }
        int count = 0, step = 0;
        if (base != null) {
            step = base.computeInterval();
            count = base.getValueCount();
        }
        tv_serialize_f_change_number_text.setText(String.valueOf(count));
        tv_serialize_f_change_amount_text.setText(String.valueOf(step));
        if (editingSerializeBase == null) {
            editingSerializeBase = new NumberSequence(SerializeBase.SerializeType.SEQUENCE);
            editingSerializeBase.setBase(labelAttribute.getBase());
        }
        // Step and count go in first, and setValues comes last, so the stored values are the last
        // ones written to the sequence.
        editingSerializeBase.setStep(step);
        editingSerializeBase.createSequence(count);
        if (base != null) {
            editingSerializeBase.setValues(base.getValues());
        } else {
            editingSerializeBase.generate();
        }
        // From here the label points at editingSerializeBase, so the step and count dialogs change
        // the sequence the label uses.
        labelAttribute.setSerializeBase(editingSerializeBase);
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        final SerializeEditor labelAttr = (SerializeEditor) controller;
        // Runs when the label's sequence is replaced. The column name follows the new base, and
        // the new base's ChangeListener drives the switch icon and hint, so a toggle of the
        // checked flag reaches the UI only through this listener.
        labelAttr.setSerializeBaseChangLister(new SerializeEditor.SerializeBaseListener() {
            @Override
            public void onChanged(SerializeBase base) {
                if (base != null) {
                    tv_f_serialize_excel_column_name.setText(base.getColumnName());

                    base.setChangeListener(new SerializeBase.ChangeListener() {
                        @Override
                        public void onChanged(boolean isAuto) {
                            updateSwitchState(isAuto);
                        }
                    });
                }
            }
        });


        // One listener serves all three mode buttons and dispatches on view id.
        ModeClickListener listener = new ModeClickListener();
        tv_qc_f_change.setOnClickListener(listener);
        tv_qc_f_no.setOnClickListener(listener);
        tv_qc_f_file.setOnClickListener(listener);
        rl_serialize_f_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputDialog is shared with the step row, so its listener is set again on each
                // click to send the confirmed text to this row.
                inputDialog.show(getString(R.string.prompt), getString(R.string.please_input) + getString(R.string.gradient_of_the_number), getString(R.string.gradient_of_the_number), activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String text) {
                        // Integer.valueOf throws NumberFormatException for empty or non-integer
                        // text. createSequence gets the new count, then generate runs with the
                        // step already set.
                        Integer count = Integer.valueOf(text);
                        tv_serialize_f_change_number_text.setText(text);
                        editingSerializeBase.createSequence(count);
                        editingSerializeBase.generate();

                    }
                });
            }
        });
        rl_serialize_f_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount row becomes visible only after selectSequenceMode or showCutDialog has
                // installed a sequence, so getSerializeBase() is expected to be non-null here.
                String placeHolder = !labelAttribute.getSerializeBase().isChecked()
                        ? getString(R.string.pass_the_variable)
                        : getString(R.string.pass_the_variable_s);
                inputDialog.show(
                        getString(R.string.prompt),
                        getString(R.string.please_input) + getString(R.string.pass_the_variable),
                        placeHolder,
                        activity.getPopupParent());
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String text) {
                        // Only the step changes and the count stays as it was; generate then runs
                        // with the new step. Non-integer text makes Integer.valueOf throw
                        // NumberFormatException.
                        Integer step = Integer.valueOf(text);
                        tv_serialize_f_change_amount_text.setText(text);
                        editingSerializeBase.setStep(step);
                        editingSerializeBase.generate();
                    }
                });

            }
        });
        tv_serialize_f_select_file.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Single-file picker limited to .txt; the chosen path comes back to this
                // fragment's onActivityResult under AppConfig.requestCodeCamera.
                labelView.prepareFileSelect();
                new com.leon.lfilepickerlibrary.LFilePicker()
                        .withSupportFragment(AttributeSerializeFragment.this)
                        .withRequestCode(AppConfig.requestCodeCamera)
                        .withMutilyMode(false)
                        .withFileFilter(new String[]{".txt"})
                        .start();
            }
        });
        rl_f_serialize_excel_column_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try covers reading the Excel data and building the dialog; onSelected runs
                // later, outside it.
                try {
                    final XlsModel data = labelView.getCurrentXlsData();
                    if (data == null) {
                        ToastUtils.showToast(activity.getString(R.string.no_bind_data));
                        return;
                    }
                    // judgeData and getColumnNames share an index, so the column picked at index i
                    // takes judgeData[i] as its values.
                    final List[] judgeData = data.getJudgeData();
                    String[] array = data.getColumnNames().toArray(new String[0]);
                    DialogUtils.showListDialogIn(getActivity(), array, activity.getString(R.string.please_select_column_name), new DialogUtils.ItemSelectCallback() {
                        @Override
                        public void onSelected(int index) {
                            SerializeEditor labelAttr = (SerializeEditor) controller;
                            List values = judgeData[index];
                            String columnName = data.getColumnNames().get(index);
                            // With no sequence yet, a FILE-type NumberSequence is created to hold
                            // the column.
                            if(labelAttr.getSerializeBase()==null) {
                                labelAttr.setSerializeBase(new NumberSequence(SerializeBase.SerializeType.FILE));
                            }
                            labelAttr.getSerializeBase().setValues(values).setColumnName(columnName);
                            // The column's first value becomes the label content.
                            controller.changContent((String) values.get(0));
                            tv_f_serialize_excel_column_name.setText(columnName);
                        }
                    });
                }catch (Exception e){
                    ToastUtils.showToast(activity,activity.getString(R.string.data_error));
                }
            }
        });
        // Keeps the current-content text in step with the label's content as it changes.
        controller.setContentChangLister(new LabelControl.ContentChangeListener() {
            @Override
            public void onContentChange(String value) {
                tv_f_serialize_current_content.setText(value);
            }
        });

        iv_serialize_f_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the switch on needs the label text to pass DeviceUtils.isFormatValid;
                // turning it off is always allowed. Example: checked true toggles off with no
                // check, while checked false with failing text shows no_data_format.
                SerializeBase base = labelAttr.getSerializeBase();
                if(base.isChecked()||DeviceUtils.isFormatValid(controller.getText())) {
                    base.toggleChecked();
                }else {
                    ToastUtils.showToast(activity, activity.getString(R.string.no_data_format));
                }
            }
        });

    }

    /**
     * Sets the switch icon and hint; the two hint strings match the placeholders the step dialog
     * picks from the checked flag.
     */
    private void updateSwitchState(boolean isAuto) {
        int srcId;
        CharSequence visibleHint;
        if (isAuto) {
            srcId = R.mipmap.icon_switcher_on;
            visibleHint = activity.getText(R.string.pass_the_variable_s);
        } else {
            srcId = R.mipmap.icon_switcher_off;
            visibleHint = activity.getText(R.string.pass_the_variable);
        }
        iv_serialize_f_switch.setImageResource(srcId);
        tv_serialize_f_change_amount.setText(visibleHint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the picker's request code is handled here; other results go to
        // super alone.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConfig.requestCodeCamera) {
                List<String> list = data.getStringArrayListExtra(com.leon.lfilepickerlibrary.utils.Constant.RESULT_INFO);
                if (list != null && list.size() > 0) {
                    try {
                        // Only the first path is used, which matches the picker's single-select
                        // mode. A throw from loadFile shows select_file_error before the label's
                        // sequence is touched.
                        String selectedFileName = list.get(0);
                        fileReader.loadFile(new File(selectedFileName));
                        String valueString = String.valueOf(fileReader.getValueCount());
                        // fileReader itself becomes the label's sequence, and its first value, if
                        // any, becomes the label text; the mode buttons are not changed here.
                        labelAttribute.setSerializeBase(fileReader);

                        showFileNumber(valueString);
                        List<String> values = fileReader.getValues();
                        if (values != null && values.size() > 0) {

                            LogUtils.log(values.toString());
                            labelAttribute.changText(values.get(0));
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(activity, getString(R.string.select_file_error));
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses the same text format as applyFileSerializeBase: current_file_number followed by the
     * count.
     */
    private void showFileNumber(String number) {
        tv_serialize_f_file_number.setText(getString(R.string.current_file_number) + number);
    }

    class ModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks on any other id do nothing.
            switch (view.getId()) {
                case R.id.tv_qc_f_change:
                    selectSequenceMode();
                    break;
                case R.id.tv_qc_f_no:
                    selectNoSerializeMode();
                    break;
                case R.id.tv_qc_f_file:

                    selectFileMode();
                    break;
            }
        }
    }

    private void selectSequenceMode() {
        // Stores the label's current base in the field before checking. If judgeFormat is false,
        // the user goes to the cut dialog and the mode UI stays unchanged until a cut is
        // confirmed.
        base = labelAttribute.getBase();
        if (!labelAttribute.judgeFormat()) {
            ToastUtils.showToast(activity, getString(R.string.content_no_serialize));
            showCutDialog();
        } else {
            // The existing step and count are kept; only the base is refreshed before
            // regenerating, and then the sequence is installed on the label.
            editingSerializeBase.setBase(base);
            editingSerializeBase.generate();
            labelAttribute.setSerializeBase(editingSerializeBase);
            tv_qc_f_no.setBackgroundResource(R.drawable.tv_border);
            tv_qc_f_change.setBackgroundResource(R.drawable.tv_backgroup);
            tv_qc_f_file.setBackgroundResource(R.drawable.tv_border);
            rl_serialize_f_amount.setVisibility(View.VISIBLE);
            rl_serialize_f_number.setVisibility(View.VISIBLE);
            rl_serialize_f_is_data.setVisibility(View.VISIBLE);
            rl_serialize_f_file.setVisibility(View.GONE);
            rl_serialize_f_excel_current.setVisibility(View.GONE);
            rl_f_serialize_excel_column_name.setVisibility(View.GONE);
            // post defers fullScroll until the newly visible rows are laid out, so the scroll
            // reaches the new bottom.
            scroll_view.post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Asks for a 1-based start and an exclusive 1-based end marking the numeric part of the base.
     * Example: base AB123C with input 3,6 gives slice substring(2,5) = 123, prefix AB and suffix
     * C, so setPattern gets AB, 123.0 and C, and sequence mode is shown.
     */
    private void showCutDialog() {
        final InputPopup inputPopup = InputPopup.getInstance(activity);
        inputPopup.setTextInputType();
        inputPopup.setListener(new InputPopup.InputCallback() {
            @Override
            public void onInputConfirmed(String text) {
                // Accepts an ASCII or a full-width comma; any other count of parts, e.g. 1,2,3,
                // shows data_illegal_content.
                String[] split = text.split(",");
                if (split.length != 2) {
                    split = text.split("，");
                    if (split.length != 2) {
                        ToastUtils.showToast(activity.getString(R.string.data_illegal_content));
                        return;
                    }
                }
                String start = split[0];
                String end = split[1];
                if (ToastUtils.isNumeric(start) && ToastUtils.isNumeric(end)) {
                    // This local base shadows the field of the same name.
                    String base = labelAttribute.getBase();
                    Integer startIndex = Integer.valueOf(start);
                    Integer endIndex = Integer.valueOf(end);
                    // Start must lie in 1..length and end in 2..length+1; an end of length+1 lets
                    // the slice run to the last character.
                    if (startIndex <= 0 || startIndex > base.length()
                            || endIndex <= 1 || endIndex > base.length() + 1
                            ) {
                        ToastUtils.showToast(activity.getString(R.string.data_position_over));
                    } else {
                        // Equal positions are rejected, so the slice always holds at least one
                        // character.
                        if (startIndex >= endIndex) {
                            ToastUtils.showToast(activity.getString(R.string.one_greater_than_tow));
                        } else {
                            String slice = base.substring(startIndex - 1, endIndex - 1);
                            // Only a numeric slice is accepted; Double.valueOf turns it into the
                            // pattern's starting number.
                            if (ToastUtils.isNumeric(slice)) {
                                String pre = base.substring(0, startIndex - 1);
                                double num = Double.valueOf(slice);
                                String last = base.substring(endIndex - 1, base.length());
                                editingSerializeBase.setBase(base);
                                editingSerializeBase.setPattern(pre, num, last);
                                editingSerializeBase.generate();
                                labelAttribute.setSerializeBase(editingSerializeBase);
                                tv_qc_f_no.setBackgroundResource(R.drawable.tv_border);
                                tv_qc_f_change.setBackgroundResource(R.drawable.tv_backgroup);
                                tv_qc_f_file.setBackgroundResource(R.drawable.tv_border);
                                rl_serialize_f_amount.setVisibility(View.VISIBLE);
                                rl_serialize_f_number.setVisibility(View.VISIBLE);
                                rl_serialize_f_is_data.setVisibility(View.VISIBLE);
                                rl_serialize_f_file.setVisibility(View.GONE);
                                rl_serialize_f_excel_current.setVisibility(View.GONE);
                                rl_f_serialize_excel_column_name.setVisibility(View.GONE);
                                scroll_view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            } else {
                                ToastUtils.showToast(activity.getString(R.string.select_position_no_number));
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(activity.getString(R.string.data_illegal_input_number));
                }
            }
        });
        // The popup is anchored to rootView, not to the popup parent used by the count and step
        // dialogs.
        inputPopup.show(activity.getString(R.string.cut_model), activity.getString(R.string.content_no_serialize_cut), activity.getString(R.string.position), rootView);
    }

    /**
     * 不递变：清除序列并隐藏所有递变设置
     */
    private void selectNoSerializeMode() {
        // tv_backgroup marks the chosen button and tv_border the others, as in the other mode
        // methods.
        tv_qc_f_no.setBackgroundResource(R.drawable.tv_backgroup);
        tv_qc_f_change.setBackgroundResource(R.drawable.tv_border);
        tv_qc_f_file.setBackgroundResource(R.drawable.tv_border);
        labelAttribute.setSerializeBase(null);
        rl_serialize_f_amount.setVisibility(View.GONE);
        rl_serialize_f_number.setVisibility(View.GONE);
        rl_serialize_f_file.setVisibility(View.GONE);
        rl_serialize_f_is_data.setVisibility(View.GONE);
        rl_serialize_f_excel_current.setVisibility(View.GONE);
        rl_f_serialize_excel_column_name.setVisibility(View.GONE);
    }

    /**
     * File mode shows the Excel rows and the txt file row, and the label's sequence is left
     * unchanged.
     */
    private void selectFileMode() {
        tv_qc_f_no.setBackgroundResource(R.drawable.tv_border);
        tv_qc_f_change.setBackgroundResource(R.drawable.tv_border);
        tv_qc_f_file.setBackgroundResource(R.drawable.tv_backgroup);
        rl_serialize_f_amount.setVisibility(View.GONE);
        rl_serialize_f_number.setVisibility(View.GONE);
        rl_serialize_f_is_data.setVisibility(View.GONE);
        rl_serialize_f_file.setVisibility(View.VISIBLE);
        rl_serialize_f_excel_current.setVisibility(View.VISIBLE);
        rl_f_serialize_excel_column_name.setVisibility(View.VISIBLE);
        // Scrolls after layout, as sequence mode does, so the file rows come into view.
        scroll_view.post(new Runnable() {
            @Override
            public void run() {
                scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }



}
