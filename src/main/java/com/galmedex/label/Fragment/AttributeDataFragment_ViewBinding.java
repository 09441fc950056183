/*
 * Binds the date/time fragment's extra view fields. The parent binding fills the
 * AttributeTextFragment fields first, then each field declared here is looked up by id in the
 * source view and type-checked.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galmedex.label.R;
import com.galmedex.label.View.LongPressTimeTextView;

/**
 * Typed on the fragment so the parent binding and this one set fields on the same target.
 */
public class AttributeDataFragment_ViewBinding<T extends AttributeDataFragment> extends AttributeTextFragment_ViewBinding<T> {
  @UiThread
  public AttributeDataFragment_ViewBinding(T target, View source) {
    // Base text-fragment fields are bound before the fields of this subclass.
    super(target, source);

    // A missing id or a view of the wrong type fails here, when binding, and not later as a null
    // field.
    target.rl_f_data_format = Utils.findRequiredViewAsType(source, R.id.rl_f_data_format, "field 'rl_f_data_format'", RelativeLayout.class);
    target.rl_f_time_format = Utils.findRequiredViewAsType(source, R.id.rl_f_time_format, "field 'rl_f_time_format'", RelativeLayout.class);
    // Day buttons must be LongPressTimeTextView; the fragment calls setLongPressOperation, which
    // plain TextViews do not have.
    target.tv_f_data_less_day = Utils.findRequiredViewAsType(source, R.id.tv_f_data_less_day, "field 'tv_f_data_less_day'", LongPressTimeTextView.class);
    target.tv_f_data_add_day = Utils.findRequiredViewAsType(source, R.id.tv_f_data_add_day, "field 'tv_f_data_add_day'", LongPressTimeTextView.class);
    target.tv_f_text_name = Utils.findRequiredViewAsType(source, R.id.tv_f_text_name, "field 'tv_f_text_name'", TextView.class);
    target.iv_label_is_update = Utils.findRequiredViewAsType(source, R.id.iv_label_is_update, "field 'iv_label_is_update'", ImageView.class);
    target.tv_f_time_current_format = Utils.findRequiredViewAsType(source, R.id.tv_f_time_current_format, "field 'tv_f_time_current_format'", TextView.class);
    target.tv_f_data_current_format = Utils.findRequiredViewAsType(source, R.id.tv_f_data_current_format, "field 'tv_f_data_current_format'", TextView.class);
    target.tv_f_data_deviation_data = Utils.findRequiredViewAsType(source, R.id.tv_f_data_deviation_data, "field 'tv_f_data_deviation_data'", TextView.class);
  }
}
