/*
 * Binds HotRecommendTemplateActivity's text view and recycler view by resource id when
 * constructed, and clears them again on unbind. findRequiredViewAsType fails if a view is missing
 * or has the wrong type, and its message names the field. Because target is nulled on the first
 * unbind, a second unbind throws IllegalStateException.
 */
package com.galmedex.label.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmedex.label.R;

public class HotRecommendTemplateActivity_ViewBinding<T extends HotRecommendTemplateActivity> implements Unbinder {

	protected T target;


	@UiThread
	public HotRecommendTemplateActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.tv_hot_recommend_go_to_main = Utils.findRequiredViewAsType(source, R.id.tv_hot_recommend_go_to_main, "field 'tv_hot_recommend_go_to_main'", TextView.class);
		target.rl_hot_recommend_show = Utils.findRequiredViewAsType(source, R.id.rl_hot_recommend_show, "field 'rl_hot_recommend_show'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_hot_recommend_go_to_main = null;
		target.rl_hot_recommend_show = null;
	}
}
