/*
 * Binds three views of an OtherPrintActivity from a source view into its fields and clears them
 * again on unbind. The constructor looks up each id as a required view of the given type.
 * Unbinding nulls the target reference first, so a second unbind call throws instead of touching
 * the activity again.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class OtherPrintActivity_ViewBinding<T extends OtherPrintActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OtherPrintActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of this exact type under the id, or binding fails before the
    // activity uses the field.
    target.rl_other_printf_pdf = Utils.findRequiredViewAsType(source, R.id.rl_other_printf_pdf, "field 'rl_other_printf_pdf'", RelativeLayout.class);
    target.rl_other_custom_printf = Utils.findRequiredViewAsType(source, R.id.rl_other_custom_printf, "field 'rl_other_custom_printf'", RelativeLayout.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_other_printf_pdf = null;
    target.rl_other_custom_printf = null;
    target.tv_back = null;
  }
}
