/*
 * Binds the annotated view fields of AttributeTextFragment. The superclass constructor binds the
 * parent fragment's fields first, and then each of the ten fields here is looked up in source by
 * id and cast to its declared type.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galmedex.label.R;

public class AttributeTextFragment_ViewBinding<T extends AttributeTextFragment> extends AttributeSerializeFragment_ViewBinding<T> {
    @UiThread
    public AttributeTextFragment_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws an exception naming the field if source lacks the id or
        // the view there has another type, so every one of these ids must exist in the layout the
        // fragment inflates.
        target.tv_f_font_type_name = Utils.findRequiredViewAsType(source, R.id.tv_f_font_type_name, "field 'tv_f_font_type_name'", TextView.class);
        target.rl_f_font_type = Utils.findRequiredViewAsType(source, R.id.rl_f_font_type, "field 'rl_f_font_type'", RelativeLayout.class);
        target.iv_label_bold = Utils.findRequiredViewAsType(source, R.id.iv_label_bold, "field 'iv_label_bold'", ImageView.class);
        target.rl_label_italic = Utils.findRequiredViewAsType(source, R.id.rl_label_italic, "field 'rl_label_italic'", RelativeLayout.class);
        target.iv_label_italic = Utils.findRequiredViewAsType(source, R.id.iv_label_italic, "field 'iv_label_italic'", ImageView.class);
        target.iv_label_underline = Utils.findRequiredViewAsType(source, R.id.iv_label_underline, "field 'iv_label_underline'", ImageView.class);
        target.iv_label_delete_line = Utils.findRequiredViewAsType(source, R.id.iv_label_delete_line, "field 'iv_label_delete_line'", ImageView.class);
        target.tv_tc_f_show_left = Utils.findRequiredViewAsType(source, R.id.tv_tc_f_show_left, "field 'tv_tc_f_show_left'", TextView.class);
        target.tv_tc_f_show_right = Utils.findRequiredViewAsType(source, R.id.tv_tc_f_show_right, "field 'tv_tc_f_show_right'", TextView.class);
        target.tv_tc_f_show_center = Utils.findRequiredViewAsType(source, R.id.tv_tc_f_show_center, "field 'tv_tc_f_show_center'", TextView.class);
    }
}
