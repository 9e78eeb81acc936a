/*
 * Answers the web page's "securityStatus" request by logging the incoming parameters and replying
 * with the generic success object from AppJsonUtils, without checking any device or user state.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSecurityStatus implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSecuritySupport:param--" + param.toString());
            // The reply never depends on param; only the log line before it reads param, and the
            // reply itself is logged after it is sent.
            JSONObject returnJsonObject = AppJsonUtils.getSuccessObject();
            function.onCallBack( returnJsonObject.toString());
            AppLog.i("JS_LOG_TAG", "CommandSecurityEvaluation:callBack--" + returnJsonObject.toString());
        }catch (Exception e){
           e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "securityStatus";
    }
}
