/*
 * Hosts a single SettingAutoReplyContentFragment in the content view. When the activity is
 * recreated, it first looks for the existing fragment by its class name tag and adds a new one
 * only if none is found.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SettingAutoReplyContentFragment;
import com.zalmevel.app.imkit.R;

public class SettingAutoContentReplyActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private Fragment fragment;
    private String mFragmentName;

    /**
     * Starts the screen without extras and without a result.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingAutoContentReplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1);
        mFragmentManager = getSupportFragmentManager();
        // A saved state means the fragment manager may already hold the restored fragment, so the
        // fragment is looked up by tag before one is created.
        if (savedInstanceState != null) {
            mFragmentName = SettingAutoReplyContentFragment.class.getSimpleName();
            fragment = mFragmentManager.findFragmentByTag(mFragmentName);
        }
        if (fragment == null) {
            fragment = SettingAutoReplyContentFragment.newInstance();
            addFragment(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The tag must match the one used in onCreate, or recreation would add a second fragment.
     */
    private void addFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager.beginTransaction()
                .add(R.id.content_view, fragment, mFragmentName)
                .commit();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
    }

}
