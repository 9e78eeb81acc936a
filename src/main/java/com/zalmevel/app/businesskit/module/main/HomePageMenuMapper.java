/*
 * Converts the server's home menu config objects into the app's menu models. A nav entry becomes a
 * HomePageMenuItem with icons, an action, flags and an optional top bar; top-bar data becomes a
 * TopBarInfo with left and right button lists. Image paths go through NewAPIConst.getPhotoUrl
 * before they are parsed as Uris, and an integer flag counts as true only when it equals 1.
 */
package com.zalmevel.app.businesskit.module.main;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomeBottomMenuIcon;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuAction;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.PageTopBarConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.PageTopBarMenuConfigData;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.offlineApp.OfflineApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换首页导航菜单
 */

public class HomePageMenuMapper {
    /**
     * HomePageMenuConfigData转HomePageMenuItem
     *
     * @param data HomePageMenuConfigData
     * @return HomePageMenuItem
     */
    public static HomePageMenuItem transformHomeMenuData(HomePageMenuConfigData data) {
        // Returns null when fromType does not recognize the func, so callers must check for null.
        HomePageMenuType menuType = HomePageMenuType.fromType(data.getFunc());
        if (menuType == null) {
            return null;
        }
        HomePageMenuItem item = new HomePageMenuItem();
        item.id = data.getId();
        item.name = data.getName();
        item.desc = data.getDescription();

        try {
            // The whole config goes through Gson into a JSONObject so that OfflineApp.build can
            // read it. If that throws JSONException, the stack trace is printed, offlineApp stays
            // unset, and the rest of the item is still filled.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
            item.offlineApp = OfflineApp.build(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.icon = new HomeBottomMenuIcon(
                Uri.parse(NewAPIConst.getPhotoUrl(data.getIconMain())),
                Uri.parse(NewAPIConst.getPhotoUrl(data.getIconSolid())),
                Uri.parse(NewAPIConst.getPhotoUrl(data.getIconLinear())));
        // link and openApp items carry the entry's link URL; every other type carries only its
        // menu type.
        if (menuType == HomePageMenuType.link || menuType == HomePageMenuType.openApp) {
            item.homePageMenuAction = new HomePageMenuAction(data.getLinkUrl());
        } else {
            item.homePageMenuAction = new HomePageMenuAction(menuType);
        }
        item.order = data.getShoworder();
        // Only 1 means true, so isenable 2 gives enabled false.
        item.defaultHome = data.getIsdefault() == 1;
        item.enabled = data.getIsenable() == 1;
        item.forceEnabled = data.getIsforce() == 1;
        //TopInfo
        if (data.getTopInfo() != null) {
            item.topBarInfo = transformTopBarData(data.getTopInfo());
        }

        return item;
    }

    public static TopBarInfo transformTopBarData(PageTopBarConfigData data) {

        TopBarInfo info = new TopBarInfo();
        info.text = data.getTopTxt();
        info.textColor = parseColor(data.getTopTxtColor());
        info.backgroundColor = parseColor(data.getTopBgColor());
        info.iconMore = Uri.parse(NewAPIConst.getPhotoUrl(data.getTopIconMore()));
        // Left and right buttons keep the server's order; a null conversion would be skipped.
        for (PageTopBarMenuConfigData menu : data.getTopBtnLeft()) {
            TopBarMenuItem topBarMenuItem = transformTopBarMenuData(menu);
            if (topBarMenuItem != null) {
                info.leftButtonList.add(topBarMenuItem);
            }
        }

        for (PageTopBarMenuConfigData menu : data.getTopBtnRight()) {
            TopBarMenuItem topBarMenuItem = transformTopBarMenuData(menu);
            if (topBarMenuItem != null) {
                info.rightButtonList.add(topBarMenuItem);
            }
        }
        return info;
    }

    private static int parseColor(String s) {
        // Only a seven-character string is parsed. "#FF0000" becomes red, while "#FFF" or an empty
        // string returns -1, which as an ARGB int is the same value as Color.WHITE.
        if (TextUtils.isEmpty(s) || s.length() != 7) return -1;
        return Color.parseColor(s);
    }

    public static TopBarMenuItem transformTopBarMenuData(PageTopBarMenuConfigData data) {
        TopBarMenuItem item = new TopBarMenuItem();
        item.id = data.getBtnId();
        item.name = data.getBtnName();
        item.icon = Uri.parse(NewAPIConst.getPhotoUrl(data.getBtnIcon()));
        item.order = data.getShoworder();
        item.type = data.getBtnFunc();
        item.url = data.getBtnLinkUrl();
        String linkUrl = data.getLinkUrl();
        String btnLinkUrl = data.getBtnLinkUrl();
        // linkUrl is used whenever it is non-empty, and btnLinkUrl only when linkUrl is empty and
        // btnLinkUrl is not. For example, linkUrl "a" with btnLinkUrl "b" gives "a", and an empty
        // linkUrl with "b" gives "b". When both are empty, linkUrl is copied as it is.
        if (!TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(btnLinkUrl)) {
            item.url = data.getLinkUrl();
        } else if (TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(btnLinkUrl)) {
            item.url = data.getBtnLinkUrl();
        } else {
            item.url = data.getLinkUrl();
        }
        return item;
    }
}
