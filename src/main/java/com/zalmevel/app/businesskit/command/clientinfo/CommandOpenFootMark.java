/*
 * Handles the web bridge call named openFootMark. It asks the native-page service to open the
 * footprint page over the current activity, then answers the page with a success object.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * Bridge command "openFootMark": opens the usage footprint page.
 */
public class CommandOpenFootMark implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) {
        // When the loader returns no service, the page is not opened, but the reply below is still
        // success.
        IOpenNativePageService service = EmobileServiceLoader.load(IOpenNativePageService.class);
        if (service != null) {
            service.openFootMark(AppActivityManager.getInstance().getCurrentActivity());
        }
        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    @Override
    public String name() {
        return "openFootMark";
    }
}
