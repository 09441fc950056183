/*
 * Shows logos grouped under menu entries, fetched from the server's userShowLogo endpoint, and
 * hands the chosen logo back as a bitmap. On success the response is kept in jsonData.
 * loadLogoMenus parses it into menus and logoGroups at matching indexes and creates both adapters.
 * Only then are the click listeners attached, because they use those adapters. A menu tap swaps
 * the shown group into currentLogos; a logo tap loads its image through Glide, passes it to the
 * static logoCallback and closes the screen. If the request fails, a prompt stub is inflated
 * instead.
 */
package com.galmedex.label.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmedex.label.Adapter.LogoAdapter;
import com.galmedex.label.Adapter.LogoSelectAdapter;
import com.galmedex.label.GlideHelper;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.common.HttpManager;
import com.galmedex.label.excel.LogoModel;
import com.galmedex.label.excel.TemplateSelectModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    View tv_back;
    @BindView(R.id.rv_logo_content)
    RecyclerView rv_logo_content;
    @BindView(R.id.rv_logo_menu)
    RecyclerView rv_logo_menu;

    @BindView(R.id.vs_logo_prompt)
    ViewStub vs_logo_prompt;

    /**
     * Raw response body; it stays empty until the request succeeds.
     */
    private String jsonData = "";
    /**
     * Index into menus and logoGroups of the highlighted menu entry; it starts at 0, the group
     * whose logos are shown first.
     */
    private int selectedMenu = 0;

    protected LogoAdapter logoAdapter = null;
    /**
     * One logo list per menu entry, kept at the same index as its entry in menus.
     */
    protected List<List<LogoModel>> logoGroups = new ArrayList<>();
    /**
     * Logos of the selected group. This list object is the one passed to LogoAdapter, so its
     * contents are replaced in place instead of the field being reassigned.
     */
    protected List<LogoModel> currentLogos = new ArrayList<>();

    protected LogoSelectAdapter menuAdapter = null;
    protected List<TemplateSelectModel> menus = new ArrayList<>();

    /**
     * Static, so it must be set through setCallback before the activity opens, and it keeps its
     * value after the activity finishes.
     */
    static LogoCallback logoCallback;

    public static void setCallback(LogoCallback callback) {
        logoCallback = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        ButterKnife.bind(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Nothing is shown until this request returns: the lists stay empty and no adapter exists
        // before onSuccess.
        HttpManager.getInstance(activityContext).request(AppConfig.serverUrl + "userShowLogo", new HttpManager.RequestCallback() {
            @Override
            public void onSuccess(String string) {
                jsonData = string;
                // loadLogoMenus must run before bindListeners, because it creates menuAdapter and
                // logoAdapter, which are null until then.
                loadLogoMenus();
                bindListeners();
            }

            @Override
            public void onFailure() {
                // Inflates the prompt layout in place of the stub; both recycler views stay
                // without an adapter on this path.
                vs_logo_prompt.inflate();
                ((TextView) findViewById(R.id.text_view)).setText(activityContext.getString(R.string.logo_prompt));
            }
        });
    }

    private void bindListeners() {


        menuAdapter.setItemClickListener(new LogoSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The order matters: the old index is unmarked and redrawn before selectedMenu
                // moves, then the new one is marked and redrawn. Example: tapping entry 2 while 0
                // is selected refreshes 0 as unselected, then refreshes 2 as selected. Tapping the
                // current entry unmarks it and then marks it again.
                menus.get(selectedMenu).setSelected(false);
                menus.get(position).setSelected(true);

                menuAdapter.notifyItemChanged(selectedMenu);
                selectedMenu = position;
                menuAdapter.notifyItemChanged(selectedMenu);

                // Copies group position into the shared list; notifyDataSetChanged then redraws
                // the whole logo list.
                currentLogos.clear();
                currentLogos.addAll(logoGroups.get(position));
                logoAdapter.notifyDataSetChanged();
            }
        });

        logoAdapter.setItemClickListener(new LogoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Without a registered callback, a logo tap does nothing and the screen stays
                // open.
                if (logoCallback != null) {
                    String logoPath = currentLogos.get(position).getPath();
                    // Only onResourceReady is overridden, so the activity finishes only after the
                    // bitmap has loaded. If Glide cannot load the path, nothing is delivered and
                    // the screen stays open.
                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            logoCallback.onLogoSelected(resource);
                            finish();
                        }
                    };
                    GlideHelper.getRequestManager(activityContext).asBitmap().load(logoPath).into(target);
                }
            }
        });
    }

    /**
     * Parses jsonData, where content is an array of groups. Each group with menuName adds one menu
     * and one logo list at the same index. Groups without menuName and logos without logoName are
     * skipped. A logo with logoName but no imageUrl throws and ends the parse. On any exception
     * both lists are emptied and the adapters are still created, so the screen shows no logos.
     */
    private void loadLogoMenus() {
        try {
            menus.clear();
            logoGroups.clear();
            // currentLogos is cleared here but not in the catch block; below it is refilled only
            // from group 0.
            currentLogos.clear();
            JSONObject data = new JSONObject(jsonData);
            if (data.has("content")) {
                JSONArray groups = data.getJSONArray("content");
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    if (group.has("menuName")) {
                        TemplateSelectModel menu = new TemplateSelectModel();
                        menu.setText(group.getString("menuName"));
                        menus.add(menu);
                        List<LogoModel> temp = new ArrayList<>();
                        // A group that has menuName but no content array throws here after its
                        // menu was already added. The catch then empties both lists, so their
                        // indexes never drift apart.
                        JSONArray logos = group.getJSONArray("content");
                        for (int j = 0; j < logos.length(); j++) {
                            JSONObject logo = logos.getJSONObject(j);
                            if (logo.has("logoName")) {
                                String name = logo.getString("logoName");
                                String path = logo.getString("imageUrl");
                                LogoModel logoModel = new LogoModel();
                                logoModel.setName(name);
                                logoModel.setPath(path);
                                temp.add(logoModel);
                            }
                        }
                        logoGroups.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            menus.clear();
            logoGroups.clear();
        }

        // With no groups, currentLogos stays empty and both adapters start with empty lists.
        if (logoGroups.size() > 0) {
            currentLogos.addAll(logoGroups.get(0));
        }

        menuAdapter = new LogoSelectAdapter(activityContext, menus);
        rv_logo_menu.setLayoutManager(new LinearLayoutManager(activityContext));
        rv_logo_menu.setAdapter(menuAdapter);

        logoAdapter = new LogoAdapter(activityContext, currentLogos);
        rv_logo_content.setLayoutManager(new LinearLayoutManager(activityContext));
        rv_logo_content.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        // The call that follows turns off change animations on the menu list, so the
        // notifyItemChanged calls made on selection redraw the item without a cross-fade.
        rv_logo_content.setAdapter(logoAdapter);
        ((SimpleItemAnimator) rv_logo_menu.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Receives the chosen logo as a decoded bitmap; it is called just before the activity
     * finishes.
     */
    public interface LogoCallback {
        void onLogoSelected(Bitmap logoBitmap);
    }
}
