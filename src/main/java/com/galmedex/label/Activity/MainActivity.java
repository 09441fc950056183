/*
 * Runs the home screen: it shows the last saved label and opens the editor, template list,
 * printing and settings screens, and it reacts to server push messages. onCreate finds the views,
 * then initData sets up PrintManager, starts auto-login and loads the last label, and then
 * bindListeners wires the clicks. This order is required: bindListeners registers with the
 * printerManager that initData creates, and onCreate calls the checker that initData assigns. One
 * Handler drives two timed behaviours, counting title taps to flip AppConfig.heightOffset and a
 * two-second window in which a second back press exits. The listeners registered with PrintManager
 * and TemplateJsonUtil are removed in onDestroy.
 */
package com.galmedex.label.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.LocationService;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.common.TemplateManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

/**
 * Main activity
 * Label's editing and printing function
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String tag = MainActivity.class.getSimpleName();
    /**
     * Title taps counted within the current two-second window; message 2 resets it to 0.
     */
    private int tapCount = 0; // tap count

    private Context context;
    //指示编辑的标签
    private LabelView labelView;
    /**
     * 打印
     */
    private PrintManager printerManager;
    /**
     * Kept as a field so onDestroy can remove the same instance it registered.
     */
    private PrintManager.StatusListener printerListener;
    /**
     * Registered with TemplateJsonUtil in bindListeners and removed in onDestroy, so the reference
     * must survive between the two.
     */
    private TemplateJsonUtil.SavePathListener savePathListener;

    /**
     * 标签管理
     */
    private TextView labelNameText;
    private ImageView labelModeButton;
    private TextView titleText;

    /**
     * 编辑
     */
    private ImageView newLabelButton;
    private ImageView newLabelFloatButton;

    /**
     * 打印
     */
    private ImageView printLabelButton;
    private ImageView fastPrintButton;
    private TextView bluetoothText;

    /**
     * 设置
     */
    private LinearLayout settingLayout;

    private View rootView;

    /**
     * Assigned in initData and null until then, so onCreate may only use it after initData has
     * run.
     */
    private LocationService checker = null;

    /**
     * True for two seconds after the first back press; message 3 clears it.
     */
    private boolean exitPending = false; //是否准备退出

    /**
     * Message codes: 1 is a title tap, 2 ends the tap window and resets the count, 3 ends the
     * back-press exit window.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //启动一个延时为两秒的message
            if (msg.what == 1) {
                // Only the fifth tap toggles heightOffset between 0 and 5. Further taps in the
                // same window do nothing until the count is reset.
                tapCount++;
                //如果点击次数够了就切换纸张
                if (tapCount == 5) {
                    if (AppConfig.heightOffset == 5) {
                        AppConfig.heightOffset = 0;
                        ToastUtils.showToast(context, "切换成P58模式");
                    } else {
                        AppConfig.heightOffset = 5;
                        ToastUtils.showToast(context, "切换成P80模式");
                    }
                }
                // Each tap cancels the pending reset and schedules a new one, so the window runs
                // two seconds from the last tap. Example: taps at 0, 1.5, 3, 4.5 and 6 s all
                // count, and the fifth toggles the offset. A 2.5 s pause instead lets message 2
                // reset the count to 0.
                removeMessages(2);
                sendEmptyMessageDelayed(2, 2000);
            } else if (msg.what == 2) {
                //点击输出信息
                LogUtils.log(String.valueOf(tapCount));
                tapCount = 0;
            } else if (msg.what == 3) {
                // Lets the next back press open a new exit window instead of leaving.
                exitPending = false;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        findViews();
        initData();
        bindListeners();
        if (checker.ensureGpsEnabled(this)) {
        }
        //检查权限
        PermissionUtils.checkPermissions(context);

        //检查推送消息
        checkPushInfo();
        /*百度AI服务*/
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
            }

            @Override
            public void onError(OCRError error) {
                // Only failures are reported; a successful token needs no action here.
                ToastUtils.showToast(context,context.getString(R.string.get_token_error));
            }
        }, MyApplication.getInstance());

    }



    /*监听点击退出键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; other keys go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // First press: mark the exit as pending, schedule message 3 two seconds later and consume
        // the event. Example: presses 1.2 s apart exit, while presses 2.5 s apart only show the
        // toast twice.
        if (exitPending == false) {
            exitPending = true;
            messageHandler.sendEmptyMessageDelayed(3, 2000);
            ToastUtils.showToast(context, context.getString(R.string.press_kill_app));
            return true;
        } else {
            // Second press within the window: the pending reset is cancelled and the event falls
            // through to the default back handling.
            messageHandler.removeMessages(3);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据请求的crode来判断是否需要启动权限监听
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning with request code 1001 runs the permission check again; other codes are
            // ignored.
            case 1001:
                PermissionUtils.checkPermissions(context);
                break;
            default:
                break;
        }
    }

    /**
     * 检查推送讯息
     */
    private void checkPushInfo() {
        int languageId = AppPrefs.getLanguageId(context);
        JSONObject params = new JSONObject();
        try {
            // If this put fails, params is sent without languageId and the request still goes out.
            params.put("languageId", languageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance(this).request(AppConfig.serverUrl + "pushInfo", params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String string) {
                try {
                    JSONObject data = new JSONObject(string);
                    if (data.getInt("code") == 200) {
                        final String msg = data.getString("msg");
                        String content = data.getString("content");
                        // Every (App) placeholder in the content is replaced with the configured
                        // printer name before it is shown and stored.
                        content = content.replace("(App)", AppConfig.printerName);
                        // Line breaks are stripped only for comparison and storage; the dialog
                        // still shows the content with them.
                        String newInfo = content.replace("\r", "").replace("\n", "");
                        String oldInfo = AppPrefs.getPushInfo(context);
                        //以http开头
                        if (msg.startsWith("http") || oldInfo == null || !newInfo.equals(oldInfo)) {

                            // The dialog appears when msg is a link, when nothing was stored, or
                            // when the stripped text differs from the stored one. Example: stored
                            // "AB" and new content "A\r\nB" compare equal, so there is no dialog
                            // unless msg starts with http.
                            final String finalContent = content;
                            DialogUtils.showConfirm(finalContent, new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirm and cancel both open the link, so either button
                                    // leads to it.
                                    if (msg.startsWith("http")) {
                                        ToastUtils.openUrl(msg);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (msg.startsWith("http")) {
                                        ToastUtils.openUrl(msg);
                                    }
                                }
                            });

                            // Stored as soon as the dialog is shown, not when the user answers it.
                            AppPrefs.setPushInfo(context, newInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 权限访问规则
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE:
                // Only the first permission result decides. A denial of it, or an empty result
                // array, shows the dialog that points to the app settings.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //如果权限错误，跳出设置窗口
                    new AlertDialog.Builder(context).setMessage(getString(R.string.permissions_are_rejected))
                            .setPositiveButton(getString(R.string.to_set_up), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = ToastUtils.getAppSettingsIntent(context);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setTitle(getString(R.string.prompt)).show();
                }
                return;

            default:
                break;
        }
    }

    /**
     * Must run after findViews, since it uses titleText and labelView, and before bindListeners,
     * which registers printerListener with the printerManager created here.
     */
    private void initData() {
        //title显示名字
        titleText.setText(AppConfig.printerName);
        //关闭编辑权限
        labelView.setOperationPermission(false);
        //获取打印管理类实例
        printerManager = PrintManager.getInstance(context);
        //自动连接上
        printerManager.connectSavedDevice();
        //创建打印监听器，回传显示蓝牙名称
        printerListener = new PrintManager.StatusListener() {
            @Override
            public void onStatusChanged(String name, String address) {
                // Shows the connected device name in the bluetooth text; the address is not used.
                bluetoothText.setText(name);
            }
        };
        //第一次打开展示用法说明confirm
        if (AppPrefs.getFirstTimeOpenFlag(context) == null && ToastUtils.shouldShowIntro(context)) {
            // The flag is written before the dialog opens, so a later launch that reads it back
            // skips the prompt whether or not it was accepted. When shouldShowIntro returns false,
            // the flag is left unset.
            AppPrefs.setFirstTimeOpenFlag("not", context);
            DialogUtils.showConfirm(context.getString(R.string.whether_to_view_the_usage_introduction), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(MainActivity.this,SettingAppExplainActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        //加载上次的标签
        String fileName = AppPrefs.getLabelName(context);
        //如果不为空,直接加载
        if (fileName != null) {
            // The stored name is used as a file path. With no stored name the label area stays
            // hidden until a save arrives through savePathListener.
            labelView.setVisibility(View.VISIBLE);
            labelView.loadFromFile(new File(fileName));
        } else {
            labelView.setVisibility(View.INVISIBLE);
        }
        //检查GPS
        checker = LocationService.getInstance(context);


        try {
            //自动登录
            LoginManager.getInstance(MainActivity.this).autoLogin(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(String result) {
                    // The login content carries the account's cloud and system template lists.
                    try {
                        JSONObject content = new JSONObject(result);
                        TemplateManager.getInstance(context).updateUserTemplates(content.optString("userTemp"));
                        TemplateManager.getInstance(context).updateSystemTemplates(content.optString("systemTemp"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String err) {
                    // Without a login, the user is offered the template list instead.
                    DialogUtils.showConfirm(context.getString(R.string.no_login_prompt), new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openTemplateList();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The update check runs every time this activity is created.
        UpdateBuilder.create().check();
    }

    /**
     * Wires all click and long-press handlers; it needs printerManager and labelView to be set
     * already.
     */
    private void bindListeners() {
        //标签名称长按，进入debug模式
        labelNameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Once on, debug mode is not turned off anywhere in this activity, and it makes
                // the new-label buttons skip the size dialog.
                AppConfig.isDebugMode = true;
                ToastUtils.showToast(MainActivity.this.context, "开启debug模式");
                return false;
            }
        });
        //标题长按，切换模式为标签模式或者纸张模式
        titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (AppConfig.isOfflineMode == false) {
                    AppConfig.isOfflineMode = true;
                    ToastUtils.showToast(MainActivity.this.context, "走纸模式");
                } else {
                    AppConfig.isOfflineMode = false;
                    ToastUtils.showToast(MainActivity.this.context, "不走纸模式");
                }
                // Switching modes also resets heightOffset to 0, the P58 setting used by the tap
                // toggle.
                AppConfig.heightOffset = 0;
                // Returning false lets the click listener below fire on release as well, so each
                // long press on the title also counts as one tap.
                return false;
            }
        });

        /*标题点击事件*/
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap only posts message 1; the counting and the reset timer live in
                // messageHandler.
                messageHandler.sendEmptyMessage(1);
            }
        });

        /*新建标签*/
        newLabelButton.setOnClickListener(this);
        /*打印标签*/
        printLabelButton.setOnClickListener(this);
        /*查看标签*/
        labelModeButton.setOnClickListener(this);
        /*新建标签mid*/
        newLabelFloatButton.setOnClickListener(this);
        /*快速打印*/
        fastPrintButton.setOnClickListener(this);

        /*点击标签进入编辑界面*/
        labelView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Opens the editor with isGetStorage set, unlike the new-label path, which passes
                // name and size extras.
                Intent intent = new Intent(MainActivity.this, PrintfEditActivity.class);
                intent.putExtra("isGetStorage", true);
                startActivity(intent);
            }
        });
        /*标签名称变化监听器*/
        labelView.setLabelNameChangeLister(new LabelView.OnLabelNameChangeListener() {
            @Override
            public void onLabelNameChanged(String labelName) {
                labelNameText.setText(labelView.getName());
            }
        });
        /*蓝牙名称点击，进入蓝牙列表*/
        bluetoothText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintfBlueListActivity.open(MainActivity.this);
            }
        });
        /*设置*/
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
            }
        });

        /*监听打印机状态变化*/
        printerManager.addStatusListener(printerListener);


        /*监听保存路径*/
        savePathListener = new TemplateJsonUtil.SavePathListener() {
            @Override
            public void onPathSaved(String path) {
                //更新标签UI
                try {
                    // The label view may still be hidden if no label was stored at startup.
                    if (labelView.getVisibility() != View.VISIBLE) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    // Any exception while loading is swallowed, so the label shown before stays on
                    // screen.
                    labelView.loadFromFile(new File(path));
                } catch (Exception ignored) {
                }
            }
        };
        TemplateJsonUtil.addSaveListener(savePathListener);
    }

    /*显示标签设置对话框*/
    @SuppressLint("WrongConstant")
    private void showLabelSetupDialog() {
        /*如果软件是debug模式，直接进入标签编辑器*/
        if (AppConfig.isDebugMode) {
            // In debug mode the editor opens with no name or size extras.
            startActivity(new Intent(MainActivity.this, PrintfEditActivity.class));
        } else {
            View popupView = LayoutInflater.from(context).inflate(R.layout.pop_input_set, null, false);
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final EditText nameEdit = popupView.findViewById(R.id.et_pop_label_name);
            final EditText widthEdit = popupView.findViewById(R.id.et_pop_label_width);
            final EditText heightEdit = popupView.findViewById(R.id.et_pop_label_height);
            TextView titleText = popupView.findViewById(R.id.tv_pop_title);
            Button determine = popupView.findViewById(R.id.determine);
            Button cancel = popupView.findViewById(R.id.cancel);
            // Defaults are the name from R.string.no, width 48 and height 30, all handed on as
            // strings.
            nameEdit.setText(context.getString(R.string.no));
            widthEdit.setText("48");
            heightEdit.setText("30");
            titleText.setText(context.getString(R.string.pop_set_title));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            determine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String labelName = nameEdit.getText().toString();
                    String labelWidth = widthEdit.getText().toString();
                    String labelHeight = heightEdit.getText().toString();
                    // Only empty fields are rejected. They are checked in the order name, width,
                    // height, so only the first empty one is reported.
                    if (labelName.equals("")) {
                        ToastUtils.showToast(context, context.getString(R.string.please_perfect_label_name));
                    } else if (labelWidth.equals("")) {
                        ToastUtils.showToast(context, context.getString(R.string.please_perfect_label_width));
                    } else if (labelHeight.equals("")) {
                        ToastUtils.showToast(context, context.getString(R.string.please_perfect_label_height));
                    } else {
                        popupWindow.dismiss();
                        Intent intent = new Intent(MainActivity.this, PrintfEditActivity.class);
                        intent.putExtra("labelName", labelName);
                        intent.putExtra("labelWidth", labelWidth);
                        intent.putExtra("labelHeight", labelHeight);
                        startActivity(intent);
                    }
                }
            });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOutsideTouchable(true);
            // Focusable lets the name and size fields receive keyboard input.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Gravity 0 with offsets 0, 0 places the full-screen popup at the top-left of
            // rootView's window.
            popupWindow.showAtLocation(rootView, 0, 0, 0);
        }
    }

    /*根据id找到元素*/
    private void findViews() {
        //找到根元素
        rootView = findViewById(R.id.root);
        //找到打标按钮
        newLabelButton = findViewById(R.id.iv_main_new_label);
        printLabelButton = findViewById(R.id.iv_main_print_label);
        labelModeButton = findViewById(R.id.iv_main_label_mode);

        labelView = findViewById(R.id.label_view);
        labelNameText = findViewById(R.id.tv_main_label_name);
        bluetoothText = findViewById(R.id.tv_main_bluetooth);

        newLabelFloatButton = findViewById(R.id.iv_main_new_label_mid);
        fastPrintButton = findViewById(R.id.iv_main_fast_print_label);

        settingLayout = findViewById(R.id.ill_main_setting);

        titleText = findViewById(R.id.tv_main_title);
    }

    @Override
    protected void onDestroy() {
        // The PrintManager instance and the save listeners outlive this activity; removing the
        // listeners stops them updating bluetoothText and the label after destroy.
        printerManager.removeStatusListener(printerListener);
        TemplateJsonUtil.removeSaveListener(savePathListener);
        super.onDestroy();
    }


    /**
     * 四个通过点击实现的功能
     *
     * @param v 点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both new-label buttons, the main one and the middle one, share the same action.
            case R.id.iv_main_new_label_mid:
            case R.id.iv_main_new_label:
                //新建标签
                onNewLabelClick();
                break;
            case R.id.iv_main_print_label:
                //打印标签
                printerManager.printWithDialog(labelView, rootView, this);
                break;
            case R.id.iv_main_label_mode:
                //查看标签
                openTemplateList();
                break;
            case R.id.iv_main_fast_print_label:
                //快速打印
                startActivity(new Intent(this, OtherPrintActivity.class));
                break;

        }
    }

    /**
     * The listener is static on TemplateActivity, so it is cleared after the first selection to
     * drop its reference to this activity. Only the first selected key is opened, and the names in
     * ObjectCache are cleared before the list closes.
     */
    private void openTemplateList() {
        TemplateActivity.setSelectListener(new TemplateActivity.TemplateSelectListener() {
            @Override
            public void onSelect(TemplateActivity activity, List<String> keys) {
                PrintfEditActivity.launchWithKey(MainActivity.this, keys.get(0));
                TemplateActivity.setSelectListener(null);
                ObjectCache.getNames().clear();
                activity.finish();
            }
        });
        startActivity(new Intent(this, TemplateActivity.class));
    }

    /**
     * 点击新标签，显示标签设置对话框
     */
    private void onNewLabelClick() {
        showLabelSetupDialog();
    }
}
