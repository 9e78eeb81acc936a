/*
 * Handles the "toBeSendMessage" bridge command. It reads the text parameter and, when it is
 * non-empty and some activity is current, passes it to CommandMessageDispatchUtils. It replies
 * with success whether or not anything was dispatched; only an exception stops that reply.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandToBeSendMsg implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // Starts empty so that a missing text key skips dispatch but still returns success.
            String msgText = "";
            if (param != null && param.has("text")) {
                msgText = param.optString("text");
            }
            if (AppActivityManager.getInstance().getCurrentActivity() != null && !TextUtils.isEmpty(msgText)) {
                CommandMessageDispatchUtils.getDefault().notify(msgText);
            }
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "toBeSendMessage";
    }
}
