/*
 * Lets the user edit the list of template menu names read from the TemplateManager's user template
 * JSON. loadMenus parses that JSON into menuItems and builds the adapter from it. The add and
 * remove listeners change menuItems and then call notifyDataSetChanged. On confirm, the activity
 * finishes and passes menuItems to the static saveListener, which a caller registers through
 * setSaveListener. Nothing in this class writes the edited list back to the store.
 */
package com.galmedex.label.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmedex.label.Adapter.TemplateMenuEditAdapter;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.common.InputPopup;
import com.galmedex.label.common.TemplateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempMenuEditActivity extends BaseActivity {

    @BindView(R.id.root) View root;
    @BindView(R.id.tv_back) TextView tv_back;
    @BindView(R.id.rv_template_menu_edit)
    RecyclerView rv_template_menu_edit;
    @BindView(R.id.btn_template_menu_confirm) Button btn_template_menu_confirm;

    private Context context;
    private TemplateManager menuStore;
    private InputPopup inputDialog;
    private TemplateMenuEditAdapter menuAdapter;
    private List<String> menuItems = new ArrayList<>();
    /**
     * Static, so a caller can register it before the activity exists. It stays set until
     * setSaveListener replaces it.
     */
    static MenuSaveListener saveListener;

    public interface MenuSaveListener {
        void onSave(List<String> menus);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_template_menu_edit);
        ButterKnife.bind(this);
        // loadMenus needs the views bound above, and it must run before bindListeners because
        // bindListeners registers callbacks on the menuAdapter that loadMenus creates.
        loadMenus();
        bindListeners();
    }

    private void loadMenus() {
        menuStore = TemplateManager.getInstance(context);
        inputDialog = InputPopup.getInstance(context);
        String menu = menuStore.getUserTemplateJson();
        try {
            // A null stored value gives an empty list instead of a parse error. Only the first key
            // of each array object becomes a menu name, e.g. [{"Food":...},{"Drug":...}] gives
            // ["Food","Drug"]. Objects with no keys add nothing.
            JSONArray arr = menu == null ? new JSONArray() : new JSONArray(menu);
            for (int index = 0; index < arr.length(); index++) {
                JSONObject obj = arr.getJSONObject(index);
                Iterator<String> keyIterator = obj.keys();
                if (keyIterator.hasNext()) {
                    String name = keyIterator.next();
                    menuItems.add(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        menuAdapter = new TemplateMenuEditAdapter(context, menuItems);
        rv_template_menu_edit.setLayoutManager(new LinearLayoutManager(context));
        rv_template_menu_edit.setAdapter(menuAdapter);
    }

    private void bindListeners() {
        btn_template_menu_confirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String message = context.getString(R.string.edit_menu_save_prompt);
                DialogUtils.ConfirmCallback callback = new DialogUtils.ConfirmCallback() {
                    @Override public void onConfirm() {
                        //此页面finish掉
                        finish();
                        //回调到父页面
                        if (saveListener != null) {
                            // finish is called first, and the listener still runs in this same
                            // callback with menuItems as edited. Cancel also closes the page, so
                            // the edits are dropped.
                            saveListener.onSave(menuItems);
                        }
                    }
                    @Override public void onCancel() {
                        //此页面finish掉
                        finish();
                    }
                };
                DialogUtils.showConfirm(message, callback);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        menuAdapter.setAddClickListener(new TemplateMenuEditAdapter.OnAddClickListener() {
            @Override public void onAddClick(String name, final int position) {
                inputDialog.show(
                    context.getString(R.string.prompt),
                    context.getString(R.string.please_input_new_cate),
                    context.getString(R.string.cate),
                    root);
                inputDialog.setTextInputType();
                inputDialog.setListener(new InputPopup.InputCallback() {
                    @Override public void onInputConfirmed(String content) {
                        // Inserts the new name just after the tapped row, or appends it when the
                        // tapped row is the last one. For example, with 3 items, tapping position
                        // 1 inserts at index 2, while tapping position 2 appends at index 3.
                        if (position >= menuItems.size()-1) {
                            menuItems.add(content);
                        } else {
                            menuItems.add(position+1, content);
                        }
                        menuAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        menuAdapter.setLessClickListener(new TemplateMenuEditAdapter.OnLessClickListener() {
            @Override public void onLessClick(String name, final int position) {
                String message = context.getString(R.string.delete_menu_prompt);
                DialogUtils.ConfirmCallback callback = new DialogUtils.ConfirmCallback() {
                    @Override public void onConfirm() {
                        // Removes by the position that was captured when the row's minus control
                        // was tapped.
                        menuItems.remove(position);
                        menuAdapter.notifyDataSetChanged();
                    }
                    @Override public void onCancel() {}
                };
                DialogUtils.showConfirm(message, callback);
            }
        });
    }

    /**
     * If no listener is registered, confirming just closes the page.
     */
    public static void setSaveListener(MenuSaveListener listener) {
        saveListener = listener;
    }
}
