/*
 * Sets up the base content and top bar, then places SystemMsgContainerFragment, built from the
 * intent's data URI, in the root container under its class-name tag.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;

/**
 * Activity for system message screen.
 * Operate the logic of system message screen.
 * 系统消息页Activity
 * 系统消息页逻辑操作
 *
 */

public class SystemMsgActivity extends PBaseActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        SystemMsgContainerFragment dhf = SystemMsgContainerFragment.newInstance(getIntent().getData());
        // Using replace rather than add leaves a single fragment in the root container.
        fm.beginTransaction()
                .replace(getRootId(), dhf, SystemMsgContainerFragment.class.getSimpleName())
                .commit();
    }
}
