/*
 * Finds the eight registration views by resource id when it is built, casts each to EditText,
 * TextView or Button, and stores it on the RegisterActivity. unbind() sets each of those fields
 * back to null. The binder keeps its target only until the first unbind().
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view has a different
    // type. The quoted field name appears in that error.
    target.et_register_account_name = Utils.findRequiredViewAsType(source, R.id.et_register_account_name, "field 'et_register_account_name'", EditText.class);
    target.et_login_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_login_password'", EditText.class);
    target.et_login_full_name = Utils.findRequiredViewAsType(source, R.id.et_login_full_name, "field 'et_login_full_name'", EditText.class);
    target.et_login_contact = Utils.findRequiredViewAsType(source, R.id.et_login_contact, "field 'et_login_contact'", EditText.class);
    target.et_register_code = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'et_register_code'", EditText.class);
    target.tv_register_tips = Utils.findRequiredViewAsType(source, R.id.tv_register_tips, "field 'tv_register_tips'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.btn_register_confirm = Utils.findRequiredViewAsType(source, R.id.btn_register_confirm, "field 'btn_register_confirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is set to null before the fields are cleared, so any later unbind() reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_register_account_name = null;
    target.et_login_password = null;
    target.et_login_full_name = null;
    target.et_login_contact = null;
    target.et_register_code = null;
    target.tv_register_tips = null;
    target.tv_back = null;
    target.btn_register_confirm = null;
  }
}
