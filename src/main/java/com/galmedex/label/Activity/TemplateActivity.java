/*
 * Hosts three template tabs (system, user cloud, own) in a ViewPager and collects selected
 * template keys in the shared ObjectCache names list. The intent supplies a selection limit
 * ("number") and comma-separated keys ("key"), and callers register a static
 * TemplateSelectListener. onTemplateClick takes a tapped row, loads its text if needed (from the
 * AppPrefs cache, otherwise the network), then toggles its selection. The listener receives the
 * names when the count reaches the limit, or when confirm is pressed with at least one key. Radio
 * buttons and pager pages are kept in sync both ways.
 */
package com.galmedex.label.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmedex.label.Adapter.TemplateAdapter;
import com.galmedex.label.Adapter.ViewPagerAdapter;
import com.galmedex.label.Fragment.TemplateSaveFragment;
import com.galmedex.label.Fragment.TemplateSystemFragment;
import com.galmedex.label.Fragment.TemplateUserCloudFragment;
import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ArrayJoiner;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.Utils.LocaleUtils;
import com.galmedex.label.Utils.ObjectCache;
import com.galmedex.label.common.AppPrefs;
import com.galmedex.label.common.LoginManager;
import com.galmedex.label.common.PrintManager;
import com.galmedex.label.common.TemplateManager;
import com.galmedex.label.excel.TempTranModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends FragmentActivity {

    private RadioGroup tabGroup;
    private TextView confirmButton;
    private TextView backButton;
    private RadioButton systemRadio;
    private RadioButton userCloudRadio;
    private RadioButton ownRadio;
    private ViewPager viewPager;
    private Context context;
    /**
     * The number of selections at which the listener fires automatically. It defaults to 1 and is
     * replaced by the "number" extra.
     */
    private int maxSelection = 1;
    private List<String> selectedNames = new ArrayList<>();

    public interface TemplateSelectListener {
        void onSelect(final TemplateActivity context, final List<String> names);
    }
    /**
     * Static, so it can be set before launch. toggleSelection only changes the ObjectCache names
     * while it is non-null.
     */
    private static TemplateSelectListener selectListener;

    public int getMaxSelection() { return maxSelection; }
    public List<String> getSelectedNames() { return selectedNames; }
    public static void setSelectListener(TemplateSelectListener listener) {
        selectListener = listener;
    }
    public static TemplateSelectListener getSelectListener() { return selectListener; }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleUtils before any resources load, so strings resolve
        // against that wrapped context.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        context = this;
        findViews();
        loadIntentData();
        bindListeners();
    }

    private void bindListeners() {
        // Only when debug mode is on: tapping the title logs the printer response bytes through
        // PrintManager.
        if (AppConfig.isDebugMode) {
            TextView centerTitle = findViewById(R.id.tv_template_title);
            centerTitle.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PrintManager.getInstance(TemplateActivity.this).logResponseBytes();
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared ObjectCache list rather than selectedNames, so toggles made on
                // this screen count. With nothing selected, the tap does nothing and the screen
                // stays open.
                List<String> names = ObjectCache.getNames();
                if (names.size() > 0) {
                    selectListener.onSelect(TemplateActivity.this, names);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        systemRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches the page without the scroll animation. The index follows
                // the fragment order built in loadIntentData.
                viewPager.setCurrentItem(0, false);
            }
        });
        userCloudRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, false);
            }
        });
        ownRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, false);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int arg0) {}
            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
            // Mirrors swipes back onto the radio group. Positions 0, 1 and 2 match the system,
            // user cloud and own fragments.
            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    tabGroup.check(R.id.rb_template_system);
                } else if (position == 1) {
                    tabGroup.check(R.id.rb_template_user_cloud);
                } else if (position == 2) {
                    tabGroup.check(R.id.rb_template_own);
                }
            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        maxSelection = intent.getIntExtra("number", 1);
        String keys = intent.getStringExtra("key");

        if (keys != null) {
            selectedNames = ArrayJoiner.toList(keys.split(","));
            // String.split leaves a leading empty entry for input like ",a,b". remove("") drops
            // only the first empty string it finds.
            selectedNames.remove("");
            // The passed keys replace whatever ObjectCache held. Without a "key" extra, the cache
            // keeps its earlier contents.
            ObjectCache.getNames().clear();
            ObjectCache.getNames().addAll(selectedNames);
        }

        // This order fixes the tab indexes used everywhere else: 0 is system, 1 is user cloud, 2
        // is own.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new TemplateSystemFragment());
        fragmentList.add(new TemplateUserCloudFragment());
        fragmentList.add(new TemplateSaveFragment());
        ViewPagerAdapter viewAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewAdapter);

        // Without a login, the pager opens on the user cloud tab with its radio checked. Otherwise
        // it stays on page 0.
        if (!LoginManager.getInstance(context).isLoggedIn()) {
            viewPager.setCurrentItem(1);
            tabGroup.check(R.id.rb_template_user_cloud);
        }
    }

    private void findViews() {
        confirmButton = findViewById(R.id.tv_template_determine);
        backButton = findViewById(R.id.tv_blue_list_back);
        viewPager = findViewById(R.id.vp_template);
        systemRadio = findViewById(R.id.rb_template_system);
        ownRadio = findViewById(R.id.rb_template_own);
        userCloudRadio = findViewById(R.id.rb_template_user_cloud);
        tabGroup = findViewById(R.id.rg_template);
    }

    public void onTemplateClick(
            final List<TempTranModel> templateList,
            final int position,
            final ImageView view,
            final TemplateAdapter adapter) {
        final TempTranModel template = templateList.get(position);
        // A null text means only the path is known. The full server URL is the key for the
        // AppPrefs cache, so a template downloaded once is reused without another request.
        if (template.getText() == null) {
            final String url = AppConfig.serverUrl + template.getPath();
            String temp = AppPrefs.getTempString(url, this);
            if (temp == null) {
                // The progress dialog is dismissed on both outcomes. On failure the selection and
                // icon stay unchanged.
                final Dialog progressDialog = DialogUtils.showProgress(getString(R.string.loading_template));
                TemplateManager manager = TemplateManager.getInstance(MyApplication.getInstance());
                manager.fetchNetworkTemplates(url, new TemplateManager.TemplateFetchCallback() {
                    @Override public void onSuccess(String temp) {
                        progressDialog.dismiss();
                        // The text is cached and set on the model before toggling, so later taps
                        // on this template take the text-present branch.
                        AppPrefs.putTempString(url, temp, TemplateActivity.this);
                        template.setText(temp);
                        toggleSelection(view, adapter, template);
                    }
                    @Override public void onFailure() {
                        progressDialog.dismiss();
                    }
                });
            } else {
                template.setText(temp);
                toggleSelection(view, adapter, template);
            }
        } else {
            toggleSelection(view, adapter, template);
        }
    }

    private void toggleSelection(final ImageView view, final TemplateAdapter adapter, final TempTranModel template) {
        // The state is read before it is flipped, so tapping a selected template deselects it.
        // cacheTemplate runs in both directions.
        boolean selected = template.isSelected();
        ObjectCache.cacheTemplate(template);
        String key = template.getKey();
        if (selected) {
            template.setSelected(false);
            view.setImageResource(R.mipmap.button_no_select);
            if (getSelectListener() != null) {
                ObjectCache.removeName(key);
            }
        } else {
            template.setSelected(true);
            view.setImageResource(R.mipmap.button_select);
            if (getSelectListener() != null) {
                ObjectCache.addName(key);
                // For example, with maxSelection 1 the first selection gives 1 >= 1 and calls
                // onSelect at once. The return skips notifyDataSetChanged on that path.
                if (ObjectCache.getNames().size() >= getMaxSelection()) {
                    getSelectListener().onSelect(this, ObjectCache.getNames());
                    return;
                }
            }
        }
        // Redraws the list. The tapped icon was already updated directly above.
        adapter.notifyDataSetChanged();
    }
}
