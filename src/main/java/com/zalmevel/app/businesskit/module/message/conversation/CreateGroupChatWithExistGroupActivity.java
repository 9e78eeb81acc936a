/*
 * Hosts the screen that lists existing group chats matching the chosen contacts. getActivityIntent
 * packs the group list into the intent, and initData reads it back and installs
 * CreateGroupChatWithExistGroupContainerFragment into R.id.content_view. The fragment's
 * EXTRA_GROUP_LIST key is used both as the intent extra and as the fragment argument, so the list
 * passes through under one name.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;

import java.util.ArrayList;

/**
 * 选择一个已有的群聊，或者点击按钮推出创建新群聊流程
 */
public class CreateGroupChatWithExistGroupActivity extends PBaseActivity {

    public static Intent getActivityIntent(Context context, ArrayList<SearchAdvanceResult> groupList) {
        if (context != null) {
            Intent intent = new Intent(context, CreateGroupChatWithExistGroupActivity.class);
            intent.putExtra(CreateGroupChatWithExistGroupContainerFragment.EXTRA_GROUP_LIST, groupList);
            return intent;
        } else {
            // With no context the method still returns an Intent, but that Intent has no target or
            // group list.
            return new Intent();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        // The fragment is added after the content view and top bar are set up, because the
        // transaction targets R.id.content_view.
        addFragment();
    }

    private void addFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // If the intent has no list, this is null and the fragment gets null arguments data.
        final ArrayList<SearchAdvanceResult> list =
                getIntent().getParcelableArrayListExtra(CreateGroupChatWithExistGroupContainerFragment.EXTRA_GROUP_LIST);

        final CreateGroupChatWithExistGroupContainerFragment fragment =
                CreateGroupChatWithExistGroupContainerFragment.newInstance(list);

        // replace rather than add drops any fragment already in the container, and the class
        // simple name serves as its tag.
        fragmentManager.beginTransaction()
                .replace(R.id.content_view, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

}
