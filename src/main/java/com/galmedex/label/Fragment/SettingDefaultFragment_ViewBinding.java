/*
 * Binds and releases the four views of SettingDefaultFragment. The constructor assigns each field
 * from source by id, and unbind sets the fields back to null and drops the target, so each binding
 * can be released once.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingDefaultFragment_ViewBinding<T extends SettingDefaultFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SettingDefaultFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is absent or the view has
        // another class, so the layout must provide all four.
        target.ll_default_size = Utils.findRequiredViewAsType(source, R.id.ll_default_size, "field 'll_default_size'", LinearLayout.class);
        target.ll_setting_threshold = Utils.findRequiredViewAsType(source, R.id.ll_setting_threshold, "field 'll_setting_threshold'", LinearLayout.class);
        target.ll_setting_printer_model = Utils.findRequiredViewAsType(source, R.id.ll_setting_printer_model, "field 'll_setting_printer_model'", LinearLayout.class);
        target.tv_setting_show_printer_model = Utils.findRequiredViewAsType(source, R.id.tv_setting_show_printer_model, "field 'tv_setting_show_printer_model'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws when unbind has already run for this binding instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_default_size = null;
        target.ll_setting_threshold = null;
        target.ll_setting_printer_model = null;
        target.tv_setting_show_printer_model = null;

        // Marks the binding as released, which the check above relies on.
        this.target = null;
    }
}
