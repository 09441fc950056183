/*
 * Butter Knife binding for DealerRegisterCodeActivity. The constructor finds the back text and the
 * RecyclerView in the source view and assigns them to the target's fields, failing if either id is
 * missing or of the wrong type. unbind nulls both fields; a second call throws
 * IllegalStateException.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class DealerRegisterCodeActivity_ViewBinding <T extends DealerRegisterCodeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DealerRegisterCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.rv_register_code_content = Utils.findRequiredViewAsType(source, R.id.rv_register_code_content, "field 'rv_register_code_content'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_back = null;
        target.rv_register_code_content = null;
    }
}
