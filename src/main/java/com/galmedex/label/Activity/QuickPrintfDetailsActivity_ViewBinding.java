/*
 * Binds five views of a QuickPrintfDetailsActivity by id when it is built, and nulls them on
 * unbind(), which throws if called twice. Four of the views are checked against ImageView or
 * TextView. tv_back is fetched as a plain View with no type check, which matches its declared
 * type.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class QuickPrintfDetailsActivity_ViewBinding<T extends QuickPrintfDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuickPrintfDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_a_quick_printf_button = Utils.findRequiredViewAsType(source, R.id.iv_a_quick_printf_button, "field 'iv_a_quick_printf_button'", ImageView.class);
    target.iv_quick_print_content = Utils.findRequiredViewAsType(source, R.id.iv_quick_print_content, "field 'iv_quick_print_content'", ImageView.class);
    target.tv_a_quick_printf_lable_name = Utils.findRequiredViewAsType(source, R.id.tv_a_quick_printf_lable_name, "field 'tv_a_quick_printf_lable_name'", TextView.class);
    target.tv_a_quick_printf_lable_size = Utils.findRequiredViewAsType(source, R.id.tv_a_quick_printf_lable_size, "field 'tv_a_quick_printf_lable_size'", TextView.class);
    // findRequiredView still fails if the id is absent from the layout. Only the type check is
    // skipped, because the field is a View.
    target.tv_back = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_a_quick_printf_button = null;
    target.iv_quick_print_content = null;
    target.tv_a_quick_printf_lable_name = null;
    target.tv_a_quick_printf_lable_size = null;
    target.tv_back = null;
  }
}
