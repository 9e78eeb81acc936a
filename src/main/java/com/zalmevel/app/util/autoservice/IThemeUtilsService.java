/*
 * Theme contract that hands out colors as ints and icons either as Drawables built from a Context
 * or as int values. It also styles the top bar from an Activity or from a Fragment and its root
 * view. Beside these it carries other hooks: deal-later counts and config data, font scaling
 * applied to a Configuration, the current Activity, and saving a JSON string with a date mode and
 * an id.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;

public interface IThemeUtilsService {

    int getColorPrimary();

    int getColorPrimaryDark();

    Drawable getActionBackIcon(Context context);

    Drawable getFilterIcon(Context context);

    Drawable getFilterFullIcon(Context context);

    void dealShare();

    Drawable getDealLaterSetIcon(Context context);

    void reqDealLaterCount();

    /**
     * Returns a raw RxJava Single, so callers get no element type and must cast whatever it emits.
     */
    Single reqDealLaterConfigDatas();

    Drawable getDealLaterMarkIcon(Context context);

    Drawable getMarkReadIcon(Context context);

    boolean backImageVisible();

    boolean isFullHideAll();

    boolean isMainActivity();

    boolean isLightTheme();

    boolean fitsLayoutOverlap();

    void resetDealLaterShowCounts(int count);

    int getTopBarTextColor();

    int getTopBarBackGroundColor();

    int getBackgroundColor();

    void themeTopBar(Activity activity, View view);

    void themeTopBar(Fragment fragment, View rootView);

    void setFontScale(Configuration configuration);

    Activity getCurrentActivity();

    int getCreateIcon();

    int getCloseIcon();

    int getSaveIcon();

    int getMenuOverflowIcon();

    int getSettingIcon();

    int getStatusBarColor();

    void saveAutoReplyDatas2Server(String json, int dateMode, int findId);

    int getThemeStyRes();

    // 暗黑模式使用的图标
    int getCreateIconDark();
    int getCloseIconDark();
    int getMenuOverflowIconDark();
    
}
