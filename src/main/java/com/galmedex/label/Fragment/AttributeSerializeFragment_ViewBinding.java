/*
 * Binds the fragment's view fields to views by id and releases them again. The constructor looks
 * up each id in source and assigns the result straight to a field of target. This works because
 * those fields are protected or package-private and this class sits in the same package. unbind
 * sets the same fields to null and then drops target, so it can succeed once per binding. The type
 * parameter lets a binding be held for any subclass of the fragment.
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

public class AttributeSerializeFragment_ViewBinding<T extends AttributeSerializeFragment> implements Unbinder {
  /**
   * Fragment that receives the views; it becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is absent from source or the
   * view has another type; the quoted field text is used in that message.
   */
  @UiThread
  public AttributeSerializeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches only inside source, so every id must exist in the layout passed in.
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    target.tv_qc_f_change = Utils.findRequiredViewAsType(source, R.id.tv_qc_f_change, "field 'tv_qc_f_change'", TextView.class);
    target.tv_qc_f_file = Utils.findRequiredViewAsType(source, R.id.tv_qc_f_file, "field 'tv_qc_f_file'", TextView.class);
    target.tv_qc_f_no = Utils.findRequiredViewAsType(source, R.id.tv_qc_f_no, "field 'tv_qc_f_no'", TextView.class);
    target.tv_serialize_f_change_amount_text = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_change_amount_text, "field 'tv_serialize_f_change_amount_text'", TextView.class);
    target.tv_serialize_f_change_number = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_change_number, "field 'tv_serialize_f_change_number'", TextView.class);
    target.rl_serialize_f_amount = Utils.findRequiredViewAsType(source, R.id.rl_serialize_f_amount, "field 'rl_serialize_f_amount'", RelativeLayout.class);
    target.rl_serialize_f_number = Utils.findRequiredViewAsType(source, R.id.rl_serialize_f_number, "field 'rl_serialize_f_number'", RelativeLayout.class);
    target.rl_serialize_f_file = Utils.findRequiredViewAsType(source, R.id.rl_serialize_f_file, "field 'rl_serialize_f_file'", RelativeLayout.class);
    target.tv_serialize_f_file_number = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_file_number, "field 'tv_serialize_f_file_number'", TextView.class);
    target.tv_serialize_f_select_file = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_select_file, "field 'tv_serialize_f_select_file'", TextView.class);
    target.tv_serialize_f_change_number_text = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_change_number_text, "field 'tv_serialize_f_change_number_text'", TextView.class);
    target.rl_serialize_f_excel_current = Utils.findRequiredViewAsType(source, R.id.rl_serialize_f_excel_current, "field 'rl_serialize_f_excel_current'", RelativeLayout.class);
    target.rl_f_serialize_excel_column_name = Utils.findRequiredViewAsType(source, R.id.rl_f_serialize_excel_column_name, "field 'rl_f_serialize_excel_column_name'", RelativeLayout.class);
    target.tv_f_serialize_current_content = Utils.findRequiredViewAsType(source, R.id.tv_f_serialize_current_content, "field 'tv_f_serialize_current_content'", TextView.class);
    target.tv_f_serialize_excel_column_name = Utils.findRequiredViewAsType(source, R.id.tv_f_serialize_excel_column_name, "field 'tv_f_serialize_excel_column_name'", TextView.class);
    target.tv_serialize_f_change_amount = Utils.findRequiredViewAsType(source, R.id.tv_serialize_f_change_amount, "field 'tv_serialize_f_change_amount'", TextView.class);
    target.rl_serialize_f_is_data = Utils.findRequiredViewAsType(source, R.id.rl_serialize_f_is_data, "field 'rl_serialize_f_is_data'", RelativeLayout.class);
    target.iv_serialize_f_switch = Utils.findRequiredViewAsType(source, R.id.iv_serialize_f_switch, "field 'iv_serialize_f_switch'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the old views be released while the fragment lives on; any later use
    // of them in the fragment sees null.
    target.scroll_view = null;
    target.tv_qc_f_change = null;
    target.tv_qc_f_file = null;
    target.tv_qc_f_no = null;
    target.tv_serialize_f_change_amount_text = null;
    target.tv_serialize_f_change_number = null;
    target.rl_serialize_f_amount = null;
    target.rl_serialize_f_number = null;
    target.rl_serialize_f_file = null;
    target.tv_serialize_f_file_number = null;
    target.tv_serialize_f_select_file = null;
    target.tv_serialize_f_change_number_text = null;
    target.rl_serialize_f_excel_current = null;
    target.rl_f_serialize_excel_column_name = null;
    target.tv_f_serialize_current_content = null;
    target.tv_f_serialize_excel_column_name = null;
    target.tv_serialize_f_change_amount = null;
    target.rl_serialize_f_is_data = null;
    target.iv_serialize_f_switch = null;

    // Clearing target makes a second unbind call fail on the check above.
    this.target = null;
  }
}
