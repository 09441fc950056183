/*
 * Supplies the rectangle attribute layout as rootView; all other panel behaviour comes from
 * AttributeLabelBaseFragment.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;

import com.galmedex.label.R;

public class AttributeRectangleFragment extends AttributeLabelBaseFragment {

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_rectangle, null, false);
    }
}
