/*
 * Handles the closeSecurityCheck bridge command only by logging the received JSON; the callback is
 * never called, and a null JSON's NullPointerException is caught and printed.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCloseSecurityCheck implements MainProCommand {
    @Override
    public void execute(JSONObject getFromWebJson, CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSecuritySupport:param--" + getFromWebJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "closeSecurityCheck";
    }
}
