/*
 * Main settings screen: routes to sub-screens and handles sign-out, the compression switch, the
 * language, version links, an update check and debug printer queries. initData sets visibility
 * from the login state, debug mode and the app explanation flag, shows AppConfig.isCompress on the
 * switch icon and shows the version name. setBackListener attaches all click handlers. Default,
 * feedback, paper and printer management open through startFragment, while the font and app
 * explanation screens open as activities, and back finishes the activity. A language change needs
 * a list pick and then a confirmation, after which mapLanguageIndex turns the list position into
 * the code passed to changeLanguage.
 */
package com.galmedex.label.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Activity.SettingAppExplainActivity;
import com.galmedex.label.Activity.SettingFontActivity;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.PrintManager;

/**
 * 设置
 */
public class SettingMainFragment extends BaseFragment{


    @BindView(R.id.btn_f_setting_sign_out)
    Button btn_f_setting_sign_out;
    @BindView(R.id.tv_setting_back)
    TextView tv_setting_back;
    @BindView(R.id.ll_setting_font)
    LinearLayout ll_setting_font;
    @BindView(R.id.ll_setting_default)
    LinearLayout ll_setting_default;
    @BindView(R.id.ll_setting_answer_question)
    LinearLayout ll_setting_answer_question;
    @BindView(R.id.ll_setting_paper)
    LinearLayout ll_setting_paper;
    @BindView(R.id.ll_setting_app_use_explain)
    LinearLayout ll_setting_app_use_explain;
    @BindView(R.id.ll_setting_compress)
    LinearLayout ll_setting_compress;
    /**
     * Shows the compression state; its image is the only visible sign of AppConfig.isCompress.
     */
    @BindView(R.id.iv_setting_compress)
    ImageView iv_setting_compress;
    @BindView(R.id.tv_setting_dl)
    TextView tv_setting_dl;
    @BindView(R.id.tv_setting_xh)
    TextView tv_setting_xh;
    @BindView(R.id.tv_setting_xlh)
    TextView tv_setting_xlh;
    @BindView(R.id.tv_setting_zzzt)
    TextView tv_setting_zzzt;
    @BindView(R.id.ll_setting_language)
    LinearLayout ll_setting_language;
    @BindView(R.id.ll_setting_check_version)
    LinearLayout ll_setting_check_version;
    @BindView(R.id.ll_setting_current_version)
    LinearLayout ll_setting_current_version;
    @BindView(R.id.tv_setting_current_version)
    TextView tv_setting_current_version;
    @BindView(R.id.ll_setting_feed)
    LinearLayout ll_setting_feed;
    @BindView(R.id.ll_setting_printer_manege)
    LinearLayout ll_setting_printer_manege;

    private HttpManager httpClient;
    @Override
    protected void createView() {
        rootView= LayoutInflater.from(context).inflate(R.layout.fragment_setting_main,null,false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The sign-out button is shown only while logged in, and this is decided each time
        // initData runs.
        if(!LoginManager.getInstance(context).isLoggedIn()){
            btn_f_setting_sign_out.setVisibility(View.GONE);
        }else{
            btn_f_setting_sign_out.setVisibility(View.VISIBLE);
        }
        // The debug rows are only ever made visible here, never hidden, so outside debug mode
        // their visibility is whatever the layout sets.
        if (AppConfig.isDebugMode){
            tv_setting_xh.setVisibility(View.VISIBLE);
            tv_setting_xlh.setVisibility(View.VISIBLE);
            tv_setting_dl.setVisibility(View.VISIBLE);
            tv_setting_zzzt.setVisibility(View.VISIBLE);
        }
        // The entry is hidden when the explanation is disabled; its click listener is still
        // attached below but cannot be reached while hidden.
        if(!ToastUtils.isAppExplainEnabled(context)){
            ll_setting_app_use_explain.setVisibility(View.GONE);
        }
        httpClient=HttpManager.getInstance(context);


        // The icon follows the in-memory AppConfig.isCompress, which the toggle below keeps equal to
        // the stored preference.
        if (AppConfig.isCompress){
            iv_setting_compress.setImageResource(R.mipmap.icon_switcher_on);
        }else{
            iv_setting_compress.setImageResource(R.mipmap.icon_switcher_off);
        }

        //显示当前软件版本
        tv_setting_current_version.setText(ToastUtils.getVersionName(context));
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        ll_setting_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), SettingFontActivity.class);
                startActivity(intent);
            }
        });
        //退出当前登录账号
        btn_f_setting_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through the LoginManager instance, then returns to the previous screen
                // in the base activity.
                LoginManager.getInstance(context).logout(true);
                getBaseActivity().goBack();
            }
        });
        //有关偏移纸设置问答
        ll_setting_answer_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //界面文字显示
                DialogUtils.showAlert(context.getString(R.string.offset_paper_prompt));
            }
        });
        //当前版本号
        ll_setting_current_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied link carries AppConfig.registerCode as its registerCode value.
                ToastUtils.copyToClipboard(context,"https://www.labelvendor.example/app/download.html?registerCode="+ AppConfig.registerCode);
                // The toast only confirms the copy; it does not check that the clipboard accepted
                // the text.
                ToastUtils.showToast(context,context.getString(R.string.copy_soft_down_url));
            }
        });
        //当前打印机状态去查询
        tv_setting_zzzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the three below call a different PrintManager diagnostic each,
                // and they can only be tapped when the views are visible, which initData ensures
                // in debug mode.
                PrintManager.getInstance(context).showFirstByte();
            }
        });
        //当前设备序列号查询
        tv_setting_xlh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager.getInstance(context).showDecodedResponse();
            }
        });//当前设备型号
        tv_setting_xh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager.getInstance(context).showRawResponse();
            }
        });
        //当前设备电量
        tv_setting_dl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager.getInstance(context).logResponseBytes();
            }
        });
        ll_setting_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDefaultFragment settingDefaultFragment=new SettingDefaultFragment();
                // Each tap pushes a fresh SettingDefaultFragment, so its initData reads the stored
                // printer mode again.
                startFragment(settingDefaultFragment);
            }
        });
        ll_setting_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFeedBackFragment settingfeedBackFragment=new SettingFeedBackFragment();
                startFragment(settingfeedBackFragment);
            }
        });

        ll_setting_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPaperFragment settingPaperFragment=new SettingPaperFragment();
                startFragment(settingPaperFragment);
            }
        });
        //app使用介绍
        ll_setting_app_use_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(),SettingAppExplainActivity.class);
                startActivity(intent);
            }
        });
        //检查更新
        ll_setting_check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check uses the update library's builder with its default
                // configuration; no result is handled here.
                org.lzh.framework.updatepluginlib.UpdateBuilder.create().check();
            }
        });
        //返回当前界面
        tv_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole activity, unlike the sub-screens, which go back within
                // it.
                getActivity().finish();
            }
        });

        //当前为开关设置
        ll_setting_compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, updates the icon, then persists it, so after every click the
                // stored value equals AppConfig.isCompress.
                if (AppConfig.isCompress){
                    AppConfig.isCompress =false;
                    iv_setting_compress.setImageResource(R.mipmap.icon_switcher_off);
                }else{
                    AppConfig.isCompress =true;
                    iv_setting_compress.setImageResource(R.mipmap.icon_switcher_on);
                }
                // Flips the flag and the icon together, then persists the new value, so after
                // every click the stored value equals AppConfig.isCompress.
                AppPrefs.setCompress(context, AppConfig.isCompress);
            }
        });

        ll_setting_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of this array must match mapLanguageIndex, because positions 3 to 6 do
                // not map to codes equal to their positions.
                final String lan[]={getString(R.string.chinese),getString(R.string.english),getString(R.string.traditional_chinese),getString(R.string.japanese),getString(R.string.korean),getString(R.string.spanish),getString(R.string.french)};
                // Casting context to Activity means this screen must be hosted so that context is
                // an Activity, or the click throws.
                DialogUtils.showListDialogIn((Activity) context,lan,
                        getString(R.string.please_select_language),
                        new DialogUtils.ItemSelectCallback() {
                            @Override
                            public void onSelected(final int index) {
                                // The index is final so the confirmation callback can read it;
                                // cancelling does nothing and leaves the language unchanged.
                                DialogUtils.showConfirmIn((Activity) context,getString(R.string.chang_languge_pro), new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        int languageCode = mapLanguageIndex(index);
                                        ToastUtils.changeLanguage(context, languageCode);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
            }
        });
        //打印机管理
        ll_setting_printer_manege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处打印机管理
                SettingPrinterManageFragment settingPrinterManageFragment=new SettingPrinterManageFragment();
                startFragment(settingPrinterManageFragment);
            }
        });
    }

    // 列表中的语言位置映射为语言编码
    private int mapLanguageIndex(int index) {
        // Positions 0 to 2 keep their value, then 3 gives 4, 4 gives 5, 5 gives 7 and 6 gives 6;
        // for example the spanish entry at position 5 passes 7. Code 3 is never produced, and an
        // unknown index falls back to 0, the same as the first entry.
        switch(index){
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 7;
            case 6:
                return 6;
            default:
                return 0;
        }
    }


}
