/*
 * Hosts the group member-limit fragment for the group id in the intent, inside a shared frame
 * layout without a top bar. On recreation it looks the fragment up by its class-name tag instead
 * of adding a second copy. It keeps the fragment reference so the back key can be forwarded to the
 * fragment's onBackClick.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupMemberLimitFragment;

/**
 * 群聊用户限制页面容器
 *
 */
public class GroupMemberLimitActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    private GroupMemberLimitFragment memberLimitFragment;

    public static void startActivity(Context context, long groupId) {
        context.startActivity(getIntent(context, groupId));
    }

    public static Intent getIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupMemberLimitActivity.class);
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
        // After a restore, the fragment restored by the fragment manager is found under the same
        // tag that addFragment uses. Reusing it avoids stacking a duplicate in the container.
        if (savedInstanceState != null) {
            memberLimitFragment = (GroupMemberLimitFragment) mFragmentManager
                    .findFragmentByTag(GroupMemberLimitFragment.class.getSimpleName());
        }
        if (memberLimitFragment == null) {
            addFragment();
        }
    }

    private void addFragment() {
        memberLimitFragment = GroupMemberLimitFragment.newInstance(getIntent().getLongExtra("groupId", 0));
        // The tag is the class simple name, which matches the lookup in initViews; changing either
        // one breaks the restore lookup.
        String fragmentTag = memberLimitFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(R.id.common_frame_layout, memberLimitFragment, fragmentTag)
                .commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && memberLimitFragment != null) {
            memberLimitFragment.onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
