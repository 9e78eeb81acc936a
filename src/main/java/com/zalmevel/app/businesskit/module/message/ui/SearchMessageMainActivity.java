/*
 * Shows the message search main screen. initData sets up the view and top bar, places a
 * SearchMessageMainContainerFragment built from the intent's data URI in the root container, then
 * hides the activity's top bar.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;

public class SearchMessageMainActivity extends PBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
        // commit() only schedules the transaction, so the bar is hidden before the fragment is
        // actually attached.
        hideActivityTopBar();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SearchMessageMainContainerFragment fragment = SearchMessageMainContainerFragment.newInstance(getIntent().getData());
        fragmentManager.beginTransaction().replace(getRootId(), fragment, SearchMessageMainContainerFragment.class.getSimpleName()).commit();
    }
}
