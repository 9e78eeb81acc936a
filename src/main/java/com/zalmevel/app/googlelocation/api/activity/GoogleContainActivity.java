/*
 * Hosts the Google map screen: it applies the theme's status and navigation bar colours, then
 * places a GoogleFragment in the layout's fragment container. The fragment manager must be
 * obtained before the fragment is added, because adding it goes through that manager.
 */
package com.zalmevel.app.googlelocation.api.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.googlelocation.R;
import com.zalmevel.app.googlelocation.api.fragment.GoogleFragment;

public class GoogleContainActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private String mFragmentName;

    @Override
    protected int getLayoutId() {
        return R.layout.map_contain_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        themeTopBar();
        // Must be assigned before initFragment runs, since addFragment uses this manager.
        mFragmentManager = getSupportFragmentManager();
        initFragment();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Status bar colour and dark or light font follow the current theme, so the bar text stays
        // readable on light themes.
        ImmersionBar.with(this)
            .statusBarColorInt(themeUtils.getStatusBarColor())
            .navigationBarColor(ImmersionBarUtils.getNavigationBarColor())
            .statusBarDarkFont(themeUtils.isLightTheme())
            .init();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void initFragment() {
        Fragment fragment = new GoogleFragment();
        addFragment(fragment);
    }

    private void addFragment(Fragment fragment) {
        // The simple class name becomes the fragment tag, so the fragment can later be looked up
        // by tag.
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager.beginTransaction().add(R.id.fl_fragment, fragment, mFragmentName).commit();
    }

}
