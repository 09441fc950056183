/*
 * Keeps the app-wide template state: the user and system category names parsed from server JSON,
 * that JSON cached in AppPrefs, and HttpManager requests that fetch, upload, delete and report
 * templates. getInstance must be called first, because it stores the application context that each
 * preference write and request uses and reloads the cached JSON. updateUserTemplates and
 * updateSystemTemplates turn a JSON array into name arrays held in static fields, notify the
 * matching listener, and persist the JSON when it has changed. loadLocalLabels reads saved label
 * files on the application executor and returns them as TempTranModel items.
 */
package com.galmedex.label.common;

import android.content.Context;
import android.util.Log;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ArrayJoiner;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.excel.TempTranModel;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateManager {

    /**
     * Preference keys under which the last user and system template JSON are cached; getInstance
     * reads them back.
     */
    private static String userTempKey = "userTempJson";
    private static String systemTempKey = "systemTempJson";

    /**
     * Resolved once, when the class is loaded, so these strings keep the language that was in
     * effect at that moment.
     */
    public static String jewelleryTemplate = ToastUtils.getString(R.string.jewellery_template);
    public static String priceTemplate = ToastUtils.getString(R.string.price_template);
    public static String doublePaperTemplate = ToastUtils.getString(R.string.double_paper_template);

    /**
     * Shared by all callers. updateUserTemplates replaces the first two together, and
     * systemTemplateNames stays empty until updateSystemTemplates finds at least one key.
     */
    public static String[] saveFolderNames = new String[]{"","","","","",""};
    public static String[] userTemplateNames = new String[]{"","","","","",""};
    public static String[] systemTemplateNames = new String[]{};

    private String logTag = "TemplateManager";
    /**
     * Cleared while an upload is in flight and set again in both upload callbacks, so only one
     * upload runs at a time.
     */
    private boolean uploadReady = true;
    private boolean initialized = false;
    private boolean syncing = false;

    private String userTemplateJson = null;
    private String systemTemplateJson = null;

    private SystemTemplateListener systemListener = null;
    private UserTemplateListener userListener = null;

    public interface UserTemplateListener{
        void onUserTemplatesLoaded(String[] names, String json);
    }

    public interface SystemTemplateListener{
        void onSystemTemplatesLoaded(String[] names, String json);
    }

    public String getUserTemplateJson() {
        return userTemplateJson;
    }

    public String getSystemTemplateJson() {
        return systemTemplateJson;
    }

    private TemplateManager(){}

    public void setSystemListener(SystemTemplateListener systemListener) {
        this.systemListener = systemListener;
    }

    public void setUserListener(UserTemplateListener userListener) {
        this.userListener = userListener;
    }

    /**
     * Writes the preference on every call, unlike the update methods, which skip the write when
     * the JSON is unchanged; it needs the context stored by getInstance.
     */
    public void setUserTemplateJson(String userTemplateJson) {
        this.userTemplateJson = userTemplateJson;
        AppPrefs.putTempString(userTempKey,this.userTemplateJson,context);
    }

    /**
     * Expects an array of objects. Every key of every object becomes a name, in iteration order,
     * with duplicates kept: [{"Food":1},{"Drink":2,"Tea":3}] gives Food, Drink, Tea. An empty
     * array, or objects with no keys, changes nothing and notifies no one. Malformed JSON or a
     * non-object element is logged and also changes nothing.
     */
    public void updateUserTemplates(String json){
        try {
            JSONArray array = new JSONArray(json);
            List<String> tempList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    tempList.add(key);
                }
            }
            if (tempList.size() > 0){
                // The same array is stored in both static fields, so an element changed through
                // one name shows through the other.
                String[] arr = tempList.toArray(new String[0]);
                if (AppConfig.isDebugMode) {
                    String result = ArrayJoiner.join(arr);
                    Log.e(logTag, "我是用户保存的数组" + result);
                }
                // The save folders follow the user's categories, so save-as, a plain save and the saved tab agree.
                saveFolderNames = userTemplateNames = arr;

                // The listener receives the new names before the JSON is persisted.
                if (userListener != null){
                    userListener.onUserTemplatesLoaded(arr,json);
                }

                // Comparing with the cached copy avoids a preference write when the same JSON
                // arrives again.
                if (json != null && !json.equals(userTemplateJson)) {
                    userTemplateJson = json;
                    AppPrefs.putTempString(userTempKey,userTemplateJson,context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same parsing and rules as updateUserTemplates, but replaces only
     * systemTemplateNames and leaves the save folders alone.
     */
    public void updateSystemTemplates(String json){
        try {
            JSONArray array = new JSONArray(json);
            List<String> tempList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    tempList.add(key);
                }
            }
            if (tempList.size() > 0){
                String[] arr = tempList.toArray(new String[0]);
                systemTemplateNames = arr;
                if (systemListener != null){
                    systemListener.onSystemTemplatesLoaded(systemTemplateNames,json);
                }

                if (json != null && !json.equals(systemTemplateJson)) {
                    systemTemplateJson = json;
                    AppPrefs.putTempString(systemTempKey,systemTemplateJson,context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder{
        private static TemplateManager instance = new TemplateManager();
    }

    Context context = null;
    MyApplication app = MyApplication.getInstance();
    /**
     * The holder class creates the instance on first use. Only the first call stores a context and
     * reloads the cached JSON strings; they are not parsed into names here, so the name arrays
     * keep their values until an update method runs.
     */
    public static TemplateManager getInstance(Context context){

        if (InstanceHolder.instance.context == null){
            InstanceHolder.instance.context = context.getApplicationContext();

            InstanceHolder.instance.userTemplateJson = AppPrefs.getTempString(userTempKey,context);
            InstanceHolder.instance.systemTemplateJson = AppPrefs.getTempString(systemTempKey,context);

        }

        return InstanceHolder.instance;
    }

    /**
     * 获取本地标签，同时选择内存里的
     * @param path 路径
     * @param callback 回调
     * @param selection 选择哪些标签
     */
    public void loadLocalLabels(final String path, final LabelsLoadedCallback callback, final List<String> selection){
        // The work runs on the application executor, so the callback is invoked from there rather
        // than from this call, and selection is read later, while the files are scanned.
        app.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(path);
                // A missing folder is created, so a first visit yields an empty list rather than
                // an error; if listing still returns null, the callback gets the empty list.
                if (!dir.exists()){
                    dir.mkdirs();
                }

                File[] files = new File(path).listFiles();
                List<TempTranModel> labels = new ArrayList<>();

                if (files == null){
                    callback.onLabelsLoaded(labels);
                    return;
                }

                for (File file : files) {
                    // 判断是文件还是文件夹
                    if (file.isFile() && file.exists()) { // 判断文件是否存在
                        try {
                            String str = FileUtils.readFileToString(file, "utf8");
                            String key = file.getAbsolutePath();
                            // The absolute path serves as the item's key, and selection is matched
                            // against it, so callers must pass absolute paths.
                            TempTranModel item = new TempTranModel(key,str);
                            try {
                                JSONObject object = new JSONObject(str);
                                // A label saved without a picture has no preview; the list draws it from its JSON.
                                String viewBack = object.optString("labelViewBack", null);
                                // getString and getInt throw when labelName, width or height is
                                // missing. In that case none of the setters run, yet the item is
                                // still added with only its key and raw text.
                                String name = object.getString("labelName");
                                Integer width = object.getInt("width");
                                Integer height = object.getInt("height");
                                item.setLabelViewBack(viewBack);
                                item.setHeight(height);
                                item.setWidth(width);
                                item.setName(name);
                                item.setPath(key);
                                item.setKey(key);
                                item.setType(TempTranModel.TYPE_LINE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //如果已经是选中的，标记为选中
                            if (selection.contains(key)){
                                item.setSelected(true);
                                ObjectCache.cacheTemplate(item);
                            }

                            labels.add(item);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callback.onLabelsLoaded(labels);
            }
        });
    }

    public void fetchNetworkTemplates(final String url, final TemplateFetchCallback callback){
        HttpManager.getInstance(context).request(url, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String data) {

                try {
                    // The body is parsed only to check that it is a JSON object. The callback
                    // receives the original string, and a body that does not parse is reported as
                    // a failure.
                    JSONObject object = new JSONObject(data);
                    if (callback != null){
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.e(logTag,"网络数据出错");

                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
            @Override
            public void onFailure() {
                if (callback != null){
                    callback.onFailure();
                }
            }
        });
    }

    public void deleteUserTemplate(final String tempId, final String tempType, final TemplateDeleteCallback callback){
        // Without a login only a toast is shown, and the callback is never called.
        if (!LoginManager.getInstance(context).isLoggedIn()){
            ToastUtils.showToast(context, context.getString(R.string.please_login));
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("tempId",tempId);
                object.put("tempType",tempType);

                HttpManager.getInstance(context).request(AppConfig.serverUrl + "/deleteUserTemplate", object, new HttpManager.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {

                        try {
                            JSONObject object = new JSONObject(data);
                            // Only a body with code 200 counts as success; any other code, a
                            // missing code or an unparsable body falls through to onFailure.
                            if (object.has("code") && object.getInt("code") == 200){
                                if (callback != null){
                                    callback.onSuccess();
                                }
                                return;
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        if (callback != null){
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null){
                            callback.onFailure();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void uploadUserTemplate(String path, String cate, final TemplateFetchCallback callback){
        // A call made while another upload is pending is dropped without calling its callback.
        if (uploadReady){
            uploadReady = false;
            HttpManager.getInstance(context).uploadFile(AppConfig.serverUrl + "addTemplate.user", cate, "tempFile", path, new HttpManager.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    uploadReady = true;
                    if (callback != null){
                        callback.onSuccess(data);
                    }

                }

                @Override
                public void onFailure() {
                    uploadReady = true;
                    if (callback != null){
                        callback.onFailure();
                    }
                }
            });
        }
    }

    /**
     * callback is used without a null check, so callers must supply one.
     */
    public void updateUserCategory(String cate, final TemplateResultCallback callback){
        try{
            JSONObject object = new JSONObject();
            object.put("tempCate",cate);
            HttpManager.getInstance(context).request(AppConfig.serverUrl + "updateUserCateTemp", object, new HttpManager.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportTemplateClick(String id, final TemplateClickCallback callback){
        try {
            JSONObject object = new JSONObject();
            object.put("tempId",id);
            HttpManager.getInstance(context).request(AppConfig.serverUrl + "addUpClickData", object, new HttpManager.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    // In both branches onFinish is called before the outcome method.
                    if (callback != null){
                        callback.onFinish();
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null){
                        callback.onFinish();
                        callback.onFailure();
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public interface LabelsLoadedCallback{
        void onLabelsLoaded(List<TempTranModel> list);
    }

    public interface TemplateFetchCallback{
        void onSuccess(String data);
        void onFailure();
    }

    public interface TemplateResultCallback{
        void onSuccess(String data);
        void onFailure();
    }

    public interface TemplateClickCallback{
        void onSuccess(String data);
        void onFailure();
        void onFinish();
    }

    public interface TemplateDeleteCallback{
        void onSuccess();
        void onFailure();
    }

}
