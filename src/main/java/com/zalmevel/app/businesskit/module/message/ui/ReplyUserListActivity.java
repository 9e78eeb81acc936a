/*
 * Hosts the reply-user list screen. start() puts one string into the launching intent. initData
 * then sets up the content view and top bar, reads that string back and hands it to a new
 * ReplyUserListContainerFragment placed in the root container.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ReplyUserListContainerFragment;

public class ReplyUserListActivity extends PBaseActivity {

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * The string is stored under EXTRA_DATA and read back in addFragment, so a null here reaches
     * the fragment as null.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context,ReplyUserListActivity.class);
        intent.putExtra(EXTRA_DATA,data);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {

        String data = getIntent().getStringExtra(EXTRA_DATA);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ReplyUserListContainerFragment fragment = ReplyUserListContainerFragment.newInstance(
                data);
        // replace() removes any fragment the root container already holds before adding this one,
        // so the container keeps a single instance.
        fragmentManager.beginTransaction().replace(getRootId(), fragment, ReplyUserListContainerFragment.class.getSimpleName()).commit();
    }
}
