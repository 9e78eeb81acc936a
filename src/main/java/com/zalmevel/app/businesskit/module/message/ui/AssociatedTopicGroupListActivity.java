/*
 * Shows AssociatedTopicGroupListContainerFragment in the activity's root container and passes it
 * the data URI of the launching intent.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.AssociatedTopicGroupListContainerFragment;

/**
 * 会话关联话题组
 */
public class AssociatedTopicGroupListActivity extends PBaseActivity {
    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The URI is the only input forwarded and intent extras are not passed on; a missing URI
        // reaches the fragment as null.
        AssociatedTopicGroupListContainerFragment fragment = AssociatedTopicGroupListContainerFragment.newInstance(this.getIntent().getData());
        fragmentManager.beginTransaction().replace(getRootId(), fragment, AssociatedTopicGroupListContainerFragment.class.getSimpleName()).commit();
    }
}
