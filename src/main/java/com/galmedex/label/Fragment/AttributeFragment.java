/*
 * Provides the settings panel for a label being edited: paper margins, background picture, bound
 * Excel data and sheet, mirror mode and tail, print density, size, name, and printing and tail
 * directions. The layout is built in createView, where the shared LabelView and popup anchor are
 * taken from the host PrintfEditActivity; setBackListener then wires the controls. Taps open the
 * shared InputPopup or a dialog and write the value into LabelView. LabelView's change listeners
 * push its state back into the TextViews and highlights, so most displayed values follow the label
 * rather than the tap. Excel files are picked in another activity, come back through
 * onActivityResult, are parsed by ExcelParser, and are loaded into the label on the UI thread.
 */
package com.galmedex.label.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Activity.XlsListShowActivity;
import com.galmedex.label.Control.FormControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ExcelParser;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.View.LabelView.background.ImageDecoration;
import com.galmedex.label.View.LongPressTimeTextView;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.excel.XlsModel;

import java.util.List;

public class AttributeFragment extends BaseFragment {
    /**
     * The label being edited, shared with the host activity. Every control here reads from it or
     * writes to it, and it is set in createView before any listener is registered.
     */
    LabelView labelView;
    /*右间距*/
    @BindView(R.id.tv_f_label_paper_right_margin)
    TextView tv_f_label_paper_right_margin;
    /*底间距*/
    @BindView(R.id.tv_f_label_paper_bottom_margin)
    TextView tv_f_label_paper_bottom_margin;
    /*label图片背景选择*/
    @BindView(R.id.tv_label_back_pic)
    TextView tv_label_back_pic;
    /*label图片背景清除*/
    @BindView(R.id.tv_label_back_pic_clear)
    TextView tv_label_back_pic_clear;

    /*xls名字*/
    @BindView(R.id.tv_label_xls_name)
    TextView tv_label_xls_name;
    /*xls 清除*/
    @BindView(R.id.tv_label_xls_clear)
    TextView tv_label_xls_clear;
    /*xls 当前选中的工作表*/
    @BindView(R.id.rl_label_xls_sheet_name)
    TextView rl_label_xls_sheet_name;
    /*xls 工作表选择*/
    @BindView(R.id.rl_label_xls_sheet_select)
    RelativeLayout rl_label_xls_sheet_select;
    @BindView(R.id.rl_label_xls)
    RelativeLayout rl_label_xls;

    /*xls选择*/
    @BindView(R.id.tv_label_xls_select)
    TextView tv_label_xls_select;
    /*尾标*/
    @BindView(R.id.tv_label_tail)
    TextView tv_label_tail;
    /*标签名*/
    @BindView(R.id.tv_f_label_name)
    TextView tv_f_label_name;
    /*镜像*/
    @BindView(R.id.iv_label_mirror)
    ImageView iv_label_mirror;
    @BindView(R.id.rl_label_tail)
    RelativeLayout rl_label_tail;
    /*尾标方向*/
    @BindView(R.id.rl_label_tail_direction)
    RelativeLayout rl_label_tail_direction;
    /*打印方向 0*/
    @BindView(R.id.tv_f_label_zero)
    TextView tv_f_label_zero;
    /*打印方向 90*/
    @BindView(R.id.tv_f_label_ninety)
    TextView tv_f_label_ninety;
    /*打印方向 180*/
    @BindView(R.id.tv_f_label_hundred_eighty)
    TextView tv_f_label_hundred_eighty;
    /*打印方向 270*/
    @BindView(R.id.tv_f_label_tow_hundred_seventy)
    TextView tv_f_label_tow_hundred_seventy;
    /*尾标方向 上*/
    @BindView(R.id.tv_f_label_tail_top)
    TextView tv_f_label_tail_top;
    /*尾标方向 下*/
    @BindView(R.id.tv_f_label_tail_bottom)
    TextView tv_f_label_tail_bottom;
    /*尾标方向 左*/
    @BindView(R.id.tv_f_label_tail_left)
    TextView tv_f_label_tail_left;
    /*尾标方向 右*/
    @BindView(R.id.tv_f_label_tail_right)
    TextView tv_f_label_tail_right;
    /*标签宽度*/
    @BindView(R.id.rl_label_w)
    RelativeLayout rl_label_w;
    /*标签宽度显示*/
    @BindView(R.id.tv_label_W)
    TextView tv_label_W;
    /*标签高度*/
    @BindView(R.id.rl_label_h)
    RelativeLayout rl_label_h;
    /*标签高度显示*/
    @BindView(R.id.tv_label_H)
    TextView tv_label_H;
    /*打印浓度*/
    @BindView(R.id.rl_label_printf_concentration)
    RelativeLayout rl_label_printf_concentration;
    /*打印浓度显示*/
    @BindView(R.id.tv_label_printf_concentration)
    TextView tv_label_printf_concentration;
    /*剩余数量*/
    @BindView(R.id.tv_label_printf_paper)
    TextView tv_label_printf_paper;
    /*标签名*/
    @BindView(R.id.rl_f_label_name)
    RelativeLayout rl_f_label_name;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.tv_f_label_tail_add)
    LongPressTimeTextView tv_f_label_tail_add;
    @BindView(R.id.tv_f_label_tail_less)
    LongPressTimeTextView tv_f_label_tail_less;


    /**
     * Host activity, kept only so createView can fetch the label view and the popup anchor from
     * it.
     */
    private PrintfEditActivity printfActivity;
    //输入dialog
    private InputPopup inputDialog;
    /**
     * Anchor view passed to every inputDialog.show call so the popup has a parent to attach to.
     */
    View parentView;
    /**
     * Unit suffix for the remaining-paper count. It is filled from resources in initData and
     * appended in onVisible.
     */
    private String paperUnit=null;

    @Override
    protected void onViewReady() {
        // Runs the base setup before the density text is shown, so the view bound to
        // tv_label_printf_concentration can be read here.
        super.onViewReady();
        // Shows the label's own print density (it starts from the stored threshold preference).
        tv_label_printf_concentration.setText(String.valueOf(labelView.getPrintfConcentration()));

    }

    @Override
    protected void createView() {
        // Inflates without attaching to a parent (null root, attachToRoot false). The layout
        // therefore stays independent until the base fragment places rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.label_fragment, null, false);
        // One popup instance serves every numeric and text input row. Each row sets its input type
        // and listener again before use.
        inputDialog= InputPopup.getInstance(context);
        //获取Label对象
        if (getActivity() instanceof PrintfEditActivity) {
            printfActivity = (PrintfEditActivity) getActivity();

        }
        // Both values come from printfActivity, so the fragment must be hosted by a
        // PrintfEditActivity for these calls to find it.
        parentView=printfActivity.getPopupParent();
        labelView = printfActivity.getLabelView();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The remaining-paper count is read from preferences on every visibility change, so it is
        // current each time the panel is shown.
        int surplus = AppPrefs.getSurplus(context);
        tv_label_printf_paper.setText(String.valueOf(surplus)+paperUnit);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loaded before the UI-thread block below. onVisible reads this suffix when it builds the
        // paper count text.
        paperUnit=context.getString(R.string.zhang);
        // The initial state is copied from the label view in one UI-thread block: tail,
        // tail-direction and print-direction highlights, then margins.
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            tv_label_tail.setText(String.valueOf(labelView.getTail()));
                highlightTailDirection(labelView.getTAIL_DIRECTION());
                highlightPrintingDirection(labelView.getPrintingDirection());
                //底间距、右间距
                tv_f_label_paper_bottom_margin.setText(String.valueOf(labelView.getBottomMargin()));
                tv_f_label_paper_right_margin.setText(String.valueOf(labelView.getRightMargin()));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used when the Excel list activity is started below. Only the
        // result code 101 from that activity carries a "path" extra to parse.
        if (requestCode == 102 && resultCode == 101) {
            final String path = data.getStringExtra("path");
            // The progress dialog covers the whole parse and is closed only in onComplete,
            // whatever the result.
            final Dialog progressDialog = DialogUtils.createProgressDialog(getActivity(), "正在解析...");
            ExcelParser.parse(path, new ExcelParser.ParseCallback() {
                @Override
                public void onResult(List list) {
                    Log.e("TAG", "callBack："+list.toString());
                    // A null or empty parse result loads nothing and offers no form. The user sees
                    // only the progress dialog close.
                    if (list != null && list.size() > 0) {
                        Log.e("TAG", "list.size > 0");

                        // The data is loaded into the label before the form prompt appears.
                        // Confirming therefore builds a FormControl that can bind to the sheet
                        // already set on the label.
                        loadExcelData(list, path);
                        DialogUtils.showConfirmIn(getActivity(), context.getString(R.string.is_auto_generate_from), new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm, a FormControl is created for this label, bound to
                                // its Excel data and added to the label. Cancel leaves the loaded
                                // data in place without a form.
                                FormControl formControl = new FormControl(labelView, context);
                                formControl.bindExcelData();
                                labelView.addControl(formControl);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }

                @Override
                public void onComplete() {
                    Log.e("TAG", "complete()");
                    progressDialog.dismiss();
                }
            });

        }
    }

    /**
     * Shows the given sheet name, or falls back to the label's current sheet when the caller
     * passes null.
     */
    public void showSheetName(String sheetName) {
        if (sheetName != null) {
            rl_label_xls_sheet_name.setText(sheetName);
        } else {
            rl_label_xls_sheet_name.setText(labelView.getSheetName());
        }
    }

    private void loadExcelData(final List list, final String path) {
        ToastUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The file name is the part after the last "/". For example,
                // "/sdcard/data/items.xls" gives "items.xls". A path with no "/" gives lastIndexOf
                // -1, start 0, and so the whole path. The call is posted so the view is changed on
                // the UI thread, whatever thread delivers the parse result.
                labelView.setExcelData(0, list, path.substring(path.lastIndexOf("/")+1, path.length()));
            }
        });
    }

    @Override
    protected void setBackListener() {

        /*设置右间距*/
        tv_f_label_paper_right_margin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is prefilled with the current right margin as an int. On confirm the
                // text is parsed as an Integer, and any parse failure (for example "abc" or an
                // empty entry) sets the margin to 0. The label's RightMarginChangeListener then
                // refreshes the text.
                inputDialog.setNumberInputType();
               inputDialog.setDefaultValue(String.valueOf(labelView.getRightMarginInt()));
                inputDialog.show(context.getString(R.string.paper_right_margin_no), context.getString(R.string.please_input_right_margin),  context.getString(R.string.paper_right_margin),parentView);
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String value) {
                        try {
                            labelView.setRightMargin(Integer.valueOf(value));
                        } catch (Exception e) {
                            labelView.setRightMargin(0);
                        }
                    }
                });


            }
        });
        /*设置底间距*/
        tv_f_label_paper_bottom_margin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.setNumberInputType();
                // Mirrors the right-margin row: it is prefilled with the int bottom margin, and
                // unparsable input falls back to 0. The displayed value is updated by the
                // BottomMarginChangeListener.
                inputDialog.setDefaultValue(String.valueOf(labelView.getBottomMarginInt()));
                inputDialog.show(context.getString(R.string.paper_bottom_margin_no), context.getString(R.string.please_input_bottom_margin),  context.getString(R.string.paper_bottom_margin),parentView);
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String value) {
                        try {
                            labelView.setBottomMargin(Integer.valueOf(value));
                        } catch (Exception e) {
                            labelView.setBottomMargin(0);
                        }
                    }
                });
            }
        });

        tv_label_back_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture callback is registered before the dialog opens, so the chosen bitmap
                // reaches this fragment. The bitmap is wrapped in an ImageDecoration and the label
                // is invalidated to redraw it.
                PrintfEditActivity activity = (PrintfEditActivity) getActivity();
                activity.setPictureCallback(new PrintfEditActivity.PictureCallback() {
                    @Override
                    public void onPictureSelected(Bitmap bitmap) {
                        labelView.setLabelViewBackgroundInterface(new ImageDecoration(context, bitmap));
                        labelView.invalidate();
                    }
                });
                activity.showPictureDialog();
            }
        });
        /*清除背景图片*/
        tv_label_back_pic_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the background goes straight to the label view, and no local state is
                // changed.
                labelView.resetBackground();
            }
        });

        // The Excel file name shown here is set only through this listener, so loading or clearing
        // data on the label is what updates it.
        labelView.setExcelDataNameChangLister(new LabelView.ExcelNameChangeListener() {
            @Override
            public void onExcelNameChanged(String fileName) {
                tv_label_xls_name.setText(fileName);
            }
        });
        /*清除Excel*/
        tv_label_xls_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelView.clearExcelData();
            }
        });

        /*选择工作表*/
        rl_label_xls_sheet_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data bound, the user gets a toast instead of a dialog.
                List<XlsModel> xlsData = labelView.getXlsData();
                if(xlsData==null){
                    ToastUtils.showToast(context,context.getString(R.string.no_bind_data));
                }else {
                    // Sheet names are copied in list order, so the position picked in the dialog
                    // is the same index that setCurrentExcel expects.
                    String[] xlsArr = new String[xlsData.size()];
                    for (int i = 0; i <xlsData.size() ; i++) {
                        xlsArr[i] = xlsData.get(i).getSheetName();
                    }
                    DialogUtils.showListDialogIn(getActivity(), xlsArr, context.getString(R.string.please_select_sheet), new DialogUtils.ItemSelectCallback() {
                        @Override
                        public void onSelected(int position) {
                            labelView.setCurrentExcel(position);
                            rl_label_xls_sheet_name.setText(labelView.getSheetName());

                        }
                    });
                }
            }
        });
        /*选择excel*/
        tv_label_xls_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XlsListShowActivity.class);
                // Started from the activity, not the fragment, so the result arrives at the
                // activity. It must reach onActivityResult above for request 102 to be handled.
                getActivity().startActivityForResult(intent, 102);
            }
        });

        rl_label_tail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default input type, not the numeric one. The confirmed text is passed
                // to setTail as an Integer, and the tail display is updated by onTailChanged.
                inputDialog.resetInputType();
                inputDialog.show(getString(R.string.tail_length), getString(R.string.set_label_content),getString(R.string.tail_length),parentView);
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String value) {
                        labelView.setTail(Integer.valueOf(value));
                    }
                });
            }
        });

        iv_label_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag on the label. The switch icon and the tail rows are updated
                // by the MirrorChangeListener below.
                labelView.setMirrorMode(!labelView.isMirrorMode());
            }
        });

        labelView.setBottomChangLister(new LabelView.BottomMarginChangeListener() {
            @Override
            public void onBottomMarginChanged(String value) {
                tv_f_label_paper_bottom_margin.setText(String.valueOf(value));
            }
        });

        labelView.setRightChangLister(new LabelView.RightMarginChangeListener() {
            @Override
            public void onRightMarginChanged(String value) {
                tv_f_label_paper_right_margin.setText(String.valueOf(value));
            }
        });
        labelView.setMirrorChangLister(new LabelView.MirrorChangeListener() {
            @Override
            public void onMirrorChanged(boolean mirrorMode) {
                // Mirror mode turns on the tail rows and scrolls them into view. Turning it off
                // hides both rows with GONE, so they take no space.
                if (mirrorMode) {
                    iv_label_mirror.setImageResource(R.mipmap.icon_switcher_on);
                    rl_label_tail.setVisibility(View.VISIBLE);
                    rl_label_tail_direction.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the next layout pass. The tail row was GONE
                    // until now and would report a height of 0 before that pass. The scroll covers
                    // twice that height to bring both tail rows into view.
                    scroll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll_view.smoothScrollBy(0, rl_label_tail.getHeight() * 2);
                        }
                    });
                } else {
                    iv_label_mirror.setImageResource(R.mipmap.icon_switcher_off);
                    rl_label_tail.setVisibility(View.GONE);
                    rl_label_tail_direction.setVisibility(View.GONE);
                }
            }
        });
        /*尾标变（设置后）*/
        labelView.setTailChangLister(new LabelView.TailChangeListener() {
            @Override
            public void onTailChanged(float tail) {
                // The tail value from the label is converted to millimetres for display. The text
                // is in the form "<value> mm".
                tv_label_tail.setText(String.valueOf(ToastUtils.toMm(tail)) + " mm");
            }
            @Override
            public void onTailDirectionChanged(int index) {
                // Only adds a highlight. Old highlights are cleared by TailDirectionClickListener
                // before it sets the new direction.
                highlightTailDirection(index);
            }
        });
        /*标签名（设置后）*/
        labelView.setLabelNameChangeLister(new LabelView.OnLabelNameChangeListener() {
            @Override
            public void onLabelNameChanged(final String labelName) {
                tv_f_label_name.setText(labelName);
            }
        });
        /*打印方向改变后*/
        labelView.setPrintingDirectionLister(new LabelView.PrintingDirectionListener() {
            @Override
            public void onPrintingDirectionChanged(int directionIndex) {
                highlightPrintingDirection(directionIndex);
            }
        });
        /*标签宽高改变的监听*/
        labelView.setWHChangLister(new LabelView.WidthHeightChangeListener() {
            @Override
            public void onHeightChanged(float h) {
                // Width and height arrive as floats and are shown with a " mm" suffix, the same
                // format the width and height rows write after input.
                tv_label_H.setText(h + " mm");
            }

            @Override
            public void onWidthChanged(float w) {
                tv_label_W.setText(w + " mm");

            }
        });
        /*打印浓度改变后*/

        labelView.setConcentrationChangLister(new LabelView.ConcentrationChangeListener(){
            @Override
            public void onConcentrationChanged(int thr) {
                tv_label_printf_concentration.setText(String.valueOf(thr));
            }
        });

        rl_label_printf_concentration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown first and its input type reset afterwards, the reverse of the
                // margin rows. The confirmed text is parsed as an Integer, stored as the label's
                // density, and echoed back as typed.
                inputDialog.show(getString(R.string.threshold), getString(R.string.two_value_pro),getString(R.string.threshold),parentView);
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String thresholdValue) {
                        Integer value = Integer.valueOf(thresholdValue);
                        labelView.setPrintfConcentration(value);
                        tv_label_printf_concentration.setText(thresholdValue);
                    }
                });
            }
        });

        rl_label_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height input is parsed as a Float. Any failure shows the abnormal-data toast and
                // leaves the height unchanged. On success the label is resized and the text is set
                // to the parsed value, so "20" shows as "20.0 mm".
                inputDialog.show(getString(R.string.label_h), getString(R.string.set_label_content),getString(R.string.label_h),parentView);
                inputDialog.resetInputType();
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String h) {
                        try {
                            Float h_value = Float.valueOf(h);
                            labelView.changeHeight(h_value);
                            tv_label_H.setText(h_value + " mm");
                        } catch (Exception e) {
                            ToastUtils.showToast(context, getString(R.string.abnormal_data));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        rl_label_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as height, except the input type is set to numeric after the popup is
                // shown.
                inputDialog.show(getString(R.string.label_w), getString(R.string.set_label_content),getString(R.string.label_w),parentView);
                inputDialog.setNumberInputType();
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String w) {
                        try {
                            Float w_value = Float.valueOf(w);
                            labelView.changeWidth(w_value);
                            tv_label_W.setText(w_value + " mm");
                        } catch (Exception e) {
                            ToastUtils.showToast(context, getString(R.string.abnormal_data));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        rl_f_label_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text input type, since a label name can be any string. The local text is set
                // before the label stores the name, so if setName throws, the field shows the new
                // name while the toast reports the error.
                inputDialog.setTextInputType();
                inputDialog.show(getString(R.string.label_name), getString(R.string.please_input_name), getString(R.string.label_name),parentView);
                inputDialog.setListener(new InputPopup.InputCallback(){
                    @Override
                    public void onInputConfirmed(String labelName) {
                        try {
                            tv_f_label_name.setText(labelName);
                            labelView.setName(labelName);
                        } catch (Exception e) {
                            ToastUtils.showToast(context, getString(R.string.abnormal_data));
                            e.printStackTrace();
                        }
                    }
                });

            }
        });


        /*方向*/
        PrintDirectionClickListener directionListener = new PrintDirectionClickListener();
        // One listener instance serves all four printing-direction buttons and tells them apart by
        // view id.
        tv_f_label_zero.setOnClickListener(directionListener);
        tv_f_label_ninety.setOnClickListener(directionListener);
        tv_f_label_hundred_eighty.setOnClickListener(directionListener);
        tv_f_label_tow_hundred_seventy.setOnClickListener(directionListener);

        /*尾标方向*/
        TailDirectionClickListener tailDirectionClickListener = new TailDirectionClickListener();
        // One listener instance serves all four tail-direction buttons and maps each view id to a
        // direction index.
        tv_f_label_tail_top.setOnClickListener(tailDirectionClickListener);
        tv_f_label_tail_bottom.setOnClickListener(tailDirectionClickListener);
        tv_f_label_tail_left.setOnClickListener(tailDirectionClickListener);
        tv_f_label_tail_right.setOnClickListener(tailDirectionClickListener);

        // Each long-press callback asks the label to grow the tail; the shrink button below asks
        // it to shrink. The new length is shown through onTailChanged.
        tv_f_label_tail_add.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                labelView.increaseTail();
            }
        });

        tv_f_label_tail_less.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                labelView.decreaseTail();
            }
        });



    }

    //设置尾标选中样式（2 上，3 下，0 左，1 右）
    private void highlightTailDirection(int index) {
        // Values outside 0 to 3 highlight nothing. The method never clears other buttons, so
        // callers clear first when they want only one highlight.
        if (index == 2) {
            tv_f_label_tail_top.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (index == 3) {
            tv_f_label_tail_bottom.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (index == 0) {
            tv_f_label_tail_left.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (index == 1) {
            tv_f_label_tail_right.setBackgroundResource(R.drawable.tv_backgroup);
        }
    }


    /**
     * 设置打印样式选中样式
     */
    private void highlightPrintingDirection(int directionIndex) {
        // The index is an angle in degrees (0, 90, 180 or 270). Any other value highlights
        // nothing, and the method never clears the other buttons.
        if (directionIndex == 0) {
            tv_f_label_zero.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (directionIndex == 90) {
            tv_f_label_ninety.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (directionIndex == 180) {
            tv_f_label_hundred_eighty.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (directionIndex == 270) {
            tv_f_label_tow_hundred_seventy.setBackgroundResource(R.drawable.tv_backgroup);
        }
    }

    /**
     * 重置尾标样式
     */
    private void resetTailBackgrounds() {
        // Puts the plain border back on all four tail-direction buttons. The chosen one is
        // highlighted afterwards by highlightTailDirection.
        tv_f_label_tail_top.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_tail_bottom.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_tail_left.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_tail_right.setBackgroundResource(R.drawable.tv_border);
    }

    /**
     * 重置打印样式样式
     */
    private void resetPrintingBackgrounds() {
        // Puts the plain border back on all four printing-direction buttons before a new direction
        // is chosen.
        tv_f_label_zero.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_ninety.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_hundred_eighty.setBackgroundResource(R.drawable.tv_border);
        tv_f_label_tow_hundred_seventy.setBackgroundResource(R.drawable.tv_border);
    }

    /**
     * 尾标方向切换 监听器
     */
    class TailDirectionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Defaults to 2 (top) if the clicked id matches none of the cases. All four highlights
            // are cleared before the label receives the new index. This handler adds no highlight;
            // the highlight is drawn by highlightTailDirection through onTailDirectionChanged.
            int index = 2;
            resetTailBackgrounds();
            switch (v.getId()) { /*尾标方向*/
                case R.id.tv_f_label_tail_top:
                    index = 2;
                    break;
                case R.id.tv_f_label_tail_bottom:
                    index = 3;
                    break;
                case R.id.tv_f_label_tail_left:
                    index = 0;
                    break;
                case R.id.tv_f_label_tail_right:
                    index = 1;
                    break;
            }
            labelView.setTAIL_DIRECTION(index);
        }
    }


    /**
     * 打印方向切换 监听器
     */
    class PrintDirectionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The 0-degree button keeps the default 0, so its case only breaks. Highlights are
            // cleared here, and the new one is drawn by highlightPrintingDirection through
            // onPrintingDirectionChanged.
            int index = 0;
            resetPrintingBackgrounds();
            switch (v.getId()) { /*打印方向*/
                case R.id.tv_f_label_zero:

                    break;
                case R.id.tv_f_label_ninety:
                    index = 90;
                    break;
                case R.id.tv_f_label_hundred_eighty:
                    index = 180;
                    break;
                case R.id.tv_f_label_tow_hundred_seventy:
                    index = 270;
                    break;
            }
            // The value sent to the label is an angle in degrees, the same unit
            // highlightPrintingDirection compares against.
            labelView.setPrintingDirection(index);
        }
    }












}
