/*
 * Hosts the settings fragments in the R.id.setting container. On a fresh start it adds a
 * SettingMainFragment, tagged and put on the back stack under its simple class name.
 */
package com.galmedex.label.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmedex.label.Fragment.SettingMainFragment;
import com.galmedex.label.R;

public class SettingActivity extends BaseFragmentActivity {
    @Override
    protected int getContainerId() {
        return R.id.setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so adding one here
        // would stack a second copy on top.
        if (savedInstanceState == null) {
            SettingMainFragment fragment = new SettingMainFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }
}
