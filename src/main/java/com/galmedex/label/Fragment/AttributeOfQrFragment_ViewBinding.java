package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.a.a_2;

import com.galmedex.label.R;

public class AttributeOfQrFragment_ViewBinding<T extends AttributeOfQrFragment> extends AttributeSerializeFragment_ViewBinding<T> {
  @UiThread
  public AttributeOfQrFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.rl_f_qr_adjust = a_2.a(source, R.id.rl_f_qr_adjust, "field 'rl_f_qr_adjust'", RelativeLayout.class);
    target.tv_f_qr_current_type = a_2.a(source, R.id.tv_f_qr_current_type, "field 'tv_f_qr_current_type'", TextView.class);
    target.tv_qr_f_scan_change_content = a_2.a(source, R.id.tv_qr_f_scan_change_content, "field 'tv_qr_f_scan_change_content'", TextView.class);
    target.rl_qr_f_scan_change_content = a_2.a(source, R.id.rl_qr_f_scan_change_content, "field 'rl_qr_f_scan_change_content'", RelativeLayout.class);
  }
}
