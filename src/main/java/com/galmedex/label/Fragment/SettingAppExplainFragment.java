/*
 * Shows an app usage explanation page in a WebView and opens PDF guides in a separate activity.
 * createView inflates the layout into rootView, and onViewReady loads and configures the bound
 * WebView. setBackListener wires the back text and three guide entries, and each entry starts
 * PDFShowActivity with a document address under the "url" extra. The view fields are filled by
 * SettingAppExplainFragment_ViewBinding and stay null until that binding has run.
 */
package com.galmedex.label.Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Activity.PDFShowActivity;
import com.galmedex.label.R;

public class SettingAppExplainFragment extends BaseFragment {


    /**
     * Shows the explanation page; it is loaded and configured in onViewReady.
     */
    @BindView(R.id.wv_f_app_explain)
    WebView wv_f_app_explain;
    @BindView(R.id.tv_setting_back)
    TextView tv_setting_back;
    @BindView(R.id.tv_f_setting_app_explain_basic_print)
    TextView tv_f_setting_app_explain_basic_print;
    @BindView(R.id.tv_f_setting_app_explain_attribute)
    TextView tv_f_setting_app_explain_attribute;
    @BindView(R.id.tv_f_setting_app_explain_serialize)
    TextView tv_f_setting_app_explain_serialize;


    @Override
    protected void createView() {
        // No parent is passed and nothing is attached here, so the inflated view only becomes
        // visible once the base class places rootView.
        rootView= LayoutInflater.from(context).inflate(R.layout.fragment_setting_app_explain,null,false);

    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        wv_f_app_explain.loadUrl("https://www.labelvendor.example/app/appExplain.html");
        // JavaScript and DOM storage are turned on for the page, pinch zoom is allowed, and the
        // wide viewport with overview mode makes the page open zoomed out to the screen width.
        WebSettings setting = wv_f_app_explain.getSettings();
        setting.setJavaScriptEnabled(true);  // 支持js
        setting.setSupportZoom(true);
        setting.setDomStorageEnabled(true);
        setting.setBuiltInZoomControls(true); //用户可以通过手势进行缩放
        setting.setUseWideViewPort(true); //将图片调整到适合 WebView 的大小
        setting.setLoadWithOverviewMode(true);//缩放至屏幕大小
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        tv_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through the hosting base activity rather than finishing it, so the
                // previous screen in that activity is shown again.
                getBaseActivity().goBack();
            }
        });
        //基础打印
        tv_f_setting_app_explain_basic_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three entries build the same kind of intent and differ only in the document
                // address under the "url" key, which is the key PDFShowActivity is started with.
                Intent intent=new Intent(getActivity(), PDFShowActivity.class);
                intent.putExtra("url","https://www.labelvendor.example/app//files/appExplainFile/1.2.pdf");
                startActivity(intent);
            }
        });
        //属性
        tv_f_setting_app_explain_attribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PDFShowActivity.class);
                // Same pattern as the basic print entry, with the attribute guide's address.
                intent.putExtra("url","https://www.labelvendor.example/app//files/appExplainFile/1.3.pdf");
                startActivity(intent);
            }
        });
        //序列化
        tv_f_setting_app_explain_serialize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PDFShowActivity.class);
                // Same pattern again, with the serialization guide's address.
                intent.putExtra("url","https://www.labelvendor.example/app//files/appExplainFile/1.4.pdf");
                startActivity(intent);
            }
        });
    }
}
