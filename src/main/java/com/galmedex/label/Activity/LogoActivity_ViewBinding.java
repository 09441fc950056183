/*
 * Assigns LogoActivity's four bound views (the back view, the prompt stub and both recycler views)
 * from the source view by id, and clears them in unbind. tv_back is looked up untyped with
 * findRequiredView; the other three go through findRequiredViewAsType with their class. A second
 * unbind throws IllegalStateException because target is already null by then.
 */
package com.galmedex.label.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class LogoActivity_ViewBinding<T extends LogoActivity> implements Unbinder {

	protected T target;


	@UiThread
	public LogoActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.tv_back = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
		target.vs_logo_prompt = Utils.findRequiredViewAsType(source, R.id.vs_logo_prompt, "field 'vs_logo_prompt'", ViewStub.class);
		target.rv_logo_content = Utils.findRequiredViewAsType(source, R.id.rv_logo_content, "field 'rv_logo_content'", RecyclerView.class);
		target.rv_logo_menu = Utils.findRequiredViewAsType(source, R.id.rv_logo_menu, "field 'rv_logo_menu'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_back = null;
		target.vs_logo_prompt = null;
		target.rv_logo_content = null;
		target.rv_logo_menu = null;
	}
}
