/*
 * Shows the chat-history search screen. initData sets up the view and top bar, then passes the
 * launching intent's data URI unchanged to a SearchChatHistoryContainerFragment in the root
 * container.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchChatHistoryContainerFragment;

public class SearchChatHistoryActivity extends PBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // getData() is null when the caller set no URI, and the fragment receives that null as it
        // is.
        SearchChatHistoryContainerFragment fragment = SearchChatHistoryContainerFragment.newInstance(getIntent().getData());
        fragmentManager.beginTransaction().replace(getRootId(), fragment, SearchChatHistoryContainerFragment.class.getSimpleName()).commit();
    }
}
