/*
 * Assigns TempMenuEditActivity's four view fields from a source view by id and sets them back to
 * null on unbind. Each lookup is a required one, so a missing id fails construction.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class TempMenuEditActivity_ViewBinding<T extends TempMenuEditActivity> implements Unbinder {

  protected T target;

  @UiThread
  public TempMenuEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.rv_template_menu_edit = Utils.findRequiredViewAsType(source, R.id.rv_template_menu_edit, "field 'rv_template_menu_edit'", RecyclerView.class);
    target.btn_template_menu_confirm = Utils.findRequiredViewAsType(source, R.id.btn_template_menu_confirm, "field 'btn_template_menu_confirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tv_back = null;
    target.rv_template_menu_edit = null;
    target.btn_template_menu_confirm = null;
  }
}
