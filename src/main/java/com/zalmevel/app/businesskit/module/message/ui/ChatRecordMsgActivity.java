/*
 * Shows ChatRecordMsgContainerFragment in the root container and forwards only the launching
 * intent's data URI.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ChatRecordMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SingleChatInfoContainerFragment;

/**
 * Function: 聊天记录Activity
 */
public class ChatRecordMsgActivity extends PBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ChatRecordMsgContainerFragment fragment = ChatRecordMsgContainerFragment.newInstance(this.getIntent().getData());
        // The fragment is tagged with its class simple name so it can be found again through the
        // fragment manager, and replace drops anything already in the root container.
        fragmentManager.beginTransaction().replace(getRootId(), fragment, ChatRecordMsgContainerFragment.class.getSimpleName()).commit();
    }
}
