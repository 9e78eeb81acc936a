/*
 * Routes requests for native pages to SettingContainActivity. The switch-map, setting and
 * footprint requests each call its launch method with the caller's context and a TYPE_ constant
 * that picks the page to show. The class keeps no state, so any instance may serve any caller, and
 * the calls may come in any order.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.content.Context;

import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;

/**
 * Opens the native pages that pages and the web part ask for, as pages of SettingContainActivity.
 */
public class IOpenNativePageServiceImp implements IOpenNativePageService {

    @Override
    public void openOnlineService(Context context) {
    }

    @Override
    public void openConversationMenuSetPage(Context context) {
    }

    @Override
    public void openSwitchMap(Context context) {
        SettingContainActivity.launch(context, SettingContainActivity.TYPE_SWITCH_MAP);
    }

    @Override
    public void reload(Context context, int normal) {
    }

    @Override
    public void openDraftPage(Context context) {
    }

    @Override
    public void openSettingPage(Context context) {
        SettingContainActivity.launch(context, SettingContainActivity.TYPE_SETTING);
    }

    @Override
    public void openFootMark(Context context) {
        SettingContainActivity.launch(context, SettingContainActivity.TYPE_FOOT_MARK);
    }
}
