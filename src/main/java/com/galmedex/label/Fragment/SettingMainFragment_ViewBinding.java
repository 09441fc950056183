/*
 * Binds the main settings screen's views to the fields of a SettingMainFragment and later clears
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by its
 * resource id inside the given root view and stores it, typed, in the matching field of the
 * target. unbind sets every one of those fields to null and drops the target. Construction must
 * come first, and unbind can succeed only once per binding.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingMainFragment_ViewBinding<T extends SettingMainFragment> implements Unbinder {
    /**
     * Fragment whose fields this binding fills; it is non-null from construction until unbind, and
     * null afterwards marks the binding as cleared.
     */
    protected T target;

    /**
     * Must run on the UI thread, with source being the inflated layout holding every listed id. If
     * an id is absent, or its view is not of the stated class, findRequiredViewAsType throws and
     * names the field from the quoted text, so a layout change that drops one of these ids fails
     * here.
     */
    @UiThread
    public SettingMainFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_setting_xh = Utils.findRequiredViewAsType(source, R.id.tv_setting_xh, "field 'tv_setting_xh'", TextView.class);
        target.tv_setting_xlh = Utils.findRequiredViewAsType(source, R.id.tv_setting_xlh, "field 'tv_setting_xlh'", TextView.class);
        target.tv_setting_dl = Utils.findRequiredViewAsType(source, R.id.tv_setting_dl, "field 'tv_setting_dl'", TextView.class);
        target.tv_setting_zzzt = Utils.findRequiredViewAsType(source, R.id.tv_setting_zzzt, "field 'tv_setting_zzzt'", TextView.class);
        target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
        target.tv_setting_current_version = Utils.findRequiredViewAsType(source, R.id.tv_setting_current_version, "field 'tv_setting_current_version'", TextView.class);
        target.ll_setting_language = Utils.findRequiredViewAsType(source, R.id.ll_setting_language, "field 'll_setting_language'", LinearLayout.class);
        target.ll_setting_compress = Utils.findRequiredViewAsType(source, R.id.ll_setting_compress, "field 'll_setting_compress'", LinearLayout.class);
        target.ll_setting_paper = Utils.findRequiredViewAsType(source, R.id.ll_setting_paper, "field 'll_setting_paper'", LinearLayout.class);
        target.iv_setting_compress = Utils.findRequiredViewAsType(source, R.id.iv_setting_compress, "field 'iv_setting_compress'", ImageView.class);
        target.ll_setting_check_version = Utils.findRequiredViewAsType(source, R.id.ll_setting_check_version, "field 'll_setting_check_version'", LinearLayout.class);
        target.ll_setting_feed = Utils.findRequiredViewAsType(source, R.id.ll_setting_feed, "field 'll_setting_feed'", LinearLayout.class);
        target.ll_setting_default = Utils.findRequiredViewAsType(source, R.id.ll_setting_default, "field 'll_setting_default'", LinearLayout.class);
        target.ll_setting_current_version = Utils.findRequiredViewAsType(source, R.id.ll_setting_current_version, "field 'll_setting_current_version'", LinearLayout.class);
        target.ll_setting_answer_question = Utils.findRequiredViewAsType(source, R.id.ll_setting_answer_question, "field 'll_setting_answer_question'", LinearLayout.class);
        target.btn_f_setting_sign_out = Utils.findRequiredViewAsType(source, R.id.btn_f_setting_sign_out, "field 'btn_f_setting_sign_out'", Button.class);
        target.ll_setting_font = Utils.findRequiredViewAsType(source, R.id.ll_setting_font, "field 'll_setting_font'", LinearLayout.class);
        target.ll_setting_printer_manege = Utils.findRequiredViewAsType(source, R.id.ll_setting_printer_manege, "field 'll_setting_printer_manege'", LinearLayout.class);
        target.ll_setting_app_use_explain = Utils.findRequiredViewAsType(source, R.id.ll_setting_app_use_explain, "field 'll_setting_app_use_explain'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling each field lets the views be released while the fragment object stays alive; the
        // fragment must not use these fields after this.
        target.tv_setting_xh = null;
        target.tv_setting_xlh = null;
        target.tv_setting_dl = null;
        target.tv_setting_zzzt = null;
        target.tv_setting_back = null;
        target.tv_setting_current_version = null;
        target.ll_setting_language = null;
        target.ll_setting_compress = null;
        target.ll_setting_paper = null;
        target.iv_setting_compress = null;
        target.ll_setting_check_version = null;
        target.ll_setting_feed = null;
        target.ll_setting_default = null;
        target.ll_setting_current_version = null;
        target.ll_setting_answer_question = null;
        target.btn_f_setting_sign_out = null;
        target.ll_setting_font = null;
        target.ll_setting_printer_manege = null;
        target.ll_setting_app_use_explain = null;

        // Cleared last, which both drops the fragment reference and arms the guard above.
        this.target = null;
    }
}
