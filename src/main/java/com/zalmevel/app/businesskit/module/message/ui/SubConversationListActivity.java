/*
 * Shows SubConversationListContainerFragment as the whole screen: after the base content and top
 * bar are set up, the fragment replaces the root container under its class-name tag.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SubConversationListContainerFragment;

public class SubConversationListActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A missing intent passes a null data URI to the fragment instead of failing.
        SubConversationListContainerFragment dhf = getIntent() != null
                ? SubConversationListContainerFragment.newInstance(getIntent().getData())
                : SubConversationListContainerFragment.newInstance(null);
        fm.beginTransaction()
                .replace(getRootId(), dhf, SubConversationListContainerFragment.class.getSimpleName())
                .commit();
    }
}
