/*
 * Hosts one record-limit fragment in a shared frame layout without a top bar, and builds that
 * fragment according to the open type carried in the intent. One static factory packs a group id
 * for the setting mode. The other packs a bare limit value for the input-only mode. addFragment
 * reads the same extra keys back when the views are initialised. The back key is passed to the
 * fragment, which decides how the screen closes.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupChatRecordLimitFragment;

/**
 * 群聊消息限制页面容器
 *
 */
public class GroupChatRecordLimitActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    private GroupChatRecordLimitFragment groupChatRecordLimitFragment;

    private String openType;

    /**
     * 仅输入限制值时使用的入口
     */
    public static Intent getIntent(Context context, int limitValue) {
        Intent intent = new Intent(context, GroupChatRecordLimitActivity.class);
        intent.putExtra("EXTRA_LIMIT_VALUE", limitValue);
        intent.putExtra("EXTRA_OPEN_TYPE", "OPEN_TYPE_ONLY_INPUT");
        return intent;
    }

    public static Intent getIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupChatRecordLimitActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_OPEN_TYPE", "OPEN_TYPE_SETTING");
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
        fragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        if (getIntent() != null) {
            String openType = getIntent().getStringExtra("EXTRA_OPEN_TYPE");
            if ("OPEN_TYPE_SETTING".equals(openType)) {
                // getLongExtra and getIntExtra select the long and int newInstance overloads, so
                // each extra's type must match what its factory stored. A missing value falls back
                // to 0; for example, an intent with no group id opens the page for group 0.
                groupChatRecordLimitFragment =  GroupChatRecordLimitFragment.newInstance(getIntent().getLongExtra("EXTRA_GROUP_ID", 0));
            } else if ("OPEN_TYPE_ONLY_INPUT".equals(openType)) {
                groupChatRecordLimitFragment =  GroupChatRecordLimitFragment.newInstance(getIntent().getIntExtra("EXTRA_LIMIT_VALUE", 0));
            }
        }
        String fragmentTag = groupChatRecordLimitFragment.getClass().getSimpleName();
        fragmentManager
                .beginTransaction()
                .add(R.id.common_frame_layout, groupChatRecordLimitFragment, fragmentTag)
                .commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the fragment's onBackClick only when the fragment exists;
        // otherwise default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && groupChatRecordLimitFragment != null) {
            // 回退键
            groupChatRecordLimitFragment.onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
