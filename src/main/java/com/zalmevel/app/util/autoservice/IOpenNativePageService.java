/*
 * Opens native pages from a Context: online service, conversation menu settings, map switching,
 * drafts, settings and footmarks. reload also takes an int.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IOpenNativePageService {

    void openOnlineService(Context context);

    void openConversationMenuSetPage(Context context);

    void openSwitchMap(Context context);

    void reload(Context context, int normal);

    void openDraftPage(Context context);

    void openSettingPage(Context context);

    void openFootMark(Context context);

}
