/*
 * Finds the help screen's WebView and four TextViews by resource id when it is built, assigns them
 * to the SettingAppExplainActivity, and nulls them on unbind(). A second unbind() throws, because
 * the target reference is cleared first.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class SettingAppExplainActivity_ViewBinding<T extends SettingAppExplainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingAppExplainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if the layout lacks the id or holds a view of another type, and
    // it names the field in the message.
    target.wv_f_app_explain = Utils.findRequiredViewAsType(source, R.id.wv_f_app_explain, "field 'wv_f_app_explain'", WebView.class);
    target.tv_setting_back = Utils.findRequiredViewAsType(source, R.id.tv_setting_back, "field 'tv_setting_back'", TextView.class);
    target.tv_f_setting_app_explain_basic_print = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_basic_print, "field 'tv_f_setting_app_explain_basic_print'", TextView.class);
    target.tv_f_setting_app_explain_attribute = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_attribute, "field 'tv_f_setting_app_explain_attribute'", TextView.class);
    target.tv_f_setting_app_explain_serialize = Utils.findRequiredViewAsType(source, R.id.tv_f_setting_app_explain_serialize, "field 'tv_f_setting_app_explain_serialize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the views, the WebView included.
    target.wv_f_app_explain = null;
    target.tv_setting_back = null;
    target.tv_f_setting_app_explain_basic_print = null;
    target.tv_f_setting_app_explain_attribute = null;
    target.tv_f_setting_app_explain_serialize = null;
  }
}
