/*
 * Connects the four @BindView fields of BaseItemEditActivity to their views by id, and clears
 * those fields again in unbind; ButterKnife.bind(this) in that activity builds an instance of this
 * class.
 */
package com.galmedex.label.Activity.ItemActivity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class BaseItemEditActivity_ViewBinding<T extends BaseItemEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseItemEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout, and
    // the typed lookups also throw if the view has a different type.
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView
        .class);
    target.rv_item_edit = Utils.findRequiredViewAsType(source,R.id.rv_item_edit,
        "field 'rv_item_edit'", RecyclerView.class);
    target.tv_item_edit_determine = Utils.findRequiredViewAsType(source, R.id
        .tv_item_edit_determine, "field 'tv_item_edit_determine'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.rv_item_edit = null;
    target.tv_item_edit_determine = null;
    target.root = null;
  }
}
