/*
 * Converts server theme data into UI models. transformThemeConfigData parses the hex color strings
 * with Color.parseColor and turns icon paths into Uris. transformThemeCateData applies it to each
 * theme of each category. ThemeManager uses both methods for network data and cached data alike.
 */
package com.zalmevel.app.businesskit.module.theme;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.theme.model.ThemeCategory;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.module.theme.model.ThemedHomeMenuIcon;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeCateData;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemedHomeMenuIconData;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换器
 */
public class ThemeMapper {
    /**
     * data must be non-null, and every color string except the bubble color must be a format that
     * Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; otherwise the exception reaches
     * the caller.
     */
    public static ThemeConfigInfo transformThemeConfigData(ThemeConfigData data) {
        ThemeConfigInfo themeConfigInfo = new ThemeConfigInfo();
        themeConfigInfo.id = data.getId();
        themeConfigInfo.topBarTextColor = Color.parseColor(data.getTopTxtColor());
        // Copied without checking; TopBarTextGravity defines CENTER = 1 and LEFT = 2.
        themeConfigInfo.topBarTextGravity = data.getTopTxtPosition();
        themeConfigInfo.name = data.getName();
        themeConfigInfo.topBarColor = Color.parseColor(data.getTopBgColor());

        // 底部菜单默认颜色
        themeConfigInfo.homeBottomMenuDefaultColor =
                Color.parseColor(data.getNavColorDefault());
        // 底部菜单选中颜色
        themeConfigInfo.homeBottomMenuSelectedColor =
                Color.parseColor(data.getNavColorSelected());
        // 底部菜单文字是否显示
        themeConfigInfo.homeBottomMenuShowText = data.getNavShowTxt() == 1;
        // 底部菜单背景颜色
        themeConfigInfo.homeBottomMenuBackgroundColor =
                Color.parseColor(data.getNavBgColor());
        // 主题色
        themeConfigInfo.primaryColor = Color.parseColor(data.getMainColor());
        // The bubble color is optional: null or empty leaves 0, which setThemeConfigInstance
        // treats as "keep the current bubble color".
        if (!TextUtils.isEmpty(data.getBubbleColor())) {
            themeConfigInfo.bubbleColor = Color.parseColor(data.getBubbleColor());
        }

        // 底部菜单 ICON 类型
        themeConfigInfo.homeBottomMenuShowThemedIcon = data.getIconType() == 2;
        if (null != data.getIconList()
                && !data.getIconList().isEmpty()) {
            // Icons are appended to the pre-created list in server order.
            for (ThemedHomeMenuIconData item : data.getIconList()) {
                // Each path goes through NewAPIConst.getPhotoUrl before Uri.parse.
                Uri defaultIcon = Uri.parse(NewAPIConst.getPhotoUrl(item.getIconDefault()));
                Uri selectedIcon = Uri.parse(NewAPIConst.getPhotoUrl(item.getIconSelected()));
                themeConfigInfo.homeBottomMenuThemedIconList.add(new
                        ThemedHomeMenuIcon(defaultIcon, selectedIcon));
            }
        }

        themeConfigInfo.homeBottomMenuIconDefaultType = data.getIconStyleDefault();
        themeConfigInfo.homeBottomMenuIconSelectedType = data.getIconStyleSelected();
        return themeConfigInfo;
    }

    /**
     * A null cateData gives an empty list. A category with a null or empty theme list keeps
     * themeList as null, not as an empty list.
     */
    public static List<ThemeCategory> transformThemeCateData(List<ThemeCateData> cateData) {
        List<ThemeCategory> themeCategoryList = new ArrayList<>();
        if (cateData == null) {
            return themeCategoryList;
        }
        // One category per input item, in input order.
        for (ThemeCateData data : cateData) {
            ThemeCategory themeCategory = new ThemeCategory();
            themeCategory.name = data.getCateName();
            List<ThemeConfigData> themeConfigDataList = data.getThemeList();
            if (themeConfigDataList != null && !themeConfigDataList.isEmpty()) {
                themeCategory.themeList = new ArrayList<>();
                for (ThemeConfigData data2: themeConfigDataList) {
                    themeCategory.themeList.add(transformThemeConfigData(data2));
                }
            }
            themeCategoryList.add(themeCategory);
        }
        return themeCategoryList;
    }
}
