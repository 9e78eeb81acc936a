/*
 * Hosts a chat background picker, a SelectImBgFragment in the common frame layout. buildIntent
 * stores an id and a security-chat flag as string extras under ID and IS_SECURITY_CHAT, and
 * addFragment reads both back for the fragment. initViews adds the fragment only when the
 * container is empty, so a fragment restored by the FragmentManager is kept rather than
 * duplicated.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;
import com.zalmevel.app.imkit.R;

/**
 * 选择聊天背景
 *
 */
public class SelectImBgActivity extends BaseActivity {
    public static final String ID = "id";
    public static final String IS_SECURITY_CHAT = "isSecurityChat";

    private FragmentManager mFragmentManager;

    /**
     * isSecurityChat travels as a String, not a boolean, and reaches the fragment unchanged.
     */
    public static Intent buildIntent(Context context, String id,String isSecurityChat) {
        Intent intent = new Intent(context, SelectImBgActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(IS_SECURITY_CHAT, isSecurityChat);
        return intent;
    }

    public static void startActivity(Context context, String id,String isSecurityChat) {
        context.startActivity(buildIntent(context, id,isSecurityChat));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager restores the earlier fragment into this container.
        // Checking for it prevents a second copy from being stacked on top.
        if (mFragmentManager.findFragmentById(R.id.common_frame_layout) == null) {
            addFragment();
        }
    }

    private void addFragment() {
        SelectImBgFragment fragment = SelectImBgFragment.newInstance(getIntent().getStringExtra(ID),getIntent().getStringExtra(IS_SECURITY_CHAT));
        String tag = fragment.getClass().getSimpleName();
        // add() depends on the empty-container check above; without that check, each recreation
        // would place another fragment over the restored one.
        mFragmentManager.beginTransaction().add(R.id.common_frame_layout, fragment, tag).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
