/*
 * Lists the fonts the server offers and lets the user pick one; the chosen name goes out through
 * the static FontSelectListener and the screen closes. Without storage permission the screen
 * closes at once. Otherwise initView creates the font folder and wires the RecyclerView to a
 * FontShowAdapter built from fontList and downloadStatus. loadFontList then fills both from the
 * selTempFontAll reply. Each entry counts as downloaded when a file with its name already exists
 * in the font folder.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Adapter.BaseRecyclerViewAdapter;
import com.galmedex.label.Adapter.FontShowAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.MyDividerItemDecoration;
import com.galmedex.label.Utils.PermissionUtils;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.excel.FontShowModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFontActivity extends BaseActivity {
    @BindView(R.id.rv_f_font_show)
    RecyclerView rv_f_font_show;
    @BindView(R.id.tv_setting_back)
    TextView tv_setting_back;

    HttpManager httpClient;

    private FontShowAdapter fontAdapter;
    private List<FontShowModel> fontList;
    /**
     * Keyed by font file name: -1 marks a file already on disk and 0 one not yet downloaded. This
     * same map instance is handed to the adapter's constructor.
     */
    private Map<String, Integer> downloadStatus = new ArrayMap<>();
    /**
     * Public and static. A list tap is ignored unless it is set, so the caller must assign it
     * before opening this screen.
     */
    public static FontSelectListener fontListener;
    public interface FontSelectListener {
        void onFontSelected(String fontName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_font);
        ButterKnife.bind(this);
        // setListeners uses fontAdapter, which initView creates, so the two must run in this
        // order. Neither runs when permission is missing.
        if (!PermissionUtils.checkStorage(activityContext)) finish();
        else {
            initView();
            setListeners();
        }
    }

    protected void setListeners() {

        tv_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fontAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (fontListener != null) {
                    fontListener.onFontSelected(fontList.get(position).getName());
                    finish();
                }
            }
        });
    }

    protected void initView() {
        File file = new File(AppConfig.fontDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        httpClient = HttpManager.getInstance(activityContext);
        // Created once and later refilled in place, because this list object is the one handed to
        // the adapter.
        fontList = new ArrayList<>();
        fontAdapter = new FontShowAdapter(activityContext, fontList, downloadStatus);
        rv_f_font_show.setAdapter(fontAdapter);

        rv_f_font_show.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        rv_f_font_show.addItemDecoration(new MyDividerItemDecoration(activityContext, LinearLayoutManager.VERTICAL));
        ((SimpleItemAnimator) rv_f_font_show.getItemAnimator()).setSupportsChangeAnimations(false);

        loadFontList();
    }

    private void loadFontList() {
        final Dialog loadingDialog = DialogUtils.showLoading();
        HttpManager.getInstance(activityContext).request(AppConfig.serverUrl + "selTempFontAll", new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("content");
                    // A local list is built first and copied into the field only after every entry
                    // has parsed. A JSON error midway therefore leaves the shown list unchanged.
                    List<FontShowModel> fontList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        object = array.getJSONObject(i);

                        // A server fontName of "Arial" becomes "Arial.ttf". That name is used both
                        // for display and for the file check.
                        String fontName = object.getString("fontName") + ".ttf";
                        String fontUrl = object.getString("fontFileUrl");

                        // The file name is appended directly to AppConfig.fontDir to form the
                        // path.
                        boolean isDownloaded = new File(AppConfig.fontDir + fontName).exists();

                        if (isDownloaded) {
                            downloadStatus.put(fontName, -1);
                        } else {
                            downloadStatus.put(fontName, 0);
                        }

                        FontShowModel fontModel = new FontShowModel();
                        fontModel.setDownloaded(isDownloaded);
                        fontModel.setName(fontName);
                        fontModel.setPath(fontUrl);
                        fontList.add(fontModel);
                    }

                    SettingFontActivity.this.fontList.clear();
                    SettingFontActivity.this.fontList.addAll(fontList);
                    fontAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after a JSON error alike, so the loading dialog closes
                // in both cases. onFailure dismisses it separately.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }
        });
    }
}
