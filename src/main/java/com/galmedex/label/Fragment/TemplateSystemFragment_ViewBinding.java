/*
 * Butter Knife binding for TemplateSystemFragment. The constructor finds the ViewStub
 * vs_f_temp_prompt in the source view and assigns it to the target. unbind clears that field and
 * the target reference, and a second call throws IllegalStateException.
 */
package com.galmedex.label.Fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class TemplateSystemFragment_ViewBinding<T extends TemplateSystemFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TemplateSystemFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing from the source view or is not a ViewStub.
        target.vs_f_temp_prompt = Utils.findRequiredViewAsType(source, R.id.vs_f_temp_prompt, "field 'vs_f_temp_prompt'", ViewStub.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vs_f_temp_prompt = null;

        this.target = null;
    }
}
