/*
 * Shows the group search-enable fragment for the group id in the intent, inside a shared frame
 * layout with no top bar. startActivity and getIntent build the launch intent with the groupId
 * extra that addFragment reads back.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupSearchEnableFragment;

/**
 * 群聊可搜索设置
 */
public class GroupSearchEnableActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    public static void startActivity(Context context, long groupId) {
        context.startActivity(getIntent(context, groupId));
    }

    public static Intent getIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupSearchEnableActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the earlier fragment, so adding another would stack a second copy in the same container.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        GroupSearchEnableFragment searchEnableFragment = GroupSearchEnableFragment
                .newInstance(getIntent().getLongExtra("groupId", 0));
        String fragmentTag = searchEnableFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(R.id.common_frame_layout, searchEnableFragment, fragmentTag)
                .commit();
    }
}
