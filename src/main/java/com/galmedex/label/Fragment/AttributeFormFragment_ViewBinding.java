/*
 * Binds the table fragment's six TextView fields by id from the inflated source view, and unbind
 * sets each of them back to null.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class AttributeFormFragment_ViewBinding<T extends AttributeFormFragment> implements Unbinder {
  /**
   * Cleared on unbind; a null value means the bindings are gone.
   */
  protected T target;

  @UiThread
  public AttributeFormFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if the id is missing or the view is not a TextView.
    target.tv_f_row = Utils.findRequiredViewAsType(source, R.id.tv_f_row, "field 'tv_f_row'", TextView.class);
    target.tv_f_column = Utils.findRequiredViewAsType(source, R.id.tv_f_column, "field 'tv_f_column'", TextView.class);
    target.tv_f_form_row_add = Utils.findRequiredViewAsType(source, R.id.tv_f_form_row_add, "field 'tv_f_form_row_add'", TextView.class);
    target.tv_f_form_row_less = Utils.findRequiredViewAsType(source, R.id.tv_f_form_row_less, "field 'tv_f_form_row_less'", TextView.class);
    target.tv_f_form_column_less = Utils.findRequiredViewAsType(source, R.id.tv_f_form_column_less, "field 'tv_f_form_column_less'", TextView.class);
    target.tv_f_form_column_add = Utils.findRequiredViewAsType(source, R.id.tv_f_form_column_add, "field 'tv_f_form_column_add'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_f_row = null;
    target.tv_f_column = null;
    target.tv_f_form_row_add = null;
    target.tv_f_form_row_less = null;
    target.tv_f_form_column_less = null;
    target.tv_f_form_column_add = null;

    // Drops the fragment reference after its fields have been cleared.
    this.target = null;
  }
}
