/*
 * Looks up four views of a QuickPrintfActivity by resource id when it is built, and writes them
 * into the activity's fields. unbind() clears those fields again. The binder holds its target
 * until the first unbind(), and that call may happen only once.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class QuickPrintfActivity_ViewBinding<T extends QuickPrintfActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuickPrintfActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.tv_quick_edit = Utils.findRequiredViewAsType(source, R.id.tv_quick_edit, "field 'tv_quick_edit'", TextView.class);
    target.rv_quick_category = Utils.findRequiredViewAsType(source, R.id.rv_quick_category, "field 'rv_quick_category'", RecyclerView.class);
    target.rv_quick_show = Utils.findRequiredViewAsType(source, R.id.rv_quick_show, "field 'rv_quick_show'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds the target already null, so it throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.tv_quick_edit = null;
    target.rv_quick_category = null;
    target.rv_quick_show = null;
  }
}
