/*
 * Shows TopConversationConfigFragment inside its own menu_frame_left layout, with the base top bar
 * turned off. The fragment is added only on a fresh start, because after recreation the fragment
 * manager restores the one added before.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;

public class TopConversationConfigActivity extends PBaseActivity {
    private FragmentManager mFragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.menu_frame_left;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        // Adding again on recreation would stack a second copy in menu_frame_one.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        TopConversationConfigFragment fragment = TopConversationConfigFragment.newInstance();

        String fragmenTag = fragment.getClass().getSimpleName();

        mFragmentManager.beginTransaction()
                .add(R.id.menu_frame_one, fragment, fragmenTag).commit();
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
