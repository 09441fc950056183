/*
 * Connects AttributeBitmapFragment's view fields to the inflated layout. The constructor finds
 * each view by id in the source view, checks its type and assigns it to the fragment. unbind sets
 * those fields back to null.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class AttributeBitmapFragment_ViewBinding<T extends AttributeBitmapFragment> implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public AttributeBitmapFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view has another type, so the
    // fragment never holds a null or miscast view from here.
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    target.rl_f_bitmap_traction_model = Utils.findRequiredViewAsType(source, R.id.rl_f_bitmap_traction_model, "field 'rl_f_bitmap_traction_model'", RelativeLayout.class);
    target.iv_f_bitmap_traction_model = Utils.findRequiredViewAsType(source, R.id.iv_f_bitmap_traction_model, "field 'iv_f_bitmap_traction_model'", ImageView.class);
    target.iv_f_bitmap_multiple_print = Utils.findRequiredViewAsType(source, R.id.iv_f_bitmap_multiple_print, "field 'iv_f_bitmap_multiple_print'", ImageView.class);
    target.rl_f_bitmap_multiple_print = Utils.findRequiredViewAsType(source, R.id.rl_f_bitmap_multiple_print, "field 'rl_f_bitmap_multiple_print'", RelativeLayout.class);
    target.rl_f_bitmap_bitmap_number = Utils.findRequiredViewAsType(source, R.id.rl_f_bitmap_bitmap_number, "field 'rl_f_bitmap_bitmap_number'", RelativeLayout.class);
    target.tv_f_bitmap_number = Utils.findRequiredViewAsType(source, R.id.tv_f_bitmap_number, "field 'tv_f_bitmap_number'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the fragment's references to the views so that they are not held after unbind.
    target.scroll_view = null;
    target.rl_f_bitmap_traction_model = null;
    target.iv_f_bitmap_traction_model = null;
    target.iv_f_bitmap_multiple_print = null;
    target.rl_f_bitmap_multiple_print = null;
    target.rl_f_bitmap_bitmap_number = null;
    target.tv_f_bitmap_number = null;

    this.target = null;
  }
}
