/*
 * Crash-side session hooks: exitAndLogin runs the quit-login flow from the activity that
 * AppActivityManager reports as current, and does nothing when there is none. logout only stores a
 * not-logged-in flag.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;

import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.ICrashService;

public class ICrashServiceImp implements ICrashService {

    @Override
    public void exitAndLogin() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            LoginOutUtil.quitLogin(activity);
        }
    }

    @Override
    public void logout() {
        LoginClient.saveHasLogin(false);
    }
}
