/*
 * Hosts TypedMessageContainerFragment: initData sets up the base content and top bar, then
 * replaces the root container with the fragment, passing the intent's data URI and tagging it with
 * the class's simple name.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TypedMessageContainerFragment;

public class TypedMessageActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        TypedMessageContainerFragment dhf = TypedMessageContainerFragment.newInstance(getIntent().getData());
        fm.beginTransaction()
                .replace(getRootId(), dhf, TypedMessageContainerFragment.class.getSimpleName())
                .commit();
    }
}
