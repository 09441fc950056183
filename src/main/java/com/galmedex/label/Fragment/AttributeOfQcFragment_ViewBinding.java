/*
 * Binds the four @BindView fields of AttributeOfQcFragment to views found in the given source
 * view, after the superclass binding fills its own fields. Each lookup is required: if a view id
 * is missing or has another type, Butterknife throws, and its message names the field from the
 * description string.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galmedex.label.R;

public class AttributeOfQcFragment_ViewBinding<T extends AttributeOfQcFragment> extends AttributeSerializeFragment_ViewBinding<T> {
  @UiThread
  public AttributeOfQcFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.tv_qc_f_scan_change_content = Utils.findRequiredViewAsType(source, R.id.tv_qc_f_scan_change_content, "field 'tv_qc_f_scan_change_content'", TextView.class);
    target.rl_qc_f_scan_change_content = Utils.findRequiredViewAsType(source, R.id.rl_qc_f_scan_change_content, "field 'rl_qc_f_scan_change_content'", RelativeLayout.class);
    target.rl_f_qc_adjust = Utils.findRequiredViewAsType(source, R.id.rl_f_qc_adjust, "field 'rl_f_qc_adjust'", RelativeLayout.class);
    target.tv_f_qc_current_type = Utils.findRequiredViewAsType(source, R.id.tv_f_qc_current_type, "field 'tv_f_qc_current_type'", TextView.class);
  }
}
