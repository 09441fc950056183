/*
 * Offers two more ways to print: picking a PDF and then printing it, or opening
 * QuickPrintfActivity for a custom label size, which requires login. The PDF path is a round trip.
 * PDFListActivity is started for result with code 101, and a result code of 101 carries the chosen
 * path, which is forwarded to PDFPrintActivity under the extra name url.
 */
package com.galmedex.label.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.LoginManager;

/**
 * 其它打印方式：pdf打印和自定义打印
 */
public class OtherPrintActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.rl_other_printf_pdf)
    RelativeLayout rl_other_printf_pdf;
    @BindView(R.id.rl_other_custom_printf)
    RelativeLayout rl_other_custom_printf;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        ButterKnife.bind(this);
        //界面返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //打印实例pdf
        rl_other_printf_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext,PDFListActivity.class);
                startActivityForResult(intent,101);
            }
        });
        //自定义标签纸大小
        rl_other_custom_printf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登陆了
                if (!LoginManager.getInstance(activityContext).isLoggedIn()) {
                    ToastUtils.showToast(activityContext.getString(R.string.please_login));
                } else {
                    Intent intent = new Intent(activityContext,QuickPrintfActivity.class);
                    activityContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101){
            // Any other result code, such as a cancelled pick, does nothing; data is read only
            // when the result is 101.
            if(resultCode == 101){
                String path = data.getStringExtra("path");
                Intent intent = new Intent(activityContext,PDFPrintActivity.class);
                intent.putExtra("url",path);
                startActivity(intent);
            }
        }
    }
}
