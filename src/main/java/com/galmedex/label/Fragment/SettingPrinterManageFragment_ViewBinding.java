/*
 * Binds SettingPrinterManageFragment's mode row and its label to views in the inflated layout and
 * clears both on unbind; construction must come first, and unbinding twice throws
 * IllegalStateException.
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

public class SettingPrinterManageFragment_ViewBinding<T extends SettingPrinterManageFragment> implements Unbinder {
    protected T target;

    /**
     * Throws, naming the field, if either id is missing from source or has another view class.
     */
    @UiThread
    public SettingPrinterManageFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.ll_instruct_select = Utils.findRequiredViewAsType(source, R.id.ll_instruct_select, "field 'll_instruct_select'", LinearLayout.class);
        target.tv_instruct_select = Utils.findRequiredViewAsType(source, R.id.tv_instruct_select, "field 'tv_instruct_select'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ll_instruct_select = null;
        target.tv_instruct_select = null;

        this.target = null;
    }
}
