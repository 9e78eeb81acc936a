/*
 * Gives the current theme's colours and top-bar icons, read fresh from ThemeManager's config on
 * every call. isLightTheme decides between the dark and white icon variants through pick. drawable
 * loads a resource and tints a private copy of it with the top-bar text colour. The icons returned
 * by plain resource id without pick are the same for every theme.
 */
package com.zalmevel.app.businesskit.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;

/**
 * Colors and top-bar icons of the current theme (ThemeManager's config). A light theme has a light
 * top bar with dark text, so it takes the dark icons; any other theme takes the white ones.
 */
public class ThemeUtils {

    /**
     * The methods are static; this instance exists only for callers that want an object.
     */
    public static final ThemeUtils INSTANCE = new ThemeUtils();

    /** Colour of the default theme's top bar (ThemeManager's fallback). */
    private static final int DEFAULT_PRIMARY = Color.parseColor("#499BFA");

    private ThemeUtils() {
    }

    private static ThemeConfigInfo config() {
        return ThemeManager.getThemeConfigInstance();
    }

    public static boolean isLightTheme() {
        ThemeConfigInfo info = config();
        // Alpha is forced to opaque before measuring, so a transparent colour is judged by its
        // RGB. A white bar (luminance 1.0) counts as light, and so does any bar whose text is near
        // black (below 0.3).
        return ColorUtils.calculateLuminance(info.topBarColor | 0xFF000000) > 0.7
                || ColorUtils.calculateLuminance(info.topBarTextColor | 0xFF000000) < 0.3;
    }

    public static boolean isDefaultTheme() {
        ThemeConfigInfo info = config();
        // Compares with the opaque parsed colour, so a stored top-bar colour with a different
        // alpha does not match.
        return TextUtils.isEmpty(info.id) || info.topBarColor == DEFAULT_PRIMARY;
    }

    public static int getColorPrimary(Context context) {
        ThemeConfigInfo info = config();
        // 0 means no primary colour is set.
        if (info.primaryColor != 0) {
            return info.primaryColor;
        }
        // A light theme falls back to the default blue, because a near-white top-bar colour would
        // be used as primary otherwise.
        return isLightTheme() ? DEFAULT_PRIMARY : info.topBarColor;
    }

    public static int getTopBarBackGroundColor() {
        return config().topBarColor;
    }

    public static int getTopBarTextColor() {
        return config().topBarTextColor;
    }

    private static int pick(int dark, int white) {
        return isLightTheme() ? dark : white;
    }

    private static Drawable drawable(Context context, int resId) {
        // With a null context the application context is used.
        Context ctx = context != null ? context : BaseApplication.getInstance();
        Drawable drawable = ContextCompat.getDrawable(ctx, resId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not change other users of
            // the same resource.
            drawable = drawable.mutate();
            // Tinted with the opaque text colour; getActionBackIcon therefore both picks a variant
            // and tints it.
            drawable.setTint(getTopBarTextColor() | 0xFF000000);
        }
        return drawable;
    }

    public static Drawable getActionBackIcon(Context context) {
        return drawable(context, pick(R.drawable.bk_ic_back, R.drawable.bk_ic_back_white));
    }

    public static int getCreateIcon() {
        return pick(R.drawable.bk_ic_create, R.drawable.ic_menu_create_white);
    }

    public static int getCloseIcon() {
        return pick(R.drawable.ic_menu_close, R.drawable.ic_menu_close_white);
    }

    public static int getConfirmIcon() {
        return pick(R.drawable.bk_ic_confirm, R.drawable.bk_ic_confirm_white);
    }

    public static int getShareIcon() {
        return pick(R.drawable.bk_ic_share, R.drawable.bk_ic_share_white);
    }

    public static int getSaveIcon() {
        return R.drawable.bk_ic_save;
    }

    public static int getSettingIcon() {
        return R.drawable.bk_ic_setting;
    }

    public static int getMenuOverflowIcon() {
        return pick(R.drawable.bk_ic_overflow, R.drawable.ic_menu_overflow_white);
    }

    public static Drawable getFilterIcon(Context context) {
        return drawable(context, R.drawable.bk_ic_filter);
    }

    public static Drawable getFilterFullIcon(Context context) {
        return drawable(context, R.drawable.bk_ic_filter_full);
    }

    public static Drawable getMarkReadIcon(Context context) {
        return drawable(context, R.drawable.bk_ic_mark_read);
    }

    public static Drawable getDealLaterSetIcon(Context context) {
        return drawable(context, R.drawable.bk_ic_deal_later_set);
    }

    public static Drawable getDealLaterMarkIcon(Context context) {
        return drawable(context, R.drawable.bk_ic_deal_later_mark);
    }

    public static int getSecretChatIcon() {
        return R.drawable.bk_ic_secret_chat;
    }

    public static int getSelectAllIcon() {
        return R.drawable.bk_ic_select_all;
    }

    public static int getDeleteIcon() {
        return R.drawable.bk_ic_delete;
    }

    public static int getMessageMarkUnRead() {
        return R.drawable.bk_ic_mark_unread;
    }

    public static int getWechatUserIcon() {
        return R.drawable.bk_ic_wechat_user;
    }

    public static int getWechatPeopleIcon() {
        return R.drawable.bk_ic_wechat_people;
    }

    public static int getTopicChatIcon() {
        return R.drawable.bk_ic_topic_chat;
    }

    public static int getSearchIcon() {
        return pick(R.drawable.bk_ic_search, R.drawable.et_search_white);
    }

    public static int getVideoMeetingIcon() {
        return R.drawable.bk_ic_video_meeting;
    }

    public static int getResetIcon() {
        return R.drawable.bk_ic_reset;
    }

    /** Topic status in the title: talking or ended. */
    public static Drawable getTopicStatusDrawable(Activity activity, boolean talking) {
        // Not tinted, unlike the icons built through drawable.
        return ContextCompat.getDrawable(activity != null ? activity : BaseApplication.getInstance(),
                talking ? R.drawable.group_topic_talking : R.drawable.group_topic_end);
    }
}
