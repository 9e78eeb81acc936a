/*
 * Hosts ConversationRelTopicGroupListFragment in the fl_content container of its own layout,
 * without a top bar. launchActivity wraps the caller's Bundle as a single extra under
 * rel_group_key, and addFragment reads that Bundle back and hands it to the fragment.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationRelTopicGroupListFragment;

/**
 * 会话关联话题组
 */
public class ConversationRelTopicGroupListActivity extends BaseActivity {

    /**
     * The key is shared by launchActivity and addFragment. It is public, static and not final, so
     * reassigning it breaks the lookup for intents that were already built.
     */
    public static String rel_group_key = "rel_group_key";
    private FragmentManager supportFragmentManager;

    public static void launchActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ConversationRelTopicGroupListActivity.class);
        intent.putExtra(rel_group_key, bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_rel_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        supportFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        ConversationRelTopicGroupListFragment convertFragment = ConversationRelTopicGroupListFragment.newInstance(getIntent().getBundleExtra(rel_group_key));
        // Added without a tag, so the fragment cannot be found by tag later.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, convertFragment).commit();

    }
}
