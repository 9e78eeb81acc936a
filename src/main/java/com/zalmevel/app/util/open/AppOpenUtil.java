package com.zalmevel.app.util.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

/**
 * Opens addresses in other apps.
 */
public class AppOpenUtil {

    /** Opens url in the system browser; false when there is no url or no browser. */
    public static boolean launchSystemBrowser(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Context context = AppActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (context == null) {
            context = UtilContext.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
