/*
 * Binds SettingThresholdFragment's input field and confirm button to views in its inflated layout
 * and releases them on unbind, which can succeed once; a second call throws IllegalStateException.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingThresholdFragment_ViewBinding<T extends SettingThresholdFragment> implements Unbinder {
    protected T target;

    /**
     * Construction throws, naming the field, if either view is missing or has another class.
     */
    @UiThread
    public SettingThresholdFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.et_f_setting_threshold = Utils.findRequiredViewAsType(source, R.id.et_f_setting_threshold, "field 'et_f_setting_threshold'", EditText.class);
        target.btn_f_setting_threshold_determine = Utils.findRequiredViewAsType(source, R.id.btn_f_setting_threshold_determine, "field 'btn_f_setting_threshold_determine'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.et_f_setting_threshold = null;
        target.btn_f_setting_threshold_determine = null;

        this.target = null;
    }
}
