/*
 * Shows the signed-in user's cloud templates grouped by category, or a login form when no session
 * exists, on top of the shared TemplateFragment behaviour. initData picks the branch: the login
 * form prefills its fields from saved preferences, and a successful login goes through
 * handleLoginResult, which stores the returned template JSON and reveals the lists. The signed-in
 * branch reads the stored user JSON into selectNames and userTemplates. The stored user JSON is an
 * array of single-key objects, each mapping a category name to template IDs, and userTemplates
 * keeps one ID array per category in that order. loadTemplates, doDeleteTemplate and the menu
 * editor index or rewrite these arrays by category position, and they write changes back through
 * TemplateManager.
 */
package com.galmedex.label.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Activity.RegisterActivity;
import com.galmedex.label.Activity.TempMenuEditActivity;
import com.galmedex.label.Adapter.TemplateSelectAdapter;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ArrayJoiner;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.TemplateJsonUtil;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;
import com.galmedex.label.excel.TemplateSelectItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户云模板，包含登录功能
 */
public class TemplateUserCloudFragment extends TemplateFragment {
    /**
     * Stub for the login form, inflated only in the not-logged-in branch of initData.
     */
    @BindView(R.id.vs_f_temp_login)
    protected ViewStub vs_f_temp_login;

    /**
     * Stub for the empty-state prompt, inflated the first time loadTemplates finds no categories.
     */
    @BindView(R.id.vs_f_temp_prompt)
    protected ViewStub vs_f_temp_prompt;
    /**
     * Login container; it stays null when the fragment starts logged in, so handleLoginResult
     * checks it before hiding it.
     */
    View loginRootView = null;

    /**
     * Null until the prompt stub is inflated; loadTemplates uses that null to choose between
     * inflating the stub and showing it again.
     */
    TextView promptView;

    private String TAG = "TemplateUserCloudFragment";

    /**
     * Position i holds the template IDs of category i, in the order the categories appear in the
     * stored user JSON.
     */
    private List<String[]> userTemplates = new ArrayList<>();//用户模板ID数据

    /**
     * Sets up either the login form or the category data, then calls super.initData after both
     * branches so the base setup sees whatever selectNames this method set.
     */
    @Override
    protected void initData() {
        final LoginManager loginManager = LoginManager.getInstance(context);
        if (!loginManager.isLoggedIn()) {
            //未登录，显示登录界面
            vs_f_temp_login.inflate();
            final EditText accountEdit = rootView.findViewById(R.id.et_login_account_name);
            final EditText passwordEdit = rootView.findViewById(R.id.et_login_password);
            TextView loginPrompt = rootView.findViewById(R.id.tv_login_pro);
            loginRootView = rootView.findViewById(R.id.ll_login_root);
            // The brand name is only a default account; saved credentials below replace it.
            accountEdit.setText(AppConfig.brandName);
            // The prompt is three string resources with the brand name inserted between them.
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.login_prompt_dear_1))
                    .append(AppConfig.brandName)
                    .append(context.getString(R.string.login_prompt_dear_2))
                    .append(AppConfig.brandName)
                    .append(context.getString(R.string.login_prompt_dear_3));
            loginPrompt.setText(sb.toString());
            String accountName = AppPrefs.getStringPref(LoginManager.KEY_ACCOUNT_NAME, context);
            String password = AppPrefs.getStringPref(LoginManager.KEY_PASSWORD, context);
            // Both saved values must exist; otherwise the account keeps the brand-name default and
            // the password stays empty.
            if (accountName != null && password != null) {
                accountEdit.setText(accountName);
                passwordEdit.setText(password);
            }
            Button login_login = rootView.findViewById(R.id.btn_login_login);
            Button login_register = rootView.findViewById(R.id.btn_login_register);
            login_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到注册界面
                    RegisterActivity.setRegisterListener(new RegisterActivity.RegisteredListener() {
                        @Override
                        public void onRegistered(String name, String psw) {
                            accountEdit.setText(name);
                            passwordEdit.setText(psw);
                        }
                    });
                    Intent intent = new Intent(context, RegisterActivity.class);
                    startActivity(intent);
                }
            });
            login_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //点击登陆后获取两个输入框的内容
                        String accountName = accountEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        // Only credentials that pass checkCredentials reach the network; anything
                        // else just shows a toast.
                        if (loginManager.checkCredentials(accountName, password)) {
                            // The loading dialog is dismissed in onFinished, not in the success or
                            // failure branches.
                            final Dialog dialog = DialogUtils.showLoading();
                            loginManager.login(accountName, password, new LoginManager.LoginCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    handleLoginResult(result, loginRootView);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    ToastUtils.show(context, msg);
                                }

                                @Override
                                public void onFinished() {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            ToastUtils.show(context, context.getString(R.string.please_improve_the_parameters));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both lists stay hidden until handleLoginResult makes them visible.
            templateRecyclerView.setVisibility(View.GONE);
            selectRecyclerView.setVisibility(View.GONE);
        } else {
            String userTemplateJson = TemplateManager.getInstance(context).getUserTemplateJson();
            if (userTemplateJson != null && LoginManager.getInstance(context).isLoggedIn()) {
                String[] names = TemplateJsonUtil.splitJsonKeys(userTemplateJson);
                if (names != null) //null: json字符串不正确, fall through with no tabs
                selectNames = names;
            }
            // parseTemplates does nothing for a null store; malformed JSON is only logged.
            try {
                parseTemplates(userTemplateJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.initData();
    }

    /**
     * Shared by the login button and the LoginManager callback set in setBackListener. Each
     * template key is stored only if present, and a JSON error shows the raw result in a toast
     * before the visibility changes run, so the login form stays on screen.
     */
    private void handleLoginResult(String result, View loginRootView) {
        try {
            TemplateManager templateManager = TemplateManager.getInstance(context);
            JSONObject obj = new JSONObject(result);
            //解析成功,登陆成功
            if (obj.has("userTemp")) {
                String userTemplates = obj.getString("userTemp");
                templateManager.updateUserTemplates(userTemplates);
                LogUtils.log("userTemp:" + userTemplates);
            }
            if (obj.has("systemTemp")) {
                String systemTemplates = obj.getString("systemTemp");
                templateManager.updateSystemTemplates(systemTemplates);
                LogUtils.log("systemTemp:" + systemTemplates);
            }
            if (loginRootView != null) {
                loginRootView.setVisibility(View.GONE);
            }
            templateRecyclerView.setVisibility(View.VISIBLE);
            selectRecyclerView.setVisibility(View.VISIBLE);
            ToastUtils.show(context, context.getString(R.string.login_success));
        } catch (JSONException e) {
            ToastUtils.show(context, context.getString(R.string.json_error) + result);
            e.printStackTrace();
        }
    }

    /**
     * 解析json数据
     */
    private void parseTemplates(String json) throws JSONException {
        // A null json leaves the current userTemplates unchanged.
        if (json != null) {
            // Cleared before parsing so a reload replaces the categories instead of appending to
            // them.
            userTemplates.clear();
            JSONArray jsonArray = new JSONArray(json);
            // Example: [{"A":["1","2"]},{"B":["3"]}] yields userTemplates [["1","2"],["3"]], one
            // entry per key in array order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String category = keys.next();
                    JSONArray tempIdArray = jsonObject.getJSONArray(category);
                    String[] subArr = new String[tempIdArray.length()];
                    int k = 0;
                    for (int j = 0; j < tempIdArray.length(); j++) {
                        String tempId = tempIdArray.getString(j);
                        // org.json's getString renders a JSON null as the text "null", so such
                        // entries are skipped and no ID is stored for them.
                        if(tempId.equals("null")) {
                            continue;
                        }
                        subArr[k++] = tempId;
                    }
                    userTemplates.add(subArr);
                }
            }
        }
    }

    /**
     * Adds this fragment's listeners after the base ones: the edit entry that opens the menu
     * editor, a LoginManager result callback, and a handler for user templates delivered by the
     * repository.
     */
    @Override
    protected void setBackListener() {
        super.setBackListener();
        selectAdapter.setEditClickListener(new TemplateSelectAdapter.OnEditClickListener() {
            @Override
            public void onEditClick() {
                // A static save listener is set just before the editor starts and is cleared at
                // the end of onSave.
                TempMenuEditActivity.setSaveListener(new TempMenuEditActivity.MenuSaveListener() {
                    @Override
                    public void onSave(List<String> menus) {
                        String json = TemplateManager.getInstance(context).getUserTemplateJson();
                        try {
                            // Rebuilds the category list in the edited order. Existing categories
                            // keep their stored object and IDs, new names get an empty ID array,
                            // and stored categories absent from menus are dropped; for example,
                            // stored [{"A":["1"]},{"B":[]}] with menus ["B","C"] gives
                            // [{"B":[]},{"C":[]}].
                            final JSONArray newMenus = new JSONArray();
                            // With no stored categories yet, every saved menu is a new one.
                            JSONArray jsonArray = json == null ? new JSONArray() : new JSONArray(json);
                            for (int i = 0; i < menus.size(); i++) {
                                String item = menus.get(i);
                                //先遍历旧的，再看是否有添加的
                                boolean haveFlag = false;
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    Iterator<String> keys = jsonObject.keys();
                                    // Only the first key of each stored object is compared, which
                                    // matches the one-category-per-object layout.
                                    String key = keys.next();
                                    if(item.equals(key)) {
                                        haveFlag = true;
                                        newMenus.put(jsonObject);
                                        break;
                                    }
                                }
                                if(!haveFlag) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(item, new JSONArray());
                                    newMenus.put(jsonObject);
                                }
                            }
                            LogUtils.log(newMenus.toString());
                            final Dialog dialog = DialogUtils.showProgressIn(getActivity(), activity.getString(R.string.load_now));
                            // The local store is updated only when the server reply has code 200,
                            // so a rejected update keeps the old categories.
                            templateRepository.updateUserCategory(newMenus.toString(), new TemplateManager.TemplateResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        dialog.dismiss();
                                        JSONObject jsonObject = new JSONObject(result);
                                        if(jsonObject.has("code")) {
                                            int code = jsonObject.getInt("code");
                                            if(code == 200) {
                                                //成功了
                                                templateRepository.updateUserTemplates(newMenus.toString());
                                                ToastUtils.show(context, "成功");
                                            } else {
                                                ToastUtils.show(context, "失败");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.show(context, "失败");
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtils.show(context, "失败");
                                    dialog.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared as soon as the request has been started; the request callback
                        // keeps its own references and does not need the listener.
                        TempMenuEditActivity.setSaveListener(null);
                    }
                });
                Intent intent = new Intent(context, TempMenuEditActivity.class);
                startActivity(intent);
            }
        });
        // Login results delivered through LoginManager's stored callback also end in
        // handleLoginResult; failures are ignored here.
        LoginManager.getInstance(context).setCallback(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                handleLoginResult(result, loginRootView);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinished() {
            }
        });
        // For a fresh category list, the select items, userTemplates and groups are rebuilt in
        // that order before refreshing, so all of them index the same categories.
        templateRepository.setUserListener(new TemplateManager.UserTemplateListener() {
            @Override
            public void onUserTemplatesLoaded(String[] menus, String userTemplate) {
                try {
                    selectNames = menus;
                    buildSelectItems();
                    parseTemplates(userTemplate);
                    initTemplateGroups();
                    refreshTemplates();
                    ArrayJoiner.join(selectNames);
                    selectAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no categories it shows the empty prompt instead. Otherwise it loads each category on
     * the app executor, parsing a cached response for the same URL first and posting the IDs to
     * selectTempMsg only when the cache is missing or fails to parse.
     */
    @Override
    protected void loadTemplates(final boolean showLoadingPrompt) {
        if (selectNames != null && selectNames.length > 0) {
            if (promptView != null) {
                promptView.setVisibility(View.GONE);
            }
            if (showLoadingPrompt) {
                ToastUtils.show(context, context.getString(R.string.loading_user_cloud_template));
            }
            // The latch is sized to the category count, and each path through the loop counts it
            // down once.
            final CountDownLatch latch = new CountDownLatch(selectNames.length);
            if (selectNames != null && selectNames.length > 0) {
                MyApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < selectNames.length; i++) {
                            // If no IDs were parsed, every category just counts down without
                            // loading.
                            if (userTemplates != null && userTemplates.size() > 0) {
                                try {
                                    // Category i reads its IDs from userTemplates at the same
                                    // position.
                                    String templateIds = ArrayJoiner.join(userTemplates.get(i));
                                    // An empty join means the category has no IDs, so no cache
                                    // lookup or request is made.
                                    if (templateIds.equals("")) {
                                        latch.countDown();
                                        continue;
                                    }
                                    // The query-string URL serves only as the cache key; the
                                    // request itself sends tempIds in a JSON body to the bare
                                    // endpoint.
                                    final String url = AppConfig.serverUrl + "selectTempMsg?tempIds=" + templateIds;
                                    String tempString = AppPrefs.getTempString(url, context);
                                    if (tempString != null) {
                                        try {
                                            JSONArray array = new JSONArray(tempString);
                                            // The cached path passes false as the last argument,
                                            // where the network path passes showLoadingPrompt.
                                            parseTemplatesNotify(array, i, TempTranModel.TYPE_TEXT, false);
                                            latch.countDown();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.log("我在处理本地缓存时出现错误，联网继续请求！");
                                        }
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("tempIds", templateIds);
                                    // index captures i for the asynchronous callback.
                                    final int index = i;
                                    HttpManager.getInstance(context).request(AppConfig.serverUrl + "selectTempMsg", jsonObject,
                                            new HttpManager.RequestCallback() {
                                                @Override
                                                public void onSuccess(String str) {
                                                    try {
                                                        latch.countDown();
                                                        LogUtils.log("我进行联网请求用户模板");
                                                        JSONObject response = new JSONObject(str);
                                                        // A non-200 reply caches an empty string; on the
                                                        // next load new JSONArray("") throws, so the cache
                                                        // is skipped and the request is made again.
                                                        if (response.getInt("code") != 200) {
                                                            AppPrefs.putTempString(url, "", context);
                                                        } else {
                                                            JSONArray content = response.getJSONArray("content");
                                                            AppPrefs.putTempString(url, content.toString(), context);
                                                            parseTemplatesNotify(content, index, TempTranModel.TYPE_TEXT, showLoadingPrompt);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure() {
                                                    latch.countDown();
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    latch.countDown();
                                }

                            } else {
                                latch.countDown();
                            }
                        }
                    }
                });
            }
        } else {
            // The stub is inflated only once; later calls just make the prompt visible again.
            if (promptView == null) {
                vs_f_temp_prompt.inflate();
                promptView = rootView.findViewById(R.id.text_view);
                promptView.setText(context.getString(R.string.current_no_temple));
            } else {
                promptView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds an edit entry after the base items, so the last select item is the edit entry.
     */
    @Override
    protected void buildSelectItems() {
        super.buildSelectItems();
        TemplateSelectItem item = new TemplateSelectItem();
        item.setText(context.getString(R.string.edit));
        selectItems.add(item);
    }

    /**
     * Deletion needs confirmation; only the positive button calls doDeleteTemplate.
     */
    @Override
    protected void deleteTemplate(final int position) {
        new AlertDialog.Builder(context)
                .setMessage(getString(R.string.delete_file_prompt))
                .setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doDeleteTemplate(position);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        })
                .setTitle(getString(R.string.prompt))
                .show();
    }

    /**
     * A position outside currentTemplates does nothing. userTemplates, selectItems and
     * templateGroups must all use selectedIndex for the same category.
     */
    private void doDeleteTemplate(final int position) {
        if (position >= 0 && position < currentTemplates.size()) {
            // The ID and category are read before the asynchronous delete, so the callback works
            // on the values that were selected when it started.
            final String tempId = userTemplates.get(selectedIndex)[position];
            final String category = selectItems.get(selectedIndex).getText();
            final Dialog dialog = DialogUtils.showLoading();
            templateRepository.deleteUserTemplate(tempId, category, new TemplateManager.TemplateDeleteCallback() {
                @Override
                public void onSuccess() {
                    // The local ID array is rebuilt without the deleted slot; for example, [a,b,c]
                    // at position 1 becomes [a,c].
                    String[] oldArr = userTemplates.get(selectedIndex);
                    String[] newArr = new String[oldArr.length - 1];
                    int k = 0;
                    for (int j = 0; j < oldArr.length; j++) {
                        if (j != position) {
                            newArr[k++] = oldArr[j];
                        }
                    }
                    userTemplates.set(selectedIndex, newArr);
                    String json = templateRepository.getUserTemplateJson();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // The label lets the first matching ID end both loops; the stored JSON,
                        // currentTemplates and the group change only when a match is found.
                        outer:
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.has(category)) {
                                JSONArray tempIdArray = jsonObject.getJSONArray(category);
                                for (int j = 0; j < tempIdArray.length(); j++) {
                                    String id = tempIdArray.getString(j);
                                    if (tempId.equals(id)) {
                                        tempIdArray.remove(j);
                                        jsonObject.put(category, tempIdArray);
                                        jsonArray.put(i, jsonObject);
                                        templateRepository.setUserTemplateJson(jsonArray.toString());
                                        currentTemplates.remove(position);
                                        templateGroups.get(selectedIndex).remove(position);
                                        templateAdapter.notifyDataSetChanged();
                                        break outer;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog and success toast still run if the JSON update threw, because the
                    // catch only logs.
                    dialog.dismiss();
                    ToastUtils.show(context, context.getString(R.string.delete_success));
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                    ToastUtils.show(context, context.getString(R.string.delete_failure));
                }
            });
        }
    }
}
