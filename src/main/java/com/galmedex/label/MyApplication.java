/*
 * Process-wide application object: onCreate creates the HTTP client, crash handler, static
 * instance and a cached thread pool and sets the UI language. It then starts background setup,
 * configures the update plugin and sends a verification request. The background task fills the
 * shared AppConfig paths, screen metrics and template strings and starts OCR and push services, so
 * readers cannot expect those values until it has run. getInstance, getExecutor and getHandler
 * expose the shared objects, and ActivityStack backs the activity helpers.
 */
package com.galmedex.label;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.galmedex.label.Utils.ActivityStack;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DeviceUtils;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.OcrManager;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.logging.CrashHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

public class MyApplication extends Application {


    /**
     * Set in onCreate and null before that, so code running earlier cannot rely on getInstance.
     */
    static MyApplication instance = null;
    /**
     * Cached thread pool created in onCreate; null until then, and initBackgroundTasks needs it
     * already set.
     */
    ExecutorService executor = null;

    private String tag = MyApplication.class.getSimpleName();
    /**
     * Filled in place by the background task; until that runs, readers see the default-constructed
     * metrics.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Created with the no-argument constructor while the application object is built, so it posts
     * to the main thread's looper.
     */
    private Handler handler = new Handler();
    private HttpManager networkClient = null;

    public ExecutorService getExecutor() {
        return executor;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 创建
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.log(DeviceUtils.getDeviceInfo());
        /**
         * HttpClient
         */
        networkClient = HttpManager.getInstance(MyApplication.this);
        /**
         * 初始化奔溃日志处理器
         */
        CrashHandler.getInstance().init(MyApplication.this);
        // 初始化唯一实例
        instance = this;
        // Both instance and executor must be set before the language call and initBackgroundTasks
        // below, which read getInstance and use the executor.
        executor = Executors.newCachedThreadPool();
        /**
         * 初始化语言
         */
        if (!AppConfig.isDebugMode) {
            // Outside debug mode the stored language id is applied; debug mode always uses id 0.
            ToastUtils.setLanguage(MyApplication.getInstance(), AppPrefs
                    .getLanguageId(MyApplication.getInstance()));
        } else {
            ToastUtils.setLanguage(MyApplication.getInstance(), 0);
        }
        /**
         * 更新\验证
         */
        initBackgroundTasks();
        checkForUpdates();
        // The verification request goes through networkClient, which is created at the top of
        // onCreate.
        checkJudge();
        LogUtils.log(DeviceUtils.getDeviceInfo());
    }

    /**
     * 打开指定链接
     *
     * @param url 链接地址
     */
    public void openUrl(String url) {

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The call comes from the application context rather than an activity, and Android
        // requires the new-task flag in that case or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 检查更新
     */
    UpdateChecker updateChecker = new UpdateChecker() {

        @Override
        public boolean check(Update updateInfo) {

            String version = updateInfo.getVersionName();

            boolean isLatest = ToastUtils.isLatestVersion(MyApplication.this, version);

            // When the version is not latest and AppConfig.isUpdateRequired is still false, the
            // flag is only set; once it is true, the message is shown instead. Example: flag false
            // and an older version found, so the flag becomes true and nothing shows; the next
            // such check shows the message.
            if (isLatest == false) {
                if (AppConfig.isUpdateRequired) {
                    ToastUtils.showMessage(MyApplication.getInstance().getString(R.string.current_version_new));
                } else AppConfig.isUpdateRequired = true;
            }

            return isLatest;
        }
    };

    private void checkJudge() {
        // Posts to the verification endpoint; the callbacks decide whether the app keeps running.
        networkClient.request("https://api.label-cloud.example/app/judge", new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Any reply that parses but carries a code other than 200 ends the whole
                    // process at once.
                    if (jsonObject.getInt("code") != 200) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    // A body that is not JSON or lacks a code lands here and gets the same
                    // handling as a network failure.
                    e.printStackTrace();
                    ToastUtils.handleVerifyFailure();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.handleVerifyFailure();
            }
        });
    }

    private void checkForUpdates() {

        // Configures the update plugin globally: it always shows the update and download dialogs,
        // installs automatically, and always passes the check before downloading.
        org.lzh.framework.updatepluginlib.UpdateConfig.getConfig()
                .setUpdateStrategy(new UpdateStrategy() {

                    @Override
                    public boolean isShowUpdateDialog(Update updateInfo) {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }

                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }
                })
                .setFileChecker(new FileChecker() {

                    @Override
                    public boolean onCheckBeforeDownload() {
                        return true;
                    }

                    @Override
                    protected void onCheckBeforeInstall() {

                    }
                })
                .setUrl(AppConfig.serverUrl + "downloadUse?registerCode=" + AppConfig.registerCode)
                .setUpdateChecker(updateChecker)
                .setUpdateParser(new UpdateParser() {

                    @Override
                    public Update parse(String content)  {
                        // Starts as an empty Update, so on a non-success code or a parse error the
                        // plugin receives this unfilled object.
                        Update updateInfo = new Update();
                        try {
                            JSONObject jo = new JSONObject(content);
                            if (jo.getInt("code") == AppConfig.successCode) {
                                JSONObject contentJo = jo.getJSONObject("content");
                                updateInfo.setVersionName(contentJo.getString("version"));
                                updateInfo.setUpdateUrl(contentJo.getString("appUrl"));
                                updateInfo.setUpdateContent(contentJo.getString("updateContent"));
                                // Every parsed update is marked optional.
                                updateInfo.setForced(false);
                            } else if (AppConfig.isDebugMode)
                                ToastUtils.showToast(MyApplication.this, jo.getString("msg"));
                        } catch (Exception e) {
                            if (AppConfig.isDebugMode)
                                ToastUtils.showToast(MyApplication.this,
                                        MyApplication.this.getString(R.string.data_error));
                        }
                        return updateInfo;
                    }
                });
    }


    /**
     * 初始化后台任务
     */
    private void initBackgroundTasks() {
        // ActivityStack is initialised on the calling thread, before the executor task starts.
        ActivityStack stack = ActivityStack.getInstance();
        stack.init(MyApplication.getInstance());
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 是否压缩
                AppConfig.isCompress = AppPrefs.isCompress(MyApplication.getInstance());
                // All working directories hang off one root under the public external storage
                // directory plus AppConfig.packageRoot; for a root R this gives R/template/,
                // R/crash/, R/file/ and so on.
                String packageRootPath = Environment.getExternalStoragePublicDirectory("")
                        + "/" + AppConfig.packageRoot; // 获取总目录
                AppConfig.templateDir = packageRootPath + "/template/"; // 设置模板目录
                AppConfig.crashDir = packageRootPath + "/crash/"; // 设置日志目录
                AppConfig.fileDir = packageRootPath + "/file/"; // 设置文件目录
                AppConfig.xlsDirPath = AppConfig.fileDir + "/xls/";
                AppConfig.tempDir = packageRootPath + "/temp/"; // 设置临时目录
                AppConfig.fontDir = packageRootPath + "/font/"; // 设置字体目录
                AppConfig.PDF_DIR = packageRootPath + "/pdf/"; // 设置PDF目录
                AppConfig.modelCodeDatong = AppConfig.fileDir; // label name number file
                AppConfig.modelCodeOcom = AppConfig.tempDir; // share copies
                File dirTemp = new File(AppConfig.tempDir);
                // The temp directory is created along with any missing parents before its contents
                // are cleared below.
                if (!dirTemp.exists()) dirTemp.mkdirs();
                try {
                    File[] ChildTempFiles = dirTemp.listFiles();
                    for (int i = 0; i < ChildTempFiles.length; i++) {
                        // Only plain files are deleted, so subdirectories and their contents stay;
                        // a null listing throws inside the try and is caught, so the rest of setup
                        // still runs.
                        if (ChildTempFiles[i].exists() && ChildTempFiles[i].isFile()) {
                            ChildTempFiles[i].delete();
                        }
                    }
                } catch (Exception e) {
                }
                int zoom = AppPrefs.getZoom(MyApplication.getInstance());
                // -1 means no stored zoom, and the default heightOffset is then saved; otherwise
                // the stored value replaces it. Example: a stored 5 sets heightOffset to 5.
                if (zoom != -1) {
                    AppConfig.heightOffset = zoom;
                } else {
                    AppPrefs.setZoom(MyApplication.getInstance(), AppConfig.heightOffset);
                }
                // Points Apache POI's XML stream factories at the Aalto implementations before any
                // POI code reads these properties.
                System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory",
                        "com.fasterxml.aalto.stax.InputFactoryImpl");
                System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory",
                        "com.fasterxml.aalto.stax.OutputFactoryImpl");
                System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory",
                        "com.fasterxml.aalto.stax.EventFactoryImpl");
                WindowManager windowManager = (WindowManager) MyApplication.this
                        .getSystemService(Context.WINDOW_SERVICE);
                // Fills the shared displayMetrics object in place from the default display.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // 常用语初始化
                TemplateManager.jewelleryTemplate = ToastUtils.getString(R.string
                        .jewellery_template);
                TemplateManager.priceTemplate = ToastUtils.getString(R.string
                        .price_template);
                TemplateManager.doublePaperTemplate = ToastUtils.getString(R.string
                        .double_paper_template);
                // OCR token setup runs on this worker thread.
                OcrManager.getInstance(MyApplication.getInstance()).initToken();
                // 部分打印机不支持推送服务
                if (ToastUtils.isPushSupported()) {
                    // Push debug logging follows AppConfig.isDebugMode, and the push service
                    // starts only when isPushSupported allows it.
                    JPushInterface.setDebugMode(AppConfig.isDebugMode);
                    JPushInterface.init(MyApplication.getInstance()); // 极光推送初始化
                }
            }
        });
    }

    /**
     * 全部退出
     */
    public void finishAllActivities() {
        // Closes every activity tracked by ActivityStack.
        ActivityStack.getInstance().finishAll();
    }

    public Activity getCurrentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }


    @Override
    public void onTerminate() {
        // Disconnects the printer before framework teardown; Android calls onTerminate only in
        // emulated processes, not on production devices.
        PrintManager.getInstance(MyApplication.this).disconnect("");
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
