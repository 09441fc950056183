/*
 * Shows one quick-print label taken from the shared ObjectCache, with its name, its width × height
 * in mm and a preview image, and prints it on request. onCreate binds the views, then loadContent
 * fills them, then the listeners are set. The print button either sends the user to the Bluetooth
 * printer list or asks how many copies to print. Once the count is confirmed, the label image is
 * fetched again as a bitmap and wrapped with its sizes in a one-element list. That list goes to
 * PrintManager.printList together with the stored threshold.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.excel.QuickPrintfContentModel;
import com.galmedex.label.excel.QuickPrintfDataModel;

import java.util.ArrayList;
import java.util.List;

public class QuickPrintfDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_a_quick_printf_button)
    ImageView iv_a_quick_printf_button;
    @BindView(R.id.iv_quick_print_content)
    ImageView iv_quick_print_content;
    @BindView(R.id.tv_a_quick_printf_lable_name)
    TextView tv_a_quick_printf_lable_name;
    @BindView(R.id.tv_a_quick_printf_lable_size)
    TextView tv_a_quick_printf_lable_size;
    @BindView(R.id.tv_back)
    View tv_back;

    /**
     * Read from ObjectCache under the key "contentModel" in loadContent. The screen relies on it
     * having been placed there before the activity starts.
     */
    QuickPrintfContentModel contentModel;
    PrintManager printer;

    String TAG = "QuickPrintfDetailsActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_printf);
        // Binding must come before loadContent, because loadContent writes into the bound
        // TextViews and ImageView.
        ButterKnife.bind(this);
        loadContent();
        initExtra();
        setListeners();
    }

    private void loadContent() {
        contentModel = (QuickPrintfContentModel) ObjectCache.getObject("contentModel");
        tv_a_quick_printf_lable_name.setText(contentModel.getLabelName());

        printer = PrintManager.getInstance(activityContext);

        StringBuilder builder = new StringBuilder();
        // With width "50" and height "30", the size label reads "50×30 mm".
        builder.append(contentModel.getLabelWidth()).append("×").append(contentModel.getLabelHeight()).append(" mm");
        tv_a_quick_printf_lable_size.setText(builder);

        Glide.with(activityContext).load(contentModel.getFileUrl()).into(iv_quick_print_content);
    }

    private void initExtra() {
    }

    private void setListeners() {

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_a_quick_printf_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each tap rather than once, so a printer connected
                // after the screen opened is picked up.
                if (!PrintManager.getInstance(activityContext).isConnected()) {
                    ToastUtils.showToast(activityContext.getString(R.string.please_connect_bluetooth));
                    Intent intent = new Intent(activityContext, PrintfBlueListActivity.class);
                    startActivity(intent);

                } else {

                    ToastUtils.showToast(activityContext.getString(R.string.print_now));
                    InputPopup inputPopup = InputPopup.getInstance(activityContext);
                    inputPopup.show(activityContext.getString(R.string.print_number), activityContext.getString(R.string.please_input_print_number),
                            activityContext.getString(R.string.print_number), v);
                    // Pre-fills the count with 1, so confirming without typing anything prints one
                    // copy.
                    inputPopup.setDefaultValue("1");
                    inputPopup.setListener(new InputPopup.InputCallback() {
                        @Override
                        public void onInputConfirmed(String value) {
                            // The typed text is parsed as a decimal integer. The label width and
                            // height strings from the content model are parsed the same way below,
                            // while the image sizes are copied as they are.
                            int printNumber = Integer.valueOf(value);
                            final QuickPrintfDataModel dataModel = new QuickPrintfDataModel();
                            dataModel.setLabelHeight(Integer.valueOf(contentModel.getLabelHeight()));
                            dataModel.setLabelWidth(Integer.valueOf(contentModel.getLabelWidth()));
                            dataModel.setImageHeight(contentModel.getImageHeight());
                            dataModel.setImageWidth(contentModel.getImageWidth());
                            dataModel.setPrintNumber(printNumber);

                            // Glide loads the image asynchronously. Printing therefore happens in
                            // this callback once the bitmap is ready, not at the moment the user
                            // confirms.
                            SimpleTarget bitmapTarget = new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    dataModel.setBitmap(bitmap);

                                    List<QuickPrintfDataModel> dataModels = new ArrayList<>();
                                    dataModels.add(dataModel);

                                    // printList takes a list, and here it holds exactly this one
                                    // label. The threshold is read from AppPrefs at print time,
                                    // not when the screen opened.
                                    printer.printList(dataModels, AppPrefs.getThreshold(activityContext));
                                }
                            };

                            Glide.with(activityContext).asBitmap().load(contentModel.getFileUrl()).into(bitmapTarget);
                        }
                    });
                }
            }
        });
    }

}
