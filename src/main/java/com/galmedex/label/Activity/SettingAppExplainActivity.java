/*
 * Shows the app's help page in a WebView and offers three entries, each opening PDFShowActivity
 * with a different PDF address in the "url" extra. onCreate binds the views, loads and configures
 * the WebView, then wires the back button and the entry taps.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.R;

public class SettingAppExplainActivity extends BaseActivity {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_app_explain);
        ButterKnife.bind(this);
        loadWebPage();
        setListeners();
    }

    protected void loadWebPage() {
        wv_f_app_explain.loadUrl("https://www.printcloud.example/app/appExplain.html");
        WebSettings mWebViewSettings = wv_f_app_explain.getSettings();
        // Lets the page run scripts. DOM storage is enabled just below for the same page.
        mWebViewSettings.setJavaScriptEnabled(true);

        // 支持自定义缩放级别
        mWebViewSettings.setSupportZoom(true);

        mWebViewSettings.setDomStorageEnabled(true);

        // The built-in zoom controls work on top of setSupportZoom, and pinch zoom in the WebView
        // needs both.
        mWebViewSettings.setBuiltInZoomControls(true);

        // 是否支持viewport属性
        mWebViewSettings.setUseWideViewPort(true);

        // Together with the wide viewport, overview mode zooms out on load so the full page width
        // fits the screen.
        mWebViewSettings.setLoadWithOverviewMode(true);
    }

    protected void setListeners() {
        // Back simply closes this activity, and no result is returned.
        tv_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The three entries differ only in the PDF file name passed under the "url" extra.
        tv_f_setting_app_explain_basic_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAppExplainActivity.this, PDFShowActivity.class);
                intent.putExtra("url", "https://www.printcloud.example/app//files/appExplainFile/1.2.pdf");
                startActivity(intent);
            }
        });
        tv_f_setting_app_explain_attribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAppExplainActivity.this, PDFShowActivity.class);
                intent.putExtra("url", "https://www.printcloud.example/app//files/appExplainFile/1.3.pdf");
                startActivity(intent);
            }
        });
        tv_f_setting_app_explain_serialize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingAppExplainActivity.this, PDFShowActivity.class);
                intent.putExtra("url", "https://www.printcloud.example/app//files/appExplainFile/1.4.pdf");
                startActivity(intent);
            }
        });
    }
}
