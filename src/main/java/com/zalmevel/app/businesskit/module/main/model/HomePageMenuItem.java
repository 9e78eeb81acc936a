/*
 * Describes one home page menu entry: its name, icon, action, ordering, enabled state and optional
 * top bar data. Items sort with enabled ones first, then by ascending order. Two items are equal
 * when their ids match.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.offlineApp.OfflineApp;

public class HomePageMenuItem implements Comparable<HomePageMenuItem> {

    public static final String SETTING_ID = "SETTING";

    public String id;

    public String name;

    public String desc;

    public HomeBottomMenuIcon icon;

    public HomePageMenuAction homePageMenuAction;

    public boolean defaultHome;

    /**
     * 是否有效
     */
    public boolean enabled;

    /**
     * 强制启用，开关不可操作
     */
    public boolean forceEnabled;

    public int order;

    public @Nullable OfflineApp offlineApp;

    public TopBarInfo topBarInfo;

    /**
     * Builds the extra settings entry. Its id is SETTING_ID, its name comes from LanguageUtil with
     * the given fallback text, and all three icon variants share one drawable URI. enabled, order
     * and the remaining fields keep their defaults (false, 0, null).
     */
    public static HomePageMenuItem newEditInstance(Context context) {
        HomePageMenuItem item = new HomePageMenuItem();
        item.id = SETTING_ID;
        item.name = LanguageUtil.getTextFromId(context, "52866", "自定义菜单");
        item.desc = "";
        Uri settingIcon = ResourcesUtils.resourceIdToUri(R.drawable.ic_home_bottom_menu_setting);
        item.icon = new HomeBottomMenuIcon(settingIcon, settingIcon, settingIcon);
        item.homePageMenuAction = new HomePageMenuAction(HomePageMenuType.custom_menu);
        return item;
    }

    @Override
    public int compareTo(@NonNull HomePageMenuItem o) {
        // An enabled item against a disabled one returns -1 whatever their order, e.g. enabled
        // order 5 versus disabled order 1. Two enabled items with order 3 and 7 give 3 - 7 = -4,
        // so the lower order comes first.
        return enabled == o.enabled ? order - o.order : enabled ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, and TextUtils.equals treats two null ids as equal.
        return o instanceof HomePageMenuItem && TextUtils.equals(id, ((HomePageMenuItem) o).id);
    }
}
