/*
 * Hosts TopicDetailContainerFragment, built from the intent's data URI, in the root container and
 * keeps a reference to it. The back key is routed to the fragment's goBack instead of the default
 * handling.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailContainerFragment;

/**
 * 话题详情页
 **/
public class TopicDetailActivity extends PBaseActivity {
    TopicDetailContainerFragment mTopicDetailContainerFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mTopicDetailContainerFragment = TopicDetailContainerFragment.newInstance(getIntent().getData());
        fm.beginTransaction()
                .replace(getRootId(), mTopicDetailContainerFragment, TopicDetailContainerFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTopicDetailContainerFragment != null) {
                mTopicDetailContainerFragment.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
