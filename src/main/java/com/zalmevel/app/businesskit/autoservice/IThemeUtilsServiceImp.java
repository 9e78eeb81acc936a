/*
 * Supplies theme colors, icons and a few current-activity checks to code that only knows the
 * IThemeUtilsService interface. Most getters forward to ThemeUtils or pick between a light and a
 * dark resource based on isLightTheme, so they follow whatever theme ThemeUtils reports at the
 * moment of the call. The activity checks read AppActivityManager's current activity afresh on
 * every call. The remaining methods hand share and deal-later work to MainWorkFlowUtil and
 * DealLaterManager. No state is held between calls.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.ShareActivity;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.MainWorkFlowUtil;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.DataHelper;

import io.reactivex.Single;

public class IThemeUtilsServiceImp implements IThemeUtilsService {

    @Override
    public void themeTopBar(Activity context, View view) {
        // Any exception while theming, such as a null page theme info, is caught and printed, so a
        // styling failure does not propagate to the caller.
        try {
            if (view instanceof TopBar) {
                TopBar topBar = ((TopBar) view);

                // PBaseActivity screens take their colors from their own page theme and set the
                // status bar through the activity. Other activities fall back to the global
                // ThemeManager config.
                if (context instanceof PBaseActivity) {
                    PageThemeInfo pageThemeInfo = ((PBaseActivity) context).getPageThemeInfo();
                    ((PBaseActivity) context).setStatusBarColorInt(pageThemeInfo.topBarColor);
                    topBar.setBackgroundColor(pageThemeInfo.topBarColor);
                    topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
                    topBar.setColorFilterInt(pageThemeInfo.topBarTextColor);
                } else {
                    // With no global config the top bar is left untouched.
                    ThemeConfigInfo configInfo = ThemeManager.getThemeConfigInstance();
                    if (configInfo != null) {
                        topBar.setBackgroundColor(configInfo.topBarColor);
                        topBar.setTitleTextColorInt(configInfo.topBarTextColor);
                        ImmersionBarUtils.setStatusBarColorInt(context, configInfo.topBarColor);
                        topBar.setColorFilterInt(configInfo.topBarTextColor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void themeTopBar(Fragment fragment, View view) {
        try {
            // Fragments always use the global config and, unlike the activity overload, never
            // change the status bar color.
            if (view instanceof TopBar) {
                TopBar topBar = ((TopBar) view);
                ThemeConfigInfo configInfo = ThemeManager.getThemeConfigInstance();
                if (configInfo != null) {
                    topBar.setBackgroundColor(configInfo.topBarColor);
                    topBar.setTitleTextColorInt(configInfo.topBarTextColor);
                    topBar.setColorFilterInt(configInfo.topBarTextColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLightTheme() {
        return ThemeUtils.isLightTheme();
    }

    @Override
    public int getThemeStyRes() {
        // The style resource follows the theme: Toolbar for a light theme, Toolbar_Dark otherwise.
        return isLightTheme() ? R.style.Toolbar : R.style.Toolbar_Dark;
    }

    @Override
    public int getBackgroundColor() {
        // A light theme uses the fixed default toolbar color; other themes use the theme's primary
        // color. Both are resolved against the application context.
        return isLightTheme() ? ContextCompat.getColor(BaseApplication.getInstance(), R.color.defaultToolbarBackground) : ThemeUtils.getColorPrimary(BaseApplication.getInstance());
    }

    @Override
    public Drawable getActionBackIcon(Context context) {
        return ThemeUtils.getActionBackIcon(context);
    }

    @Override
    public int getCloseIcon() {
        // Light themes get the standard close icon and other themes the white one;
        // getCloseIconDark below always returns the white one.
        return isLightTheme() ? R.drawable.ic_menu_close : R.drawable.ic_menu_close_white;
    }

    @Override
    public int getCloseIconDark() {
        return R.drawable.ic_menu_close_white;
    }

    @Override
    public int getCreateIcon() {
        return ThemeUtils.getCreateIcon();
    }

    @Override
    public int getCreateIconDark() {
        return R.drawable.ic_menu_create_white;
    }

    @Override
    public int getColorPrimary() {
        return ThemeUtils.getColorPrimary(BaseApplication.getInstance());
    }

    @Override
    public int getTopBarBackGroundColor(){
        return ThemeUtils.getTopBarBackGroundColor();
    }

    @Override
    public int getTopBarTextColor(){
        return ThemeUtils.getTopBarTextColor();
    }

    @Override
    public int getColorPrimaryDark() {
        // Same lookup as getColorPrimary but with a null context. getStatusBarColor below makes
        // the identical call, so both return the same value.
        return ThemeUtils.getColorPrimary(null);
    }

    @Override
    public int getStatusBarColor() {
        return ThemeUtils.getColorPrimary(null);
    }

    @Override
    public boolean backImageVisible() {
        // The back image shows on every screen except MainActivity. When no current activity is
        // recorded the instanceof test is false, so the image shows.
        return !(AppActivityManager.getInstance().getCurrentActivity() instanceof MainActivity);
    }

    @Override
    public boolean fitsLayoutOverlap() {
        // True only while MainActivity is current, matching isMainActivity below; a null current
        // activity yields false.
        return AppActivityManager.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    @Override
    public boolean isMainActivity() {
        return AppActivityManager.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    @Override
    public Activity getCurrentActivity() {
        return AppActivityManager.getInstance().getCurrentActivity();
    }

    @Override
    public boolean isFullHideAll() {
        // Everything is hidden only while SplashActivity is the current activity.
        return AppActivityManager.getInstance().getCurrentActivity() instanceof SplashActivity;
    }

    @Override
    public void setFontScale(Configuration newConfig) {
        TextFontUtil.setFontScale(newConfig);
    }

    @Override
    public int getSaveIcon() {
        return ThemeUtils.getSaveIcon();
    }

    @Override
    public int getSettingIcon() {
        return ThemeUtils.getSettingIcon();
    }

    /**
     * Runs a pending share only when the stored flag asks for it and no fingerprint, pattern or
     * face lock is on. While any lock is on, the flag stays set for a later call. After the share
     * is handed to MainWorkFlowUtil, the flag is cleared so the same share is not processed twice.
     */
    @Override
    public void dealShare() {
        //处理分享
        if (DataHelper.getHelper().isNeedDealShare() && !(SecurityUtils.isOpenFinger() ||
                SecurityUtils.isOpenPattern() || SecurityUtils.isOpenFace())) {
            AppLog.e(ShareActivity.TAG, "dealShare()");
            MainWorkFlowUtil.dealNotyDeskShare();
            DataHelper.getHelper().setNeedDealShare(false);
        }
    }

    @Override
    public int getMenuOverflowIcon() {
        return ThemeUtils.getMenuOverflowIcon();
    }

    @Override
    public int getMenuOverflowIconDark() {
        return R.drawable.ic_menu_overflow_white;
    }

    @Override
    public Drawable getFilterFullIcon(Context context) {
        return ThemeUtils.getFilterFullIcon(context);
    }

    @Override
    public Drawable getFilterIcon(Context context) {
        return ThemeUtils.getFilterIcon(context);
    }

    @Override
    public Drawable getMarkReadIcon(Context context) {
        return ThemeUtils.getMarkReadIcon(context);
    }

    @Override
    public Drawable getDealLaterSetIcon(Context context) {
        return ThemeUtils.getDealLaterSetIcon(context);
    }

    @Override
    public Drawable getDealLaterMarkIcon(Context context) {
        return ThemeUtils.getDealLaterMarkIcon(context);
    }

    /**
     * Returns DealLaterManager's raw Single unchanged; this signature does not fix its element
     * type.
     */
    @Override
    public Single reqDealLaterConfigDatas() {
        return DealLaterManager.reqDealLaterConfigDatas();
    }

    /**
     * The count request is fired without returning anything to the caller.
     */
    @Override
    public void reqDealLaterCount() {
        DealLaterManager.getDealLaterCounts();
    }

    @Override
    public void resetDealLaterShowCounts(int totalCounts) {
        DealLaterManager.currentShowDealLaterCounts(totalCounts);
    }

    @Override
    public void saveAutoReplyDatas2Server(String persona, int isNeedAt, int isFetal) {
        DealLaterManager.saveAutoReplyDatas2Server(persona, isNeedAt, isFetal);
    }
}
