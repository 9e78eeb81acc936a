/*
 * Hosts ShareSelectedFragment in a screen without a top bar and gives it the listener that was
 * passed to launchActivity. The listener travels through a static field, so launchActivity has to
 * set it before initViews builds the fragment.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;

public class ShareSelectedActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    /**
     * Static and shared by every instance of this activity. Each launch overwrites the value.
     */
    private static ShareSelectedFragment.SelectTopicGroupListener selectTopicGroupListener;

    public static void launchActivity(Context context, ShareSelectedFragment.SelectTopicGroupListener selectTopicGroupListener) {
        Intent intent = new Intent(context, ShareSelectedActivity.class);
        ShareSelectedActivity.selectTopicGroupListener = selectTopicGroupListener;
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_selected_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        ShareSelectedFragment shareSelectedFragment = ShareSelectedFragment.newInstance(selectTopicGroupListener);
        // replace swaps out any fragment already in the container instead of stacking another on
        // top.
        mFragmentManager.beginTransaction()
                .replace(R.id.selected_layout, shareSelectedFragment)
                .commit();
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
