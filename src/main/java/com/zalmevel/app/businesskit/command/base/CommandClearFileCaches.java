/*
 * Clears the file cache through an IClearCacheService loaded at call time, using the current
 * activity. The success reply goes out before clearing starts, so it only shows that the command
 * was received. It is sent even when no service loads.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 清除文件缓存命令
 */
public class CommandClearFileCaches implements MainProCommand {
    @Override
    public void execute(JSONObject json, CallBackFunction jsCallback) throws Exception {
        try {
            String successStr = AppJsonUtils.getSuccessObject().toString();
            jsCallback.onCallBack(successStr);
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            IClearCacheService clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
            if (clearCacheService != null) {
                // Only this one clear runs; web cache and other stored data are left as they are.
                clearCacheService.clearFileCache(activity, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "clearFileCaches";
    }
}
