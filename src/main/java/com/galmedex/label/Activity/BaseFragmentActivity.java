/*
 * Hosts fragment pages in a single FrameLayout built in code, with every context wrapped by
 * LocaleUtils and the screen held in portrait. startFragment swaps the page shown in that
 * container and records it on the fragment back stack under its class name. goBack and the back
 * key pop that stack, and finish the activity once only one entry remains.
 */
package com.galmedex.label.Activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.galmedex.label.Fragment.BaseFragment;
import com.galmedex.label.Utils.LocaleUtils;

/**
 * Fragment 页面的基类（BaseActivity 的 FragmentActivity 版本）：内容是一个 id 为
 * getContainerId() 的容器，startFragment 在其中切换页面，goBack 返回上一页，最后一页时关闭。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Called both in onCreate, to set the container's id, and in startFragment, to find it, so it
     * must return the same id each time.
     */
    protected abstract int getContainerId();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏

        FrameLayout container = new FrameLayout(this);
        container.setId(getContainerId());
        setContentView(container);
    }

    /**
     * 打开新的Fragment
     */
    public void startFragment(BaseFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        BaseFragment.PageAnimation animation = fragment.getSlideAnimation();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(animation.enterAnim, animation.exitAnim, animation.popEnterAnim, animation.popExitAnim)
                .replace(getContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * 返回上一页，只剩一页时关闭
     */
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead; a count of 0, before any fragment was started, also finishes.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
