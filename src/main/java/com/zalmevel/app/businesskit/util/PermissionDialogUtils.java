/*
 * Requests permissions through EMobilePermission on whichever activity AppActivityManager reports
 * as current, optionally with a reminder message shown as the explanation. With no current
 * activity or an empty permission array the call does nothing, and the callback is never invoked.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;

/**
 * Asks for permissions on the current screen, first explaining why (tip text) when asked to.
 */
public class PermissionDialogUtils {

    public static void requestPermission(boolean showTip, String tipText, String[] permissions, PermissionCallBack callBack) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        EMobilePermission permission = new EMobilePermission().setContext(activity).setPermission(permissions);
        // The tip is set only when showTip is true and the text is non-empty, so a true flag with
        // empty text asks without any explanation.
        if (showTip && !TextUtils.isEmpty(tipText)) {
            permission.setRemindMsg(tipText);
        }
        // A null callback is replaced by one with empty methods, so the request always has a
        // callback.
        permission.setCallBack(callBack != null ? callBack : new PermissionCallBack() {
            @Override
            public void onAllGrant() {
            }

            @Override
            public void onAtLeastOneDeny(String... deniedPermissions) {
            }
        }).request();
    }
}
