/*
 * Test stand-in for the theme service that businesskit implements (IThemeUtilsServiceImp): the
 * default light theme, so that screens built on BaseUIActivity open in tests before businesskit
 * is in the build. Registered only on the test class path.
 */
package com.zalmevel.testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.util.autoservice.IThemeUtilsService;

import io.reactivex.Single;

public class PlainThemeService implements IThemeUtilsService {

    @Override
    public int getColorPrimary() {
        return 0xFF2B6EF0;
    }

    @Override
    public int getColorPrimaryDark() {
        return 0xFF2B6EF0;
    }

    @Override
    public Drawable getActionBackIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public Drawable getFilterIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public Drawable getFilterFullIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public void dealShare() {
        
    }

    @Override
    public Drawable getDealLaterSetIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public void reqDealLaterCount() {
        
    }

    @Override
    public Single reqDealLaterConfigDatas() {
        return Single.never();
    }

    @Override
    public Drawable getDealLaterMarkIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public Drawable getMarkReadIcon(Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
    }

    @Override
    public boolean backImageVisible() {
        return false;
    }

    @Override
    public boolean isFullHideAll() {
        return false;
    }

    @Override
    public boolean isMainActivity() {
        return false;
    }

    @Override
    public boolean isLightTheme() {
        return true;
    }

    @Override
    public boolean fitsLayoutOverlap() {
        return false;
    }

    @Override
    public void resetDealLaterShowCounts(int count) {
        
    }

    @Override
    public int getTopBarTextColor() {
        return 0xFF111111;
    }

    @Override
    public int getTopBarBackGroundColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getBackgroundColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public void themeTopBar(Activity activity, View view) {
        
    }

    @Override
    public void themeTopBar(Fragment fragment, View rootView) {
        
    }

    @Override
    public void setFontScale(Configuration configuration) {
        
    }

    @Override
    public Activity getCurrentActivity() {
        return com.zalmevel.app.util.activitymanager.AppActivityManager.getInstance().getCurrentActivity();
    }

    @Override
    public int getCreateIcon() {
        return 0;
    }

    @Override
    public int getCloseIcon() {
        return 0;
    }

    @Override
    public int getSaveIcon() {
        return 0;
    }

    @Override
    public int getMenuOverflowIcon() {
        return 0;
    }

    @Override
    public int getSettingIcon() {
        return 0;
    }

    @Override
    public int getStatusBarColor() {
        return 0xFF2B6EF0;
    }

    @Override
    public void saveAutoReplyDatas2Server(String json, int dateMode, int findId) {
        
    }

    @Override
    public int getThemeStyRes() {
        return androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    public int getCreateIconDark() {
        return 0;
    }

    @Override
    public int getCloseIconDark() {
        return 0;
    }

    @Override
    public int getMenuOverflowIconDark() {
        return 0;
    }
}
