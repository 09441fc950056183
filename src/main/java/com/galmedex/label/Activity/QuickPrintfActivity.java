/*
 * Shows stored label entries grouped by category: a horizontal row of categories and a vertical
 * list of entries, both filled by HttpManager requests. setupRecyclers runs first in onCreate
 * because loading and the listeners both use its lists and adapters. loadCategories fetches the
 * categories, puts an all entry with id -1 in front, then calls loadContents with its own progress
 * dialog, so one dialog stays up until the entries arrive. Tapping a category reloads the entries
 * for it, and a long press deletes an entry on the server and then locally. Taps hand models to
 * other screens through ObjectCache.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Activity.ItemActivity.BaseItemEditActivity;
import com.galmedex.label.Activity.ItemActivity.QuickPrintfTypeItemEditActivity;
import com.galmedex.label.Adapter.BaseRecyclerViewAdapter;
import com.galmedex.label.Adapter.QuickPrintfCategoryAdapter;
import com.galmedex.label.Adapter.QuickPrintfContentAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.Utils.LogUtils;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.excel.BaseItemModel;
import com.galmedex.label.excel.QuickPrintfContentModel;
import com.galmedex.label.excel.QuickPrintfModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPrintfActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.rv_quick_category)
    RecyclerView rv_quick_category;
    @BindView(R.id.rv_quick_show)
    RecyclerView rv_quick_show;
    @BindView(R.id.tv_quick_edit)
    TextView tv_quick_edit;
    @BindView(R.id.tv_back)
    TextView tv_back;
    /**
     * Backing lists for the two adapters. The adapters render these same list objects, so they are
     * changed in place and never replaced after setupRecyclers.
     */
    private List<QuickPrintfModel> categories;
    private QuickPrintfCategoryAdapter categoryAdapter;
    /**
     * -1 means no category has been tapped since the categories were loaded. Only a set value
     * makes the click handler toggle off the previous selection.
     */
    private int selectedCategoryPosition = -1;
    private List<QuickPrintfContentModel> contentModels;
    private QuickPrintfContentAdapter contentAdapter;


    /**
     * Each list is created before its adapter because the adapter is given that list object.
     * Change animations are turned off so that notifyItemChanged after a selection toggle redraws
     * the item without a cross-fade.
     */
    private void setupRecyclers() {
        categories = new ArrayList();
        categoryAdapter = new QuickPrintfCategoryAdapter(activityContext, categories);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false);
        rv_quick_category.setLayoutManager(categoryLayoutManager);
        rv_quick_category.setAdapter(categoryAdapter);
        ((SimpleItemAnimator)rv_quick_category.getItemAnimator()).setSupportsChangeAnimations(false);

        contentModels = new ArrayList();
        contentAdapter = new QuickPrintfContentAdapter(activityContext, contentModels);
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false);
        rv_quick_show.setLayoutManager(contentLayoutManager);
        rv_quick_show.setAdapter(contentAdapter);
        ((SimpleItemAnimator)rv_quick_show.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick);
        ButterKnife.bind(this);

        setupRecyclers();
        loadCategories();
        setListeners();
    }

    /**
     * Requests the entries of one category, or of all categories when categoryId is -1, because
     * then srTypeId is left out of the params. The progress dialog is dismissed when the request
     * succeeds or fails.
     */
    private void loadContents(long categoryId, Dialog dialog, boolean isShowDialog) {
        JSONObject params = new JSONObject();
        if (categoryId != -1) {
            try {
                params.put("srTypeId", categoryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The dialog is the one passed in, a new one when none is passed and isShowDialog is true,
        // or none. For example, loadCategories passes its dialog with false, so that dialog is
        // reused; a category tap passes null with true, so a new one is shown.
        final Dialog finalDialog = dialog == null && isShowDialog
                ? DialogUtils.showProgress(activityContext.getString(R.string.load_now))
                : dialog;
        HttpManager.getInstance(activityContext).request("/listLbStorage.user", params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String res) {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only code 200 replaces the content list. Other codes and an unreadable answer
                    // leave the list as it was; an entry that cannot be read ends the list there,
                    // and the error is shown.
                    if (jsonObject.has("code")) {
                        if (jsonObject.getInt("code") == 200) {
                            contentModels.clear();
                            JSONArray content = jsonObject.getJSONArray("content");

                            for (int i = 0; i < content.length(); i++) {
                                JSONObject object = content.getJSONObject(i);
                                long id = object.getLong("id");
                                String labelName = object.getString("srLableName");
                                int labelWidth = object.getInt("srLableWidth");
                                int labelHeight = object.getInt("srLableHeight");
                                int imageWidth = object.getInt("srImageWidth");
                                int imageHeight = object.getInt("srImageHeight");
                                int margin = object.getInt("srMargin");
                                String url = object.getString("srFileUrl");
                                int printNum = object.getInt("srPrintNum");
                                long uploadTime = object.getLong("srUploadTime");
                                int state = object.getInt("srState");
                                int userId = object.getInt("srUserId");
                                int typeId = object.getInt("srTypeId");

                                QuickPrintfContentModel contentModel = new QuickPrintfContentModel();
                                contentModel.setContentId(id);
                                contentModel.setLabelName(labelName);
                                contentModel.setLabelHeight(labelHeight);
                                contentModel.setLabelWidth(labelWidth);
                                contentModel.setImageWidth(imageWidth);
                                contentModel.setImageHeight(imageHeight);
                                contentModel.setMargin(margin);
                                contentModel.setFileUrl(url);
                                contentModel.setPrintNum(printNum);
                                contentModel.setUploadTime(uploadTime);
                                contentModel.setState(state);
                                contentModel.setUserId(userId);
                                contentModel.setTypeId(typeId);
                                contentModels.add(contentModel);

                                LogUtils.log("url："+contentModel.getFileUrl());
                            }
                            contentAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Notifies anyway because the list was already cleared and may hold the
                    // entries read before the failure.
                    contentAdapter.notifyDataSetChanged();
                    ToastUtils.showMessage(activityContext.getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure() {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the categories. The progress dialog is dismissed here on each error path; on success
     * it is handed to loadContents, which dismisses it once the entries answer.
     */
    private void loadCategories() {
        Dialog pd = DialogUtils.createProgressDialog(this, activityContext.getString(R.string.load_now));

        HttpManager.getInstance(activityContext).request("/getLbTypeSort.user", null, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (!jsonObject.has("code")) {
                        ToastUtils.showMessage(activityContext.getString(R.string.net_error));
                        pd.dismiss();
                    } else {
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            categories.clear();
                            // The list is rebuilt from new models, so the old selected index no
                            // longer matches anything; resetting to -1 keeps the next tap from
                            // toggling an unrelated entry.
                            selectedCategoryPosition = -1;

                            // The first entry is always the all entry with id -1; tapping it calls
                            // loadContents with -1, which sends no srTypeId.
                            QuickPrintfModel model = new QuickPrintfModel();
                            model.setText(activityContext.getString(R.string.all));
                            model.setItemId(-1L);
                            categories.add(model);
                            // A bad category array is only printed: the all entry and the
                            // categories read so far stay in the list, and the entries still load.
                            try {
                                JSONArray content = jsonObject.getJSONArray("content");
                                for (int i = 0; i < content.length(); i++) {
                                    JSONObject object = content.getJSONObject(i);
                                    String tpName = object.getString("tpName");
                                    long id = object.getLong("id");
                                    QuickPrintfModel category = new QuickPrintfModel();
                                    category.setText(tpName);
                                    category.setItemId(id);
                                    categories.add(category);
                                }
                                categoryAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadContents(-1, pd, false);
                        } else {
                            // Any code other than 200 shows the server's msg text.
                            ToastUtils.showMessage(jsonObject.getString("msg"));
                            pd.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(activityContext.getString(R.string.data_error));
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showMessage("");
                pd.dismiss();
            }
        });
    }

    /**
     * Deletes one entry on the server by srLableId. Only a code 200 answer removes the item at
     * position from the local list; that position was captured when the long press happened.
     */
    private void removeContent(long srLableId, int position) {
        Dialog dialog = DialogUtils.createProgressDialog(this, activityContext.getString(R.string.load_now));
        HttpManager httpManager = HttpManager.getInstance(activityContext);
        JSONObject params = new JSONObject();
        try {
            params.put("srLableId", srLableId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.request("/removeLbStorage.user", params, new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String res) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // An answer without code throws JSONException, which is reported as a failed
                    // delete.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        ToastUtils.showMessage(activityContext.getString(R.string.delete_success));
                        contentModels.remove(position);
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(activityContext.getString(R.string.delete_failure));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(activityContext.getString(R.string.delete_failure));
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showMessage(activityContext.getString(R.string.delete_failure));
                dialog.dismiss();
            }
        });
    }


    private void setListeners() {

        // A long press asks for confirmation, then deletes the pressed entry; returning true
        // consumes the long press.
        contentAdapter.setItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                DialogUtils.showConfirmIn(QuickPrintfActivity.this, activityContext.getString(R.string.sure_delete), new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Long itemId = contentModels.get(position).getContentId();
                        removeContent(itemId, position);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                return true;
            }
        });

        tv_quick_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets copies of the categories, each with its category id stored
                // in createdTime, including -1 for the all entry. They go into ObjectCache under
                // "baseItemModels", and the finish callback reloads the categories when the edit
                // screen ends.
                List<BaseItemModel> baseItemModels = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    BaseItemModel model = new BaseItemModel();
                    model.setText(categories.get(i).getText());//当前显示的文本
                    model.setCreatedTime(categories.get(i).getItemId());//当前的ID
                    baseItemModels.add(model);
                }
                ObjectCache.putObject(baseItemModels, "baseItemModels");
                Intent intent = new Intent(activityContext, QuickPrintfTypeItemEditActivity.class);
                startActivity(intent);
                BaseItemEditActivity.setFinishCallback(new BaseItemEditActivity.FinishCallback() {
                    @Override
                    public void onFinish() {
                        loadCategories();
                    }
                });
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the previous selection off and the tapped one on. For example, with 2 selected,
        // tapping 4 clears 2 and selects 4; tapping 2 again toggles it off and back on, so it
        // stays selected. Both items are redrawn, then the entries for the tapped id load behind a
        // new progress dialog.
        categoryAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedCategoryPosition != -1) {
                    QuickPrintfModel previous = categories.get(selectedCategoryPosition);
                    previous.setSelected(!previous.isSelected());
                    categoryAdapter.notifyItemChanged(selectedCategoryPosition);
                }
                QuickPrintfModel tapped = categories.get(position);
                tapped.setSelected(!tapped.isSelected());
                categoryAdapter.notifyItemChanged(position);

                selectedCategoryPosition = position;
                loadContents(tapped.getItemId(), null, true);
            }
        });
        // The tapped model is put in ObjectCache under "contentModel" before the details screen
        // starts.
        contentAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(QuickPrintfActivity.this, QuickPrintfDetailsActivity.class);
                QuickPrintfContentModel contentModel = contentModels.get(position);
                ObjectCache.putObject(contentModel, "contentModel");
                startActivity(intent);
            }
        });
    }
}
