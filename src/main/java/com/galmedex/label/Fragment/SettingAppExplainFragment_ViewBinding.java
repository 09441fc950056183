/*
 * Binds and releases the five views of SettingAppExplainFragment. The constructor looks up each
 * view by id in source and assigns it to the matching field of the fragment. unbind clears those
 * fields and the stored target, so each binding can be released once.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingAppExplainFragment_ViewBinding<T extends SettingAppExplainFragment> implements Unbinder {
    /**
     * Holds the fragment while bound; unbind sets it to null to mark the binding as released.
     */
    protected T target;

    @UiThread
    public SettingAppExplainFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing from source or the
        // view has a different class, so the layout must contain all five views.
        target.wv_f_app_explain = Utils.findRequiredViewAsType(source, R.id.wv_f_app_explain, "field 'wv_f_app_explain'", WebView.class);
        target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
        target.tv_f_setting_app_explain_basic_print = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_basic_print, "field 'tv_f_setting_app_explain_basic_print'", TextView.class);
        target.tv_f_setting_app_explain_attribute = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_attribute, "field 'tv_f_setting_app_explain_attribute'", TextView.class);
        target.tv_f_setting_app_explain_serialize = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_serialize, "field 'tv_f_setting_app_explain_serialize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wv_f_app_explain = null;
        target.tv_setting_back = null;
        target.tv_f_setting_app_explain_basic_print = null;
        target.tv_f_setting_app_explain_attribute = null;
        target.tv_f_setting_app_explain_serialize = null;

        // Dropping the reference lets the fragment be collected independently of this binding
        // object.
        this.target = null;
    }
}
