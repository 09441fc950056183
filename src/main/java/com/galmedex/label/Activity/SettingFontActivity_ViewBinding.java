/*
 * Binds the font list RecyclerView and the back TextView of a SettingFontActivity by id, and nulls
 * them on unbind(). A second unbind() throws.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingFontActivity_ViewBinding<T extends SettingFontActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingFontActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at once if either id is missing from the layout or the view found is not of the
    // requested type.
    target.rv_f_font_show = Utils.findRequiredViewAsType(source, R.id.rv_f_font_show, "field 'rv_f_font_show'", RecyclerView.class);
    target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_f_font_show = null;
    target.tv_setting_back = null;
  }
}
