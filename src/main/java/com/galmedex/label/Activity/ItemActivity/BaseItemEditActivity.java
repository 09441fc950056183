/*
 * Shows an editable list of BaseItemModel rows seeded from ObjectCache, and turns each row's add
 * and remove buttons into prompts. The results of those prompts go to two hook methods, which do
 * nothing here; QuickPrintfTypeItemEditActivity overrides them. onCreate must inflate the layout,
 * bind the views and build the adapter before it attaches listeners to that adapter. Closing the
 * screen with either button, or any other finish() call, runs a static FinishCallback once.
 */
package com.galmedex.label.Activity.ItemActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Activity.BaseActivity;
import com.galmedex.label.Adapter.BaseItemEditAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.excel.BaseItemModel;

import java.util.ArrayList;
import java.util.List;

public class BaseItemEditActivity extends BaseActivity{

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.rv_item_edit)
    RecyclerView rv_item_edit;

    @BindView(R.id.tv_item_edit_determine)
    TextView tv_item_edit_determine;

    @BindView(R.id.root)
    View root;

    /**
     * Created by this screen and filled from the cache; it is the same list object the adapter
     * reads, so subclasses can look up a row by the position a click reports.
     */
    public List<BaseItemModel> items;
    private BaseItemEditAdapter adapter;
    /**
     * Static, so every instance shares it and it can be set before the screen exists; finish()
     * runs it once and then clears it.
     */
    static FinishCallback finishCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since binding looks the views up in the
        // content view.
        setContentView(R.layout.activity_item_edit);
        ButterKnife.bind(this);

        // setupRecycler creates the adapter, so it must run before bindListeners, which attaches a
        // listener to that adapter.
        setupRecycler();
        bindListeners();
    }

    private void setupRecycler() {
        items = new ArrayList<>();
        // When nothing is cached under this key, the list stays empty and the recycler shows no
        // rows.
        Object object = ObjectCache.getObject("baseItemModels");
        if (object != null) {
            // The cast is unchecked: the cache entry must hold BaseItemModel elements, or reading
            // them later fails with ClassCastException. addAll copies the element references into
            // a new list, so adding to or removing from items leaves the cached list's size alone.
            List<BaseItemModel> baseItemModels = (List<BaseItemModel>) object;
            items.addAll(baseItemModels);
        }
        adapter = new BaseItemEditAdapter(activityContext, items);
        DividerItemDecoration decoration = new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL);
        rv_item_edit.addItemDecoration(decoration);
        rv_item_edit.setAdapter(adapter);
        rv_item_edit.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL,
                false));
    }

    @Override
    public void finish() {
        super.finish();
        // The callback runs after super.finish(), and the field is then cleared, so a second
        // finish call or a later instance does not run the same callback again.
        if (finishCallback != null) {
            finishCallback.onFinish();
            finishCallback = null;
        }
    }

    private void bindListeners() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Confirm behaves exactly like back: both only call finish().
        tv_item_edit_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnItemActionListener(new BaseItemEditAdapter.OnItemActionListener() {
            @Override
            public void onAddClicked(final int position) {
                // Each add press asks for a name through the InputPopup from getInstance, anchored
                // to the root view, and passes the entered text and the row position to
                // onItemNameConfirmed.
                InputPopup inputPopup = InputPopup.getInstance(activityContext);
                inputPopup.show(activityContext.getString(R.string.prompt), activityContext.getString(R.string.please_input_new_cate),
                        activityContext.getString(R.string.cate), root);
                inputPopup.setTextInputType();
                inputPopup.setListener(new InputPopup.InputCallback() {
                    @Override
                    public void onInputConfirmed(String data) {
                        onItemNameConfirmed(data, position);
                    }
                });
            }

            @Override
            public void onLessClicked(final int position) {
                // Removal goes through a confirmation dialog; only onConfirm reaches
                // onItemRemoved, and cancelling leaves the row as it is.
                DialogUtils.showConfirm(activityContext.getString(R.string.sure_delete), new DialogUtils.ConfirmCallback
                        () {
                    @Override
                    public void onConfirm() {
                        onItemRemoved(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Replaces any callback already registered; passing null removes it.
     */
    public static void setFinishCallback(FinishCallback finishCallback) {
        BaseItemEditActivity.finishCallback = finishCallback;
    }

    /**
     * Hook for a name confirmed in the add popup, where position is the adapter position of the
     * row whose add button was pressed. It is empty here, so the base screen neither changes items
     * nor refreshes the adapter.
     */
    public void onItemNameConfirmed(String itemName, int position) {

    }

    /**
     * Hook run once the delete is confirmed; it is empty here, so the row stays in items unless a
     * subclass removes it.
     */
    public void onItemRemoved(int position) {

    }

    public interface FinishCallback{
        void onFinish();
    }
}
