/*
 * Handles "openUserCard" by reading "userId" from the JSON and asking OfflineAppHelper to open
 * that user's card over the current activity. It never calls the JS callback, whether the open
 * succeeds or throws; exceptions are only logged.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开userCard
 */
public class JsapiOpenUserCard implements MainProCommand {

    @Override
    public void execute(JSONObject jsondata, CallBackFunction function) {
        try {
            String uid = jsondata.optString("userId");
            OfflineAppHelper.openCard(null, uid, AppActivityManager.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "openUserCard";
    }
}
