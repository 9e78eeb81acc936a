/*
 * Opens a group-management fragment for the group id in the intent, inside a shared frame layout
 * with no top bar. A caller may register a behaviour listener statically before launching.
 * addFragment hands that listener to the new fragment, and onDestroy clears it, so the listener
 * has to be registered again before each launch.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupManageFragment;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;

/**
 * 群管理
 */
public class GroupManageActivity extends BaseActivity {

    public static final String GROUP_ID = "groupId";
    public static final String role_type = "roleType";
    private FragmentManager mFragmentManager;
    /**
     * Static so it can be set before the activity exists. It holds only one listener, and a later
     * registration replaces the earlier one.
     */
    private static GroupInfoBehaviorListener behaviorListener;

    public static Intent buildIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        return intent;
    }

    public static void startActivity(Context context, long groupId) {
        context.startActivity(buildIntent(context, groupId));
    }

    public static void registerBehaviorListener(GroupInfoBehaviorListener listener) {
        behaviorListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        // A missing group id falls back to 0.
        GroupManageFragment groupManageFragment = GroupManageFragment.newInstance(getIntent().getLongExtra(GROUP_ID, 0));
        if (behaviorListener != null) {
            groupManageFragment.registerBehaviorListener(behaviorListener);
        }
        String fragmentTag = groupManageFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(R.id.common_frame_layout, groupManageFragment, fragmentTag)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destruction, so a relaunch without a new registration gets no listener.
        behaviorListener = null;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
