/*
 * Lets a fragment pager swap the fragment at index 2 for a new one. It returns POSITION_NONE for
 * every item, so the pager rebuilds all its pages after a change.
 */
package com.galmedex.label.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ViewPagerEditAdapter extends ViewPagerAdapter {

    public ViewPagerEditAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }


    public void replaceFragment(Fragment fragment) {
        if (fragments!=null){
            // Requires at least three fragments. The new fragment is appended, so it lands back at
            // index 2 only when the list holds exactly three.
            fragments.remove(2);
            fragments.add(fragment);
            this.notifyDataSetChanged();
        }
    }




    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }



}
