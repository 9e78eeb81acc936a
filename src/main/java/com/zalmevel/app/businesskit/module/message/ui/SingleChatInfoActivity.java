/*
 * Hosts SingleChatInfoContainerFragment in the base activity's root container and passes it the
 * launching intent's data URI. initData sets the base content, themes the top bar, then replaces
 * the root with the fragment, tagged by its class name.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SingleChatInfoContainerFragment;

public class SingleChatInfoActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        SingleChatInfoContainerFragment dhf = SingleChatInfoContainerFragment.newInstance(getIntent().getData());
        fm.beginTransaction()
                .replace(getRootId(), dhf, SingleChatInfoContainerFragment.class.getSimpleName())
                .commit();
    }
}
