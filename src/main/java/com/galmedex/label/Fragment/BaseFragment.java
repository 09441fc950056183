/*
 * Base class for the app's fragments that builds the view once, through a fixed sequence of hooks,
 * and hands the same view back on later onCreateView calls. Subclasses supply createView, which
 * must assign rootView, and may override findViews, initData, onViewReady, afterViewsReady and
 * setBackListener. The LabelControl passed to setController is kept in controller for them to use.
 * It also routes navigation through the hosting BaseFragmentActivity and holds PageAnimation sets
 * of transition resources.
 */
package com.galmedex.label.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galmedex.label.Activity.BaseFragmentActivity;
import com.galmedex.label.Control.LabelControl;
import com.galmedex.label.R;

public abstract class BaseFragment extends Fragment {
    /**
     * These two animation sets are shared by all instances, and getSlideAnimation returns the
     * slide set.
     */
    protected static final BaseFragment.PageAnimation slideAnimation = new BaseFragment.PageAnimation(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                                                                                       R.anim.slide_out_right);
    protected static final BaseFragment.PageAnimation scaleAnimation = new BaseFragment.PageAnimation(R.anim.scale_enter, R.anim.slide_still, R.anim.slide_still,
                                                                                          R.anim.scale_exit);
    protected View rootView;


    protected Context context;

    //  是否已调用过 onAttach
    protected boolean attached = false;
    /**
     * This is set only by setController and not by the lifecycle, so it must be supplied before
     * the view is first created if a subclass reads it in initData.
     */
    protected LabelControl controller;
    protected Unbinder unbinder = null;
    protected TextView backButton;


    public void setController(LabelControl controller) {
        this.controller = controller;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context stays null until onCreate, and setUserVisibleHint checks it so that onVisible is
        // not called before then.
        this.context = getActivity();
    }

    protected abstract void createView();

    public Object getCallbackData() {
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The cast fails if the host is not a BaseFragmentActivity, and the method returns null while
     * the fragment is detached.
     */
    public final BaseFragmentActivity getBaseActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    /**
     * 确定当前Fragment Created and not Removed
     */
    public boolean isViewReady() {
        return !isRemoving() && rootView != null;
    }

    /**
     * 打开新的Fragment
     */
    protected void startFragment(BaseFragment fragment) {
        // Nothing is started, only an error logged, when there is no host activity or this
        // fragment's view is not ready.
        BaseFragmentActivity activity = getBaseActivity();
        if (activity != null) {
            if (isViewReady()) {
                activity.startFragment(fragment);
            } else {
                Log.e("BaseFragment", "fragment not attached:" + this);
            }
        } else {
            Log.e("BaseFragment", "startFragment null:" + this);
        }
    }

    public PageAnimation getSlideAnimation() {
        return slideAnimation;
    }

    /**
     * 注意此方法会被调用多次
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached rootView is returned instead of being rebuilt, so createView
        // and initData run once per instance while onViewReady runs on every call.
        if (rootView != null) {
            // A view can have only one parent, and Android throws if a view that still has a
            // parent is added to another container.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                //  保证onCreateView方法被调用的时候View被正常显示
                viewGroup.removeView(rootView);
            }

            onViewReady();
        } else {
                // Order matters here: createView must set rootView before ButterKnife binds fields
                // against it, findViews must find backButton before setBackListener attaches to
                // it, and initData runs after both lookups so it can fill the views.
                createView();

                ButterKnife.bind(this, rootView);
                findViews();
                initData();
                onViewReady();
                afterViewsReady();
                setBackListener();
        }
        return rootView;
    }

    /**
     * 当View初始化完成后 调用
     */
    protected void afterViewsReady() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 当View显示在屏幕上的时候调用
     */
    protected void onViewReady() {

    }

    /**
     * 仅在已附加时转发结果，并忽略其中的异常
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (attached) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ignored) {
        }
    }

    protected void setBackListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().goBack();
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    protected void findViews() {
        if (rootView != null) {
            backButton = rootView.findViewById(R.id.tv_setting_back);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (context != null && isVisibleToUser) {
            onVisible();
        }
    }

    protected void onVisible() {

    }


    /**
     * Holds four animation resource ids in the order enter, exit, pop enter and pop exit, all
     * fixed at construction.
     */
    public static final class PageAnimation {
        public final int enterAnim;
        public final int exitAnim;
        public final int popEnterAnim;
        public final int popExitAnim;

        public PageAnimation(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }
}
