/*
 * Maps each home-page menu kind to an integer code and a factory for the fragment shown for it.
 * Built-in menus use negative codes, while link and openApp use positive ones. fromType turns a
 * stored code back into a constant by scanning TYPE_LIST. Several constants carry a null provider,
 * so callers must check fragmentProvider before calling it.
 */
package com.zalmevel.app.businesskit.module.main.constant;

import android.os.Bundle;

import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.module.main.setting.HomePageConfigFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

import java.util.Arrays;
import java.util.List;

public enum HomePageMenuType {
    /**
     * 消息
     */
    message(-1, () -> ConversationListFragment.newInstance(true)),
    /**
     * 通讯录
     */
    contact_book(-2, () -> {
        // Each call builds a new WebViewFragment whose only argument is the offline app kind under
        // the key offlineAppType; the three web tabs differ only in that value.
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("offlineAppType", OfflineAppType.addressInfo);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }),
    /**
     * 蓝色加号，预留字段
     */
    quick_create(-3, null),
    /**
     * 应用
     */
    app_list(-4, () -> {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("offlineAppType", OfflineAppType.workbench);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }),
    /**
     * 我的
     */
    me(-5, () -> {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("offlineAppType", OfflineAppType.mine);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }),

    /**
     * 【功能中心】个人考勤
     */
    personal_arrange(-6, null),
    /**
     * 【功能中心】个人备忘
     */
    personal_memo(-7, null),
    /**
     * 【功能中心】发票助手
     */
    invoice_assist(-8, null),


    /**
     * openApp
     */
    openApp(2, WebViewFragment::new),
    /**
     * 链接
     */
    link(1, WebViewFragment::new),

    /**
     * 自定义menu
     */
    custom_menu(-99, HomePageConfigFragment::new);

    public final int type;
    /**
     * Null for quick_create and the three function-center entries; link and openApp get a bare
     * WebViewFragment with no arguments set.
     */
    public final FragmentProvider fragmentProvider;

    /**
     * The lookup order for fromType. custom_menu is absent, so fromType(-99) returns null rather
     * than custom_menu.
     */
    public final static List<HomePageMenuType> TYPE_LIST = Arrays.asList(
            message,
            contact_book,
            quick_create,
            app_list,
            me,
            personal_arrange,
            personal_memo,
            invoice_assist,
            link,
            openApp
    );

    HomePageMenuType(int type, FragmentProvider fragmentProvider) {
        this.type = type;
        this.fragmentProvider = fragmentProvider;
    }

    public static HomePageMenuType fromType(int type) {
        for (HomePageMenuType homePageMenuType : TYPE_LIST) {
            if (type == homePageMenuType.type) {
                return homePageMenuType;
            }
        }
        // Unknown codes, such as 3 or -99, fall through to null.
        return null;
    }
}
