/*
 * Binds the four @BindView fields of AttributeOfQrFragment to views found in the source view,
 * after the superclass binding fills its own fields. Each view is required: a missing id or a
 * wrong view type makes Butterknife throw, with a message naming the field from the description
 * string.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galmedex.label.R;

public class AttributeOfQrFragment_ViewBinding<T extends AttributeOfQrFragment> extends AttributeSerializeFragment_ViewBinding<T> {
  @UiThread
  public AttributeOfQrFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.rl_f_qr_adjust = Utils.findRequiredViewAsType(source, R.id.rl_f_qr_adjust, "field 'rl_f_qr_adjust'", RelativeLayout.class);
    target.tv_f_qr_current_type = Utils.findRequiredViewAsType(source, R.id.tv_f_qr_current_type, "field 'tv_f_qr_current_type'", TextView.class);
    target.tv_qr_f_scan_change_content = Utils.findRequiredViewAsType(source, R.id.tv_qr_f_scan_change_content, "field 'tv_qr_f_scan_change_content'", TextView.class);
    target.rl_qr_f_scan_change_content = Utils.findRequiredViewAsType(source, R.id.rl_qr_f_scan_change_content, "field 'rl_qr_f_scan_change_content'", RelativeLayout.class);
  }
}
