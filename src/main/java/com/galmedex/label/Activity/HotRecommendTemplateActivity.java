/*
 * Shows the server's hot templates in a two-column grid and opens a chosen one in
 * PrintfEditActivity. The adapter is built over the still-empty templates list before the request,
 * so setupListeners can attach the item listener at once and the grid fills when the response
 * arrives. A click takes the template text from preferences, or fetches it and stores it there,
 * then caches the model in ObjectCache and passes its key to the editor. The go-to-main text opens
 * MainActivity and closes this screen.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Adapter.HotRecommendTemplateAdapter;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.DividerGridItemDecoration;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotRecommendTemplateActivity extends BaseActivity {


    @BindView(R.id.rl_hot_recommend_show)
    RecyclerView rl_hot_recommend_show;

    @BindView(R.id.tv_hot_recommend_go_to_main)
    TextView tv_hot_recommend_go_to_main;

    /**
     * Shared with the adapter; the response replaces its contents in place, so the adapter keeps
     * pointing at the same list.
     */
    private List<TempTranModel> templates;
    private HotRecommendTemplateAdapter adapter;

    public HotRecommendTemplateActivity() {
        // Created here, before onCreate, so loadHotTemplates can hand it to the adapter.
        this.templates = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);
        ButterKnife.bind(this);

        loadHotTemplates();
        setupListeners();
    }

    private void loadHotTemplates() {
        // The adapter must exist before setupListeners runs, which is why the grid is set up
        // before the request is sent.
        adapter = new HotRecommendTemplateAdapter(activityContext, templates);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activityContext, 2);
        rl_hot_recommend_show.setLayoutManager(gridLayoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(activityContext);
        rl_hot_recommend_show.addItemDecoration(divider);
        rl_hot_recommend_show.setAdapter(adapter);

        ToastUtils.show(activityContext, activityContext.getString(R.string.load_now));

        String url = AppConfig.serverUrl + "showHotTemp";
        HttpManager.getInstance(activityContext).request(url, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A response without code, with a code other than 200, or with any malformed
                    // item changes nothing and shows no error, leaving the loading toast as the
                    // only feedback.
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        if (code == 200) {
                            JSONArray content = object.getJSONArray("content");
                            // Items collect in a local list and replace templates only after every
                            // one has parsed, so one bad item discards the whole batch.
                            List<TempTranModel> tempTranModels = new ArrayList<>();
                            for (int i = 0; i < content.length(); i++) {
                                JSONObject itemObj = content.getJSONObject(i);
                                String templateName = itemObj.getString("templateName");
                                int templateWidth = itemObj.getInt("templateWidth");
                                int templateHeight = itemObj.getInt("templateHeight");
                                String templateUrl = itemObj.getString("templateUrl");
                                String templateImage = itemObj.getString("templateImage");

                                TempTranModel model = new TempTranModel();
                                // templateUrl serves as both path and key; the path is later
                                // joined to serverUrl to fetch the text, and the key is what the
                                // editor receives.
                                model.setPath(templateUrl);
                                model.setKey(templateUrl);
                                model.setName(templateName);
                                model.setWidth(templateWidth);
                                model.setHeight(templateHeight);
                                model.setLabelViewBack(templateImage);
                                // Every hot template is marked TYPE_QRCODE.
                                model.setType(TempTranModel.TYPE_QRCODE);

                                tempTranModels.add(model);
                            }

                            templates.clear();
                            templates.addAll(tempTranModels);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void setupListeners() {
        tv_hot_recommend_go_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        adapter.setItemClickListener(new HotRecommendTemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                TempTranModel model = templates.get(index);
                // The full URL is also the preferences key for the text; since key equals path
                // here, it matches the serverUrl plus key lookup in FastPrintLabelActivity's
                // restore.
                String url = AppConfig.serverUrl + model.getPath();
                String cachedText = AppPrefs.getTempString(url, activityContext);
                if (cachedText == null) {
                    // The progress dialog is dismissed on both outcomes; on failure nothing else
                    // happens.
                    final Dialog dialog = DialogUtils.showProgress(getString(R.string.loading_template));
                    TemplateManager templateManager = TemplateManager.getInstance(MyApplication.getInstance());
                    templateManager.fetchNetworkTemplates(url, new TemplateManager.TemplateFetchCallback() {
                        @Override
                        public void onSuccess(String text) {
                            dialog.dismiss();
                            // Storing the text lets a later click on the same item skip the
                            // network.
                            AppPrefs.putTempString(url, text, activityContext);
                            model.setText(text);
                            // The text is set before caching so the cached model is complete when
                            // the editor opens.
                            ObjectCache.cacheTemplate(model);

                            Intent intent = new Intent(activityContext, PrintfEditActivity.class);
                            intent.putExtra("key", model.getKey());
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Same steps as after a fetch, without the dialog.
                    model.setText(cachedText);
                    ObjectCache.cacheTemplate(model);

                    Intent intent = new Intent(activityContext, PrintfEditActivity.class);
                    intent.putExtra("key", model.getKey());
                    startActivity(intent);
                }
            }
        });
    }
}
