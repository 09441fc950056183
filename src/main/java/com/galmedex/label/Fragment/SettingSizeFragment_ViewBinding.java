/*
 * Binds SettingSizeFragment's width field, height field and confirm button to views in its layout
 * and clears them on unbind. The view with id tv_f_setting_size_h is looked up as an EditText, so
 * the layout must use that class for it or construction throws.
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

public class SettingSizeFragment_ViewBinding<T extends SettingSizeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SettingSizeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.et_f_setting_size_w = Utils.findRequiredViewAsType(source, R.id.et_f_setting_size_w, "field 'et_f_setting_size_w'", EditText.class);
        target.tv_f_setting_size_h = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_size_h, "field 'tv_f_setting_size_h'", EditText.class);
        target.btn_f_setting_size_determine = Utils.findRequiredViewAsType(source, R.id.btn_f_setting_size_determine, "field 'btn_f_setting_size_determine'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.et_f_setting_size_w = null;
        target.tv_f_setting_size_h = null;
        target.btn_f_setting_size_determine = null;

        this.target = null;
    }
}
