/*
 * Builds a Bundle of page arguments and hands it to AppLandModeManager, which starts the web view
 * page for the given activity. The arguments are a URL with an optional title, or a serialized
 * offline app titled with its name. openCard first picks the card page: the configured "usercard"
 * H5 URL if there is one, otherwise a URL that OfflineAppManager delivers later through a
 * callback. withUser then appends the user and team ids before the page opens, and a failure from
 * OfflineAppManager shows as an error toast on the same activity.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.h5setting.H5SettingManage;
import com.zalmevel.app.businesskit.h5setting.model.H5SettingKey;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;

/**
 * Opens web pages and offline web apps: in an Activity, or in the right pane in land mode.
 */
public class OfflineAppHelper {

    public static void openWebView(Activity activity, String url) {
        // A null title makes the three-argument overload leave the "title" key out of the bundle.
        openWebView(activity, url, null);
    }

    public static void openWebView(Activity activity, String url, String title) {
        // A null activity or an empty URL makes the call return silently, so no page opens and no
        // message is shown.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
    }

    public static void openWebView(Activity activity, OfflineApp offlineApp) {
        // Offline apps that fail OfflineApp.checkOfflineApp are dropped here without any feedback.
        if (activity == null || !OfflineApp.checkOfflineApp(offlineApp)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The whole offline app goes into the bundle as a Serializable under "offline_app". The
        // page title comes from the app's name rather than from a caller-supplied title.
        bundle.putSerializable("offline_app", offlineApp);
        bundle.putString("title", offlineApp.getName());
        AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
    }

    /**
     * Opens a colleague's card: the page the H5 settings give for "usercard", else the contacts
     * app, with the user's id and team id.
     */
    public static void openCard(String cid, String uid, Activity activity) {
        if (activity == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // A non-empty configured URL takes priority, so the contacts base app is used only when
        // this setting is null or empty.
        String cardUrl = H5SettingManage.getInstance().getH5DetailUrlByModule(H5SettingKey.H5_SETTING_KEY_USERCARD);
        if (!TextUtils.isEmpty(cardUrl)) {
            openWebView(activity, withUser(cardUrl, cid, uid));
            return;
        }
        // The callback may run after this method has returned. It uses the activity, cid and uid
        // captured here, and the toast in onFail is shown on that same activity.
        OfflineAppManager.getInstance().openBaseApp(OfflineAppType.addressInfo, new OpenCallback() {
            @Override
            public void onSuccess(String url) {
                openWebView(activity, withUser(url, cid, uid));
            }

            @Override
            public void onFail(String reason) {
                AppToast.error(activity, reason);
            }
        });
    }

    /**
     * url must not be null, because url.contains is called on it directly.
     */
    private static String withUser(String url, String cid, String uid) {
        StringBuilder sb = new StringBuilder(url);
        // The separator depends on whether the URL already has a query. For example, "card.html"
        // with uid 7 and an empty cid becomes "card.html?userId=7", while "card.html?a=1" with cid
        // 3 becomes "card.html?a=1&userId=7&cid=3". Values are appended exactly as given.
        sb.append(url.contains("?") ? '&' : '?').append("userId=").append(uid);
        if (!TextUtils.isEmpty(cid)) {
            sb.append("&cid=").append(cid);
        }
        return sb.toString();
    }
}
