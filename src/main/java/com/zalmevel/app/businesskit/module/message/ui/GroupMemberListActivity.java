/*
 * Hosts the group member list: initData sets up a themed top bar, then replaces the root container
 * with a GroupMemberListContainerFragment built from the intent's data Uri and tagged with its
 * simple class name.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment;

public class GroupMemberListActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle bundle) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        getSupportFragmentManager().beginTransaction().replace(getRootId(), GroupMemberListContainerFragment.newInstance(getIntent().getData()), GroupMemberListContainerFragment.class.getSimpleName()).commit();
    }
}
