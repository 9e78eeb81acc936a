/*
 * Turns a page request into a broadcast: "cid" and "uid" become string extras on an
 * ACTION_CHANGE_WORK_CONDITION intent sent from the current activity. The page is told success
 * once sendBroadcast returns, and a null data object gets no reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Intent;

import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * js调用更改工作状态
 *
 */
public class CommandWorkStatusChange implements MainProCommand {

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        if (data != null) {
            try {
                // Missing fields become empty strings through optString, and the broadcast is
                // still sent.
                String cid = data.optString("cid");
                String uid = data.optString("uid");
                Intent intent = new Intent(IntentActions.ACTION_CHANGE_WORK_CONDITION);
                intent.putExtra("cid", cid);
                intent.putExtra("uid", uid);
                AppActivityManager.getInstance().getCurrentActivity().sendBroadcast(intent);
                // Success is reported as soon as the broadcast has been sent, before any receiver
                // handles it; if anything above throws, no callback is made.
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "workStatusChange";
    }

}
