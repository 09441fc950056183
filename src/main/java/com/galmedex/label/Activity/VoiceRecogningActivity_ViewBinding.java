/*
 * Assigns VoiceRecogningActivity's six view fields from a source view, each as a required view of
 * the stated class, and sets them back to null on unbind. The binding keeps its target until
 * unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class VoiceRecogningActivity_ViewBinding<T extends VoiceRecogningActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VoiceRecogningActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class. The
    // quoted field name is used in its error message.
    target.iv_voice_recogning = Utils.findRequiredViewAsType(source, R.id.iv_voice_recogning, "field 'iv_voice_recogning'", ImageView.class);
    target.iv_voice_recogning_animation = Utils.findRequiredViewAsType(source, R.id.iv_voice_recogning_animation, "field 'iv_voice_recogning_animation'", ImageView.class);
    target.tv_voice_recogning_result = Utils.findRequiredViewAsType(source, R.id.tv_voice_recogning_result, "field 'tv_voice_recogning_result'", TextView.class);
    target.et_voice_recogning_content = Utils.findRequiredViewAsType(source, R.id.et_voice_recogning_content, "field 'et_voice_recogning_content'", EditText.class);
    target.tv_voice_recogning_back = Utils.findRequiredViewAsType(source, R.id.tv_voice_recogning_back, "field 'tv_voice_recogning_back'", TextView.class);
    target.tv_voice_recogning_insert = Utils.findRequiredViewAsType(source, R.id.tv_voice_recogning_insert, "field 'tv_voice_recogning_insert'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding cannot be unbound or reused again.
    this.target = null;

    target.iv_voice_recogning = null;
    target.iv_voice_recogning_animation = null;
    target.tv_voice_recogning_result = null;
    target.et_voice_recogning_content = null;
    target.tv_voice_recogning_back = null;
    target.tv_voice_recogning_insert = null;
  }
}
