/*
 * Connects SettingPaperFragment's five view fields to the views of its inflated layout and later
 * releases them, as a ButterKnife Unbinder. Construction fills the fields; unbind nulls them and
 * the target, and a second unbind throws IllegalStateException.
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

public class SettingPaperFragment_ViewBinding<T extends SettingPaperFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws, naming the field, if its id is missing from source or the view has
     * another class.
     */
    @UiThread
    public SettingPaperFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_f_setting_paper_surplus = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_paper_surplus, "field 'tv_f_setting_paper_surplus'", TextView.class);
        target.tv_f_setting_paper_already = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_paper_already, "field 'tv_f_setting_paper_already'", TextView.class);
        target.et_f_setting_paper_total = Utils.findRequiredViewAsType(source, R.id.et_f_setting_paper_total, "field 'et_f_setting_paper_total'", EditText.class);
        target.btn_f_setting_paper_determine = Utils.findRequiredViewAsType(source, R.id.btn_f_setting_paper_determine, "field 'btn_f_setting_paper_determine'", Button.class);
        target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tv_f_setting_paper_surplus = null;
        target.tv_f_setting_paper_already = null;
        target.et_f_setting_paper_total = null;
        target.btn_f_setting_paper_determine = null;
        target.tv_setting_back = null;

        this.target = null;
    }
}
