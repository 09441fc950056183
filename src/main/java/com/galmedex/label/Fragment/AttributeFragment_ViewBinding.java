/*
 * Connects an AttributeFragment's view fields to the views of its inflated layout, and later
 * clears them. The constructor looks up each view under source by resource id with
 * Utils.findRequiredViewAsType, casts it to the requested class and stores it straight into the
 * matching field of target, so those fields must be visible from this package. unbind sets the
 * same fields back to null and drops the target reference. The constructor therefore has to run
 * once the layout exists, and unbind once those views are no longer used; after unbind every bound
 * field of the fragment is null.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;
import com.galmedex.label.View.LongPressTimeTextView;

/**
 * T lets a subclass of AttributeFragment be passed as target, while the assignments below only
 * reach fields accessible through the AttributeFragment type.
 */
public class AttributeFragment_ViewBinding<T extends AttributeFragment> implements Unbinder {
    /**
     * Kept so unbind knows which fragment to clear; a null value marks the binding as already
     * released.
     */
    protected T target;

    /**
     * Runs on the UI thread, with source as the view the ids are searched under. Each lookup
     * throws if the id is absent or the view is not of the given class, and the quoted string only
     * names the field in that error, so removing or retyping a view in the layout makes binding
     * fail here rather than later.
     */
    @UiThread
    public AttributeFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.tv_label_xls_name = Utils.findRequiredViewAsType(source, R.id.tv_label_xls_name, "field 'tv_label_xls_name'", TextView.class);
        target.tv_label_xls_select = Utils.findRequiredViewAsType(source, R.id.tv_label_xls_select, "field 'tv_label_xls_select'", TextView.class);
        target.tv_label_xls_clear = Utils.findRequiredViewAsType(source, R.id.tv_label_xls_clear, "field 'tv_label_xls_clear'", TextView.class);
        // Despite its prefix this field is looked up as a TextView, so the view with this id must
        // be a TextView or a subclass of it.
        target.rl_label_xls_sheet_name = Utils.findRequiredViewAsType(source, R.id.rl_label_xls_sheet_name, "field 'rl_label_xls_sheet_name'", TextView.class);
        target.tv_f_label_zero = Utils.findRequiredViewAsType(source, R.id.tv_f_label_zero, "field 'tv_f_label_zero'", TextView.class);
        target.tv_f_label_ninety = Utils.findRequiredViewAsType(source, R.id.tv_f_label_ninety, "field 'tv_f_label_ninety'", TextView.class);
        target.tv_f_label_hundred_eighty = Utils.findRequiredViewAsType(source, R.id.tv_f_label_hundred_eighty, "field 'tv_f_label_hundred_eighty'", TextView.class);
        target.tv_f_label_tow_hundred_seventy = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tow_hundred_seventy, "field 'tv_f_label_tow_hundred_seventy'", TextView.class);
        target.tv_label_printf_paper = Utils.findRequiredViewAsType(source, R.id.tv_label_printf_paper, "field 'tv_label_printf_paper'", TextView.class);
        target.tv_label_W = Utils.findRequiredViewAsType(source, R.id.tv_label_W, "field 'tv_label_W'", TextView.class);
        target.tv_label_H = Utils.findRequiredViewAsType(source, R.id.tv_label_H, "field 'tv_label_H'", TextView.class);
        target.tv_f_label_name = Utils.findRequiredViewAsType(source, R.id.tv_f_label_name, "field 'tv_f_label_name'", TextView.class);
        target.tv_label_printf_concentration = Utils.findRequiredViewAsType(source, R.id.tv_label_printf_concentration, "field 'tv_label_printf_concentration'", TextView.class);
        target.tv_label_tail = Utils.findRequiredViewAsType(source, R.id.tv_label_tail, "field 'tv_label_tail'", TextView.class);
        target.tv_f_label_tail_top = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_top, "field 'tv_f_label_tail_top'", TextView.class);
        target.tv_f_label_tail_bottom = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_bottom, "field 'tv_f_label_tail_bottom'", TextView.class);
        target.tv_f_label_tail_left = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_left, "field 'tv_f_label_tail_left'", TextView.class);
        target.tv_f_label_tail_right = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_right, "field 'tv_f_label_tail_right'", TextView.class);
        // From here the rows are fetched as RelativeLayout; the class argument, not the field
        // name, decides the cast each lookup makes.
        target.rl_label_xls_sheet_select = Utils.findRequiredViewAsType(source, R.id.rl_label_xls_sheet_select, "field 'rl_label_xls_sheet_select'", RelativeLayout.class);
        target.rl_label_xls = Utils.findRequiredViewAsType(source, R.id.rl_label_xls, "field 'rl_label_xls'", RelativeLayout.class);
        target.rl_label_h = Utils.findRequiredViewAsType(source, R.id.rl_label_h, "field 'rl_label_h'", RelativeLayout.class);
        target.rl_label_w = Utils.findRequiredViewAsType(source, R.id.rl_label_w, "field 'rl_label_w'", RelativeLayout.class);
        target.rl_label_tail = Utils.findRequiredViewAsType(source, R.id.rl_label_tail, "field 'rl_label_tail'", RelativeLayout.class);
        target.rl_label_tail_direction = Utils.findRequiredViewAsType(source, R.id.rl_label_tail_direction, "field 'rl_label_tail_direction'", RelativeLayout.class);
        target.rl_f_label_name = Utils.findRequiredViewAsType(source, R.id.rl_f_label_name, "field 'rl_f_label_name'", RelativeLayout.class);
        target.rl_label_printf_concentration = Utils.findRequiredViewAsType(source, R.id.rl_label_printf_concentration, "field 'rl_label_printf_concentration'", RelativeLayout.class);
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
        // These two step buttons are requested as the custom LongPressTimeTextView, so the layout
        // must declare that class, or a subclass, for these ids.
        target.tv_f_label_tail_add = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_add, "field 'tv_f_label_tail_add'", LongPressTimeTextView.class);
        target.tv_f_label_tail_less = Utils.findRequiredViewAsType(source, R.id.tv_f_label_tail_less, "field 'tv_f_label_tail_less'", LongPressTimeTextView.class);
        target.iv_label_mirror = Utils.findRequiredViewAsType(source, R.id.iv_label_mirror, "field 'iv_label_mirror'", ImageView.class);
        target.tv_label_back_pic = Utils.findRequiredViewAsType(source, R.id.tv_label_back_pic, "field 'tv_label_back_pic'", TextView.class);
        target.tv_label_back_pic_clear = Utils.findRequiredViewAsType(source, R.id.tv_label_back_pic_clear, "field 'tv_label_back_pic_clear'", TextView.class);
        target.tv_f_label_paper_bottom_margin = Utils.findRequiredViewAsType(source, R.id.tv_f_label_paper_bottom_margin, "field 'tv_f_label_paper_bottom_margin'", TextView.class);
        target.tv_f_label_paper_right_margin = Utils.findRequiredViewAsType(source, R.id.tv_f_label_paper_right_margin, "field 'tv_f_label_paper_right_margin'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        // Reading the field into a local and checking it for null makes a repeated call do
        // nothing.
        T target = this.target;
        if (target != null) {
            target.tv_label_xls_name = null;
            target.tv_label_xls_select = null;
            target.tv_label_xls_clear = null;
            target.rl_label_xls_sheet_name = null;
            target.tv_f_label_zero = null;
            target.tv_f_label_ninety = null;
            target.tv_f_label_hundred_eighty = null;
            target.tv_f_label_tow_hundred_seventy = null;
            target.tv_label_printf_paper = null;
            target.tv_label_W = null;
            target.tv_label_H = null;
            target.tv_f_label_name = null;
            target.tv_label_printf_concentration = null;
            target.tv_label_tail = null;
            target.tv_f_label_tail_top = null;
            target.tv_f_label_tail_bottom = null;
            target.tv_f_label_tail_left = null;
            target.tv_f_label_tail_right = null;
            target.rl_label_xls_sheet_select = null;
            target.rl_label_xls = null;
            target.rl_label_h = null;
            target.rl_label_w = null;
            target.rl_label_tail = null;
            target.rl_label_tail_direction = null;
            target.rl_f_label_name = null;
            target.rl_label_printf_concentration = null;
            target.scroll_view = null;
            target.tv_f_label_tail_add = null;
            target.tv_f_label_tail_less = null;
            target.iv_label_mirror = null;
            target.tv_label_back_pic = null;
            target.tv_label_back_pic_clear = null;
            target.tv_f_label_paper_bottom_margin = null;
            target.tv_f_label_paper_right_margin = null;
            // Clearing target last ends this binder's hold on the fragment and turns later calls
            // into no-ops.
            this.target = null;
        }
    }
}
