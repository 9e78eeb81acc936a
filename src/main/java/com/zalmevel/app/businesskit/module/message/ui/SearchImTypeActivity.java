/*
 * Shows the IM search-type screen. onCreate sets up the content view and themed top bar, titles it
 * with et_search, and places a SearchImTypeFragment built with true into the root container.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imkit.fragment.SearchImTypeFragment;

public class SearchImTypeActivity extends PBaseActivity {
    private SearchImTypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(-1);
        themeTopBar();
        getTopBar().setTitle(R.string.et_search);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = SearchImTypeFragment.newInstance(true);
        // Each onCreate builds a new fragment, and replace() swaps out whatever the root container
        // already holds, including a restored fragment.
        fragmentManager.beginTransaction().replace(getRootId(), fragment).commit();
    }
}
