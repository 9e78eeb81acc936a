/*
 * Hosts a chat background picker, a SelectImBgFromSystemFragment in the common frame layout.
 * buildIntent stores an id, a file id and a security-chat flag as string extras, and addFragment
 * reads the same keys back and passes them to the fragment's factory. The fragment is added only
 * on first creation; after that, the FragmentManager brings it back.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFromSystemFragment;
import com.zalmevel.app.imkit.R;

/**
 * 选择聊天背景
 *
 */
public class SelectImBgFromSystemActivity extends BaseActivity {
    public static final String ID = "id";

    private FragmentManager mFragmentManager;

    public static Intent buildIntent(Context context, String id, String fileId,
            String isSecurityChat) {
        Intent intent = new Intent(context, SelectImBgFromSystemActivity.class);
        intent.putExtra(ID, id);
        // FILE_ID and isSecurityChat are literal keys rather than constants. addFragment must use
        // exactly the same strings, or it reads null.
        intent.putExtra("FILE_ID", fileId);
        intent.putExtra("isSecurityChat", isSecurityChat);
        return intent;
    }

    public static void startActivity(Context context, String id, String fileId,
            String isSecurityChat) {
        context.startActivity(buildIntent(context, id, fileId, isSecurityChat));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();

        // Unlike SelectImBgActivity's container check, this relies on savedInstanceState. A null
        // bundle means first creation, while on recreation the earlier fragment is restored
        // automatically.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        SelectImBgFromSystemFragment fragment = SelectImBgFromSystemFragment.newInstance(
                getIntent().getStringExtra(ID),
                getIntent().getStringExtra("FILE_ID"),
                getIntent().getStringExtra("isSecurityChat"));
        String tag = fragment.getClass().getSimpleName();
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
