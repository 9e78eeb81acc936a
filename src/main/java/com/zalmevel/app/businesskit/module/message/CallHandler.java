/*
 * Parses a JSON call payload for the logged-in user, then either launches a call or hands the raw
 * payload to the call service. A msgType of "1" is treated as a call invitation; every other type
 * goes to processPushMessage unchanged.
 */
package com.zalmevel.app.businesskit.module.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.model.CallData;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

public class CallHandler {

    public static void handleCall(Context context, final User loginUser, String data) {
        if (!TextUtils.isEmpty(data)) {
            final CallData callData = GsonUtil.getObject(data, CallData.class);
            callData.me = loginUser;
            if (String.valueOf(1).equals(callData.msgType)) {
                ChatTarget target;
                // A targetGroupId of 0 marks a one-to-one call, so the target is built from the
                // starter's cid and uid; otherwise it is the group.
                if (callData.targetGroupId == 0) {
                    target = ChatTarget.getSingleMsgTarget(callData.starter.getCid(), callData.starter.getUid());
                } else {
                    target = ChatTarget.getGroupMsgTarget(callData.targetGroupId);
                }
                try {
                    // A non-numeric type throws here and is caught below, so no call is launched.
                    final int type = Integer.parseInt(callData.type);
                    Log.e("sw10", "onUserhandleCall:" + data);
                    // If a call service is already running, the invitation gets a busy reply on
                    // its channel and no second call starts.
                    if (CallService.isServiceRunning(context)) {
                        CallService.sendBusyMsg(callData.channelId, callData.memberList);
                        return;
                    }
                    CallService.launch(context, new LaunchParams(type, target, loginUser, callData), -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String.valueOf(31).equals(callData.msgType);
                CallService.processPushMessage(context, loginUser, data);
            }
        }
    }
}
