/*
 * Hosts group info: initData sets up a themed top bar, then replaces the root container with a
 * GroupInfoContainerFragment built from the intent's data Uri and tagged with its simple class
 * name.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment;

public class GroupInfoActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle bundle) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        getSupportFragmentManager().beginTransaction().replace(getRootId(), GroupInfoContainerFragment.newInstance(getIntent().getData()), GroupInfoContainerFragment.class.getSimpleName()).commit();
    }
}
