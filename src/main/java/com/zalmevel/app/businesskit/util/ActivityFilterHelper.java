/*
 * Builds a two-sided sliding drawer attached to a host activity and swaps fragments into its left
 * and right frames. The constructor configures the drawer once, sizing it from the screen width
 * and inflating both menu layouts. After that, the toggle, close and touch methods all act on that
 * same drawer instance, and the replace methods commit fragment transactions through the host's
 * support fragment manager. A static entry point lets any activity ask for the secondary side, but
 * only a MainActivity reaches its helper.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.view.slidingmenu.SlidingMenu;

public class ActivityFilterHelper {
    private BaseUIActivity mActivity;
    private FragmentManager mFragmentManager;
    private SlidingMenu mSlidingMenu;

    public ActivityFilterHelper(BaseUIActivity baseUIActivity) {
        this.mActivity = baseUIActivity;
        this.mFragmentManager = baseUIActivity.getSupportFragmentManager();
        initSlidingMenu();
    }

    /**
     * Called only from the constructor, so each helper owns exactly one drawer, attached to its
     * activity before the width and both menu layouts are set.
     */
    private void initSlidingMenu() {
        this.mSlidingMenu = new SlidingMenu(this.mActivity);
        this.mSlidingMenu.setOffsetFadeDegree(0.4f);
        this.mSlidingMenu.setMode(0);
        this.mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        this.mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.mSlidingMenu.setFadeDegree(0.35f);
        this.mSlidingMenu.setSelectorDrawable(R.drawable.short_cut_default_icon);
        this.mSlidingMenu.attachToActivity(this.mActivity, 1);
        this.mSlidingMenu.setTouchModeAbove(2);
        this.mSlidingMenu.setTouchModeBehind(1);
        this.mSlidingMenu.setFadeEnabled(false);
        this.mSlidingMenu.setBehindScrollScale(0.0f);
        setBehindWidth();
        this.mSlidingMenu.setMenu(R.layout.menu_frame_left);
        this.mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
    }

    public void initSecondaryFilterMenu(String className) {
    }

    public boolean isMenuShowing() {
        return this.mSlidingMenu.isMenuShowing();
    }

    /**
     * Returns to the content view only when a menu is open; otherwise it does nothing.
     */
    public void closeMenu() {
        if (this.mSlidingMenu.isMenuShowing()) {
            this.mSlidingMenu.showContent();
        }
    }

    /**
     * The fragment is tagged with its class simple name, while the key is used only for the
     * lookup, so passing that simple name as the key lets a repeat call take the
     * remove-then-replace branch. commitAllowingStateLoss commits even after the activity has
     * saved its state, and the change can then be lost if that state is restored.
     */
    public void replaceLeftFragment(String key, Fragment baseFragment) {
        FragmentTransaction frontTransaction = this.mFragmentManager.beginTransaction().setCustomAnimations(17432576, 17432577);
        if (this.mFragmentManager.findFragmentByTag(key) != null) {
            frontTransaction.remove(baseFragment).replace(R.id.menu_frame_one, baseFragment, baseFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            frontTransaction.replace(R.id.menu_frame_one, baseFragment, baseFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Same flow as replaceLeftFragment, but it targets the right frame.
     */
    public void replaceRightFragment(String key, Fragment baseFragment) {
        FragmentTransaction backTransaction = this.mFragmentManager.beginTransaction().setCustomAnimations(17432576, 17432577);
        if (this.mFragmentManager.findFragmentByTag(key) != null) {
            backTransaction.remove(baseFragment).replace(R.id.menu_frame_two, baseFragment, baseFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            backTransaction.replace(R.id.menu_frame_two, baseFragment, baseFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Only a MainActivity has a helper to reach, so for any other activity this does nothing.
     */
    public static void toggleSecondary(Activity context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).getFilterHelper().toggleSecondary();
        }
    }

    /**
     * Opens the secondary side when no menu is reported open and otherwise closes back to content,
     * so from the content view two calls open and then close the secondary side.
     */
    public void toggleSecondary() {
        if (this.mSlidingMenu.isMenuShowing()) {
            this.mSlidingMenu.showContent(true);
        } else {
            this.mSlidingMenu.showSecondaryMenu(true);
        }
    }

    /**
     * Counterpart of toggleSecondary for the primary side: it closes an open menu or else opens
     * the primary menu.
     */
    public void toggleMenu() {
        if (this.mSlidingMenu.isMenuShowing()) {
            this.mSlidingMenu.showContent(true);
        } else {
            this.mSlidingMenu.showMenu(true);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return this.mSlidingMenu;
    }

    public void setTouchAllowedToViewAbove(boolean isEnable) {
        this.mSlidingMenu.getViewAbove().setTouchAllowed(isEnable);
    }

    /**
     * Integer arithmetic sizes the drawer. On a phone or a portrait pad, a 1080-pixel screen gives
     * 1080 * 9 / 10 = 972. On a landscape pad, a 2400-pixel screen gives 2400 / 3 = 800, then 800
     * * 9 / 10 = 720. Dividing by 3 first truncates, so 1000 gives 333 * 9 / 10 = 299.
     */
    public void setBehindWidth() {
        int width;
        if (BaseUIActivity.isPad(this.mActivity) && this.mActivity.isLandScapeMode()) {
            width = ScreenUtils.getAppScreenWidth() / 3 * 9 / 10;
        } else {
            width = ScreenUtils.getAppScreenWidth() * 9 / 10;
        }
        this.mSlidingMenu.setBehindWidth(width);
    }
}
