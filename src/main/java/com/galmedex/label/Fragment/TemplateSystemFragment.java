/*
 * Shows system templates grouped by name, with the delete button hidden. Group names come from the
 * keys of the system template JSON, and parseTemplates turns that JSON into templateIdGroups, one
 * id array per key. loadTemplates works through the groups on the app executor. For each group it
 * uses a cached response stored in AppPrefs under the request URL, or else posts the joined ids to
 * selectTempMsg and caches the returned "content" array. When templateRepository reports new
 * system templates, the listener replaces the names and groups and refreshes the list.
 */
package com.galmedex.label.Fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ArrayJoiner;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSystemFragment extends TemplateFragment {
    private String tag="TemplateSystemFragment";
    /**
     * This stub is inflated only the first time there is nothing to show.
     */
    @BindView(R.id.vs_f_temp_prompt)
    protected ViewStub vs_f_temp_prompt;


    /**
     * loadTemplates reads group i from this list at the same index as selectNames[i].
     */
    private List<String[]> templateIdGroups = new ArrayList<>();
    /**
     * Stays null until the stub is inflated, so it also tells whether inflation has already
     * happened.
     */
    TextView emptyPromptView;


    @Override
    protected void setBackListener() {
        super.setBackListener();
        templateRepository.setSystemListener(new TemplateManager.SystemTemplateListener() {
            @Override
            public void onSystemTemplatesLoaded(String[] systemTemplateNames,String json) {
                try {
                    // The names and select items change before parsing. A JSONException thrown
                    // there skips the group rebuild and the refresh but keeps the new names.
                    selectNames =systemTemplateNames;
                    buildSelectItems();
                    parseTemplates(json);

                    initTemplateGroups();

                    refreshTemplates();


                    if (AppConfig.isDebugMode) {
                        LogUtils.log("我看看templatesArray变了没有" + ArrayJoiner.join(selectNames));
                    }
                    selectAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Expects an array of objects, each key mapping to an array of strings. For example,
     * [{"A":["1","2"]},{"B":[]}] yields the groups ["1","2"] and [].
     */
    private void parseTemplates(String json) throws JSONException {
        // A null json leaves templateIdGroups as it was.
        if (json!=null){

            JSONArray templatesArray = new JSONArray(json);
            // The list is cleared only after the outer array has parsed, so malformed top-level
            // JSON keeps the old groups. An error partway through leaves a partial list.
            templateIdGroups.clear();

            for (int i = 0; i < templatesArray.length(); i++) {
                JSONObject templateObject = templatesArray.getJSONObject(i);
                Iterator<String> keys = templateObject.keys();


                // Each key adds its own group, so one object with two keys gives two groups.
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray valueArray = templateObject.getJSONArray(key);

                    String[] stringArray = new String[valueArray.length()];
                    for (int j = 0; j < valueArray.length(); j++) {
                        stringArray[j] = valueArray.getString(j);

                    }
                    templateIdGroups.add(stringArray);

                }
            }

        }
    }

    @Override
    protected void initData() {
        // Names come from the cached JSON's keys when it exists. If that yields null, the static
        // default names are used instead.
        String json = TemplateManager.getInstance(context).getSystemTemplateJson();
        if (json !=null){
            selectNames=TemplateJsonUtil.splitJsonKeys(json);
        }
        if (selectNames==null){
            selectNames = TemplateManager.systemTemplateNames;

        }
        try {
            // A parse error is only printed, and initialisation goes on with the groups as they
            // were.
            parseTemplates(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.initData();
        // This runs after super.initData(), so it acts on the adapter as the base setup left it.
        templateAdapter.setShowDeleteButton(false);




    }


    @Override
    protected void loadTemplates(boolean showToast) {
        // With no id groups or no names, only the empty prompt is shown and no loading starts.
        if (templateIdGroups==null||templateIdGroups.size()<=0||selectNames==null||selectNames.length<=0){
            if (emptyPromptView==null){
                // The first empty case inflates the stub and sets its text. Later empty cases only
                // make it visible again.
                vs_f_temp_prompt.inflate();
                emptyPromptView = rootView.findViewById(R.id.text_view);
                emptyPromptView.setText(context.getString(R.string.current_no_temple));
            }else    emptyPromptView.setVisibility(View.VISIBLE);

            return;
        }
        if (emptyPromptView!=null){
            emptyPromptView.setVisibility(View.GONE);
        }

        // One count per group name. It is counted down on an empty id list, on a cache hit and on
        // network success, but not on failure or exception.
        final CountDownLatch latch = new CountDownLatch(selectNames.length);
        if (showToast){
            ToastUtils.showLoading(context,context.getString(R.string.loading_system_cloud_template));
        }

        // 异步请求所有目录中的模板
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads templateIdGroups by the same index. An index past its end throws inside the
                // try, and only that group is skipped.
                for (int i = 0; i < selectNames.length; i++) {
                    try {
                        String templateIds =ArrayJoiner.join(templateIdGroups.get(i));
                        // A group whose ids join to an empty string is skipped without any
                        // request.
                        if (templateIds.equals("")){
                            latch.countDown();
                            continue;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tempIds",templateIds);
                        // The URL, ids included, serves only as the cache key. The request itself
                        // posts jsonObject to selectTempMsg, so each id set has its own cache
                        // entry.
                        final String url=AppConfig.serverUrl + "selectTempMsg?tempIds="+templateIds;
                        String cachedJson= AppPrefs.getTempString(url,context);
                        final int index = i;
                        // 优先使用本地缓存
                        if (cachedJson!=null){
                            try {
                                JSONArray valueArray = new JSONArray(cachedJson);
                                parseTemplatesNotify(valueArray,index, TempTranModel.TYPE_IMAGE,showToast);
                                latch.countDown();
                                continue;

                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtils.log("我在处理本地缓存时出现错误，联网继续请求！");
                            }
                        }
                        HttpManager.getInstance(context).request(AppConfig.serverUrl + "selectTempMsg", jsonObject, new HttpManager.RequestCallback() {
                            @Override
                            public void onSuccess(String newJson) {
                                // The count is decreased before parsing, so a malformed response
                                // still counts this group as done.
                                latch.countDown();
                                LogUtils.log("我进行联网请求系统板");
                                try {
                                    JSONObject jsonObject = new JSONObject(newJson);
                                    JSONArray valueArray =jsonObject.getJSONArray("content");
                                    // The "content" array is stored under the URL, so the next
                                    // load of this id set takes the cache path.
                                    AppPrefs.putTempString(url,valueArray.toString(),context);
                                    parseTemplates(valueArray,index, TempTranModel.TYPE_IMAGE);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // A failed request leaves this group unloaded, with no toast and no
                            // latch count.
                            @Override
                            public void onFailure() {

                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();

                    }



                }
            }
        });




    }





}
