/*
 * Adds a label print action to the PDF viewer: the user sets a print width in millimetres and a
 * copy count, and the rendered PDF bitmap goes to the printer as a single batch job. setupData and
 * setupListeners first run the base class's setup, then add the width display and two click
 * handlers. Printing needs a connected printer; otherwise the print button opens the Bluetooth
 * device list instead. Fetching the bitmap and printing run on the application's executor, away
 * from the UI thread.
 */
package com.galmedex.label.Activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.excel.QuickPrintfDataModel;

import java.util.ArrayList;
import java.util.List;

public class PDFPrintActivity extends PDFShowActivity {

    @BindView(R.id.iv_pdf_printf_button)
    ImageView iv_pdf_printf_button;

    @BindView(R.id.tv_pdf_printf_width)
    TextView tv_pdf_printf_width;


    /**
     * Label width in millimetres, defaulting to 58. It is set by the width popup and read later on
     * the executor thread when a job is built.
     */
    private Integer printWidth=58;

    @Override
    public int getLayoutId(){
        return R.layout.activity_pdf_print;
    }

    @Override
    void setupData() {
        super.setupData();
        showPrintWidth();
    }


    private void showPrintWidth() {
        String text = activityContext.getString(R.string.pdf_width)+":"+printWidth+ " mm";
        tv_pdf_printf_width.setText(text);
    }

    @Override
    void setupListeners() {
        super.setupListeners();
        tv_pdf_printf_width.setOnClickListener(view->{
            InputPopup popup=InputPopup.getInstance(activityContext);
            popup.resetInputType();
            popup.show(activityContext.getString(R.string.pdf_width),activityContext.getString(R.string.please_input_pdf_width),activityContext.getString(R.string.pdf_width),view);
            popup.setListener(new InputPopup.InputCallback() {
                @Override
                public void onInputConfirmed(String content) {
                    // The new width takes effect for the next print and is shown again at once.
                    printWidth=Integer.valueOf(content);
                    showPrintWidth();
                }
            });
        });
        iv_pdf_printf_button.setOnClickListener(view->{
            PrintManager printManager=PrintManager.getInstance(activityContext);
            if(!printManager.isConnected()){
                printManager.openBlueList(activityContext);
            }else{
                InputPopup popup=InputPopup.getInstance(activityContext);
                popup.resetInputType();
                popup.show(activityContext.getString(R.string.print_number),activityContext.getString(R.string.please_input_print_number),activityContext.getString(R.string.print_number),view);
                // One copy is offered unless the user changes it.
                popup.setDefaultValue("1");
                popup.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        Integer pNumber=Integer.valueOf(content);
                        MyApplication.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showText(activityContext.getString(R.string.processed_pdf));
                                Bitmap bitmap=null;
                                try {
                                    // If the wait is interrupted, bitmap stays null and the
                                    // failure toast below is shown.
                                    bitmap=pdf_office.getBitmap();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(bitmap==null){
                                    ToastUtils.showText(activityContext.getString(R.string.processed_pdf_fail));
                                }else{
                                    List<QuickPrintfDataModel> list=new ArrayList<>();

                                    int bW=bitmap.getWidth();
                                    int bH=bitmap.getHeight();
                                    // The height is scaled to the chosen width through an integer
                                    // percentage. Example: a 1000x1414 bitmap gives 141, a 58 mm
                                    // width gives maxW 464 dots, and 141*464/100 is 654 in integer
                                    // arithmetic. That gives a label height of 654/8 = 81 mm after
                                    // the cast truncates 81.75.
                                    int heightPercent=bH*100/bW;
                                    int maxW=printWidth*8;
                                    float labelHeightDots=heightPercent*maxW/100; // 8 dots per mm
                                    QuickPrintfDataModel quickPrintfDataModel=new QuickPrintfDataModel();
                                    // The label and the image share the same size, printWidth wide
                                    // and the derived height tall, both in millimetres.
                                    quickPrintfDataModel.setLabelHeight((int)(labelHeightDots/8));
                                    quickPrintfDataModel.setLabelWidth(printWidth);
                                    quickPrintfDataModel.setImageHeight((int)(labelHeightDots/8));
                                    quickPrintfDataModel.setImageWidth(printWidth);
                                    quickPrintfDataModel.setPrintNumber(pNumber);
                                    quickPrintfDataModel.setBitmap(bitmap);
                                    quickPrintfDataModel.setMode(QuickPrintfDataModel.MODE_BATCH);
                                    list.add(quickPrintfDataModel);
                                    // The printing threshold comes from the saved preferences, not
                                    // from this screen.
                                    printManager.printList(list, AppPrefs.getThreshold(activityContext));
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
