/*
 * Base screen for picking label templates, with a list of tabs and the templates of the selected
 * tab. Subclasses supply selectNames and loadTemplates; initData builds the tab items, one empty
 * template list per tab and both adapters, then asks for a load. Parsed server rows go through
 * parseTemplatesNotify to updateTemplates, which stores them in that tab's list on the UI thread
 * and copies them into currentTemplates only for the selected tab. currentTemplates is the one
 * list the template adapter holds, so it is always cleared and refilled, never replaced; tab
 * clicks refill it from templateGroups.
 */
package com.galmedex.label.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmedex.label.Activity.TemplateActivity;
import com.galmedex.label.Adapter.TemplateAdapter;
import com.galmedex.label.Adapter.TemplateSelectAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;
import com.galmedex.label.excel.TemplateSelectItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TemplateFragment extends BaseFragment {

    protected RecyclerView selectRecyclerView;
    protected RecyclerView templateRecyclerView;

    protected TemplateAdapter templateAdapter = null;
    protected TemplateSelectAdapter selectAdapter = null;

    // 当前 tab 的数据
    protected List<TempTranModel> currentTemplates = new ArrayList<>();
    // 各 tab 的数据
    protected List<List<TempTranModel>> templateGroups;
    /**
     * Tab entries shown by the select adapter; rebuilt in place by buildSelectItems so the adapter
     * keeps the same list.
     */
    protected List<TemplateSelectItem> selectItems = new ArrayList<>();

    /**
     * Tab titles that subclasses set before initData; when null, no tabs and no template groups
     * are built.
     */
    protected String[] selectNames = null;

    /**
     * Index of the highlighted tab in both selectItems and templateGroups; reset to 0 when the
     * tabs are rebuilt.
     */
    protected int selectedIndex;

    protected TemplateActivity activity;

    protected TemplateManager templateRepository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a TemplateActivity; any other host makes it throw
        // ClassCastException.
        activity = (TemplateActivity) context;
    }

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.temp_system_fragment, null,
                false);

    }


    @Override
    protected void findViews() {
        super.findViews();

        templateRecyclerView = rootView.findViewById(R.id.rlv_template);
        selectRecyclerView = rootView.findViewById(R.id.rv_f_temp_select);
    }

    @Override
    protected void initData() {
        super.initData();

        templateRepository = TemplateManager.getInstance(context);
        // Tabs come first so selectedIndex is set before the template list and its first load.
        initSelectList();
        initTemplateList();
    }

    protected void initTemplateList() {
        // Groups must exist before loading, since updateTemplates writes into the group at the
        // given position.
        initTemplateGroups();
        templateRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps this list instance; later updates change its contents and then notify.
        templateAdapter = new TemplateAdapter(context, currentTemplates);
        templateRecyclerView.setAdapter(templateAdapter);
        refreshTemplates();
    }


    /**
     * 加载模板数据（由子类实现具体过程）
     */
    protected void refreshTemplates() {
        loadTemplates(true);
    }

    /**
     * 加载模板数据（子类实现）
     */
    protected abstract void loadTemplates(boolean showToast);

    protected void initSelectList() {

        buildSelectItems();

        selectRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        selectAdapter = new TemplateSelectAdapter(context, selectItems);
        selectRecyclerView.setAdapter(selectAdapter);
    }

    protected void buildSelectItems() {
        if (selectNames != null) {
            selectItems.clear();
            for (int i = 0; i < selectNames.length; i++) {
                TemplateSelectItem item;
                // The first tab starts selected: names A and B give A selected, B not, and
                // selectedIndex 0.
                if (i == 0) {
                    selectedIndex = i;
                    item = new TemplateSelectItem(selectNames[i], true);
                } else
                    item = new TemplateSelectItem(selectNames[i], false);
                selectItems.add(item);
            }
        }
    }

    protected void deleteTemplate(int position) {

    }


    /**
     * Replaces the stored list of one tab, on the UI thread. Only the selected tab also refreshes
     * the visible list. Other tabs show their data when their tab is clicked.
     */
    protected void updateTemplates(final List<TempTranModel> templates, final int position) {

        // Posting here lets callers on any thread use this method, as the lists and adapter are
        // touched only on the UI thread.
        ToastUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // position must be a valid tab index, or get throws IndexOutOfBoundsException.
                List<TempTranModel> data = templateGroups.get(position);
                data.clear();
                data.addAll(templates);

                if (position == selectedIndex) {
                    currentTemplates.clear();
                    currentTemplates.addAll(data);
                    templateAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 解析模板接口数据
     */
    protected void parseTemplates(JSONArray rows, int position, int type) throws JSONException {
        // 默认通知
        parseTemplatesNotify(rows, position, type, true);
    }

    protected void parseTemplatesNotify(JSONArray rows, int position, int type, boolean notify) throws JSONException {
        List<TempTranModel> data = new ArrayList<>();

        // Each row needs all six keys with fitting types; a missing or mistyped key throws
        // JSONException, and then nothing from this call reaches the lists.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject obj = rows.getJSONObject(i);

            Long id = obj.getLong("id");
            String templateName = obj.getString("templateName");
            int templateWidth = obj.getInt("templateWidth");
            int templateHeight = obj.getInt("templateHeight");
            String templateUrl = obj.getString("templateUrl");
            String templateImage = obj.getString("templateImage");

            TempTranModel model = new TempTranModel();
            model.setPath(templateUrl);
            // The URL also serves as the model's key.
            model.setKey(templateUrl);
            model.setName(templateName);
            model.setWidth(templateWidth);
            model.setHeight(templateHeight);
            model.setLabelViewBack(templateImage);
            model.setType(type);
            model.setId(id);

            data.add(model);
        }


        if (notify) {
            // The count shown is the number of rows received, e.g. 12 rows gives the update
            // message, then 12, then the unit text.
            ToastUtils.showToast(context, context.getString(R.string.update_temp) + rows.length()+context.getString(R.string.zhang));
        }
        updateTemplates(data, position);
    }


    protected void initTemplateGroups() {
        if (selectNames != null) {
            templateGroups = new ArrayList<>();
            for (int i = 0; i < selectNames.length; i++) {
                templateGroups.add(new ArrayList<TempTranModel>());
            }
        }
    }


    @Override
    protected void setBackListener() {
        super.setBackListener();
        selectAdapter.setItemClickListener(new TemplateSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The old tab is unmarked before selectedIndex moves, so only the new tab ends up
                // marked.
                selectItems.get(selectedIndex).setSelected(false);
                selectedIndex = position;
                selectAdapter.notifyDataSetChanged();
                selectItems.get(selectedIndex).setSelected(true);

                // 切换 tab 的模板数据
                currentTemplates.clear();
                // The new tab's stored list is copied in, so its templates show without a reload.
                currentTemplates.addAll(templateGroups.get(selectedIndex));
                templateAdapter.notifyDataSetChanged();
            }
        });

        templateAdapter.setItemClickListener(new TemplateAdapter.TemplateActionListener() {
            @Override
            public void onItemClick(int position, ImageView selectView) {
                TempTranModel tempTranModel = currentTemplates.get(position);
                int type = tempTranModel.getType();
                Long id = tempTranModel.getId();
                Log.e("TAG", "id："+id );
                // The click is reported to the server only for templates that are neither line nor
                // barcode type and whose id is not -1; the activity is told of the click either
                // way.
                if (type != TempTranModel.TYPE_LINE && type != TempTranModel.TYPE_BARCODE) {
                    if (id != -1)
                    templateRepository.reportTemplateClick(String.valueOf(id), new TemplateManager.TemplateClickCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("TAG", "我是点击模板之后的回复：" + response);
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
                // 直接调用 Activity 处理
                activity.onTemplateClick(currentTemplates, position, selectView, templateAdapter);
            }

            @Override
            public void onDeleteClick(int position, ImageView selectView) {
                // Handled by deleteTemplate, which subclasses can override; the base version has
                // an empty body.
                deleteTemplate(position);
            }

            @Override
            public void onSelectClick(int position, ImageView selectView) {
                // The select icon leads to the same activity handling as a row click, but without
                // the click report.
                activity.onTemplateClick(currentTemplates, position, selectView, templateAdapter);
            }
        });
    }
}
