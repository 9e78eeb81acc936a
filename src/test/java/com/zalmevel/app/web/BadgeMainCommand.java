/*
 * Answers a getBadge call through the bridge callback with the incoming count plus one, for
 * example {"count":4} gives {"badge":5}.
 */
package com.zalmevel.app.web;

import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/** A main-process command registered by the tests only (META-INF/services of src/test). */
public class BadgeMainCommand implements MainProCommand {
    @Override
    public String name() {
        return "getBadge";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction function) throws Exception {
        // optInt yields 0 when count is missing, so an empty param answers with a badge of 1.
        function.onCallBack(new JSONObject().put("badge", param.optInt("count") + 1).toString());
    }
}
