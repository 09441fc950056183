/*
 * Binds the fragment's two ViewStub fields from its view and clears them on unbind, using
 * ButterKnife helpers that throw when a required view is missing.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class TemplateUserCloudFragment_ViewBinding<T extends TemplateUserCloudFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TemplateUserCloudFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vs_f_temp_login = Utils.findRequiredViewAsType(source, R.id.vs_f_temp_login, "field 'vs_f_temp_login'", ViewStub.class);
    target.vs_f_temp_prompt = Utils.findRequiredViewAsType(source, R.id.vs_f_temp_prompt, "field 'vs_f_temp_prompt'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vs_f_temp_login = null;
    target.vs_f_temp_prompt = null;

    this.target = null;
  }
}
