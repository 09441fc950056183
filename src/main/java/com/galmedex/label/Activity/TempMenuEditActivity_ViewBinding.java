package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.galmedex.label.R;

public class TempMenuEditActivity_ViewBinding<T extends TempMenuEditActivity> implements Unbinder {

  protected T target;

  @UiThread
  public TempMenuEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.root = a_2.a(source, R.id.root, "field 'root'");
    target.tv_back = a_2.a(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.rv_template_menu_edit = a_2.a(source, R.id.rv_template_menu_edit, "field 'rv_template_menu_edit'", RecyclerView.class);
    target.btn_template_menu_confirm = a_2.a(source, R.id.btn_template_menu_confirm, "field 'btn_template_menu_confirm'", Button.class);
  }
}
