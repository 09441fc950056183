/*
 * Serves pages from a given list of Fragment instances by index. FragmentStatePagerAdapter calls
 * getItem when a page must be created and may destroy off-screen pages, saving their state.
 */
package com.galmedex.label.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    protected List<Fragment> fragments;
    protected FragmentManager fragmentManager;

    public ViewPagerAdapter(FragmentManager fm,List<Fragment> fs) {
        super(fm);
        // Stored by reference, so getCount and getItem follow whatever list the caller passed in.
        fragments=fs;
        fragmentManager=fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
