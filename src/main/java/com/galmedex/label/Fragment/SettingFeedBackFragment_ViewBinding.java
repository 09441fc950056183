/*
 * Binds and releases the four views of SettingFeedBackFragment. The constructor assigns each field
 * from source by id, and unbind nulls them and drops the target, so each binding can be released
 * once.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingFeedBackFragment_ViewBinding<T extends SettingFeedBackFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SettingFeedBackFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another class, so the feedback layout must hold all four views.
        target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
        target.et_f_setting_feed_opinion = Utils.findRequiredViewAsType(source, R.id.et_f_setting_feed_opinion, "field 'et_f_setting_feed_opinion'", EditText.class);
        target.et_f_setting_feed_contact = Utils.findRequiredViewAsType(source, R.id.et_f_setting_feed_contact, "field 'et_f_setting_feed_contact'", EditText.class);
        target.btn_f_setting_feed_submit = Utils.findRequiredViewAsType(source, R.id.btn_f_setting_feed_submit, "field 'btn_f_setting_feed_submit'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_setting_back = null;
        target.et_f_setting_feed_opinion = null;
        target.et_f_setting_feed_contact = null;
        target.btn_f_setting_feed_submit = null;

        this.target = null;
    }
}
