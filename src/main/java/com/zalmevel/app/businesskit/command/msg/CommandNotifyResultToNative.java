/*
 * Handles the "notifyResultToNative" bridge command. It reads msgId and the status array from the
 * request's data object, posts them as a SystemRefreshMsgEvent on the default EventBus, and
 * replies with success. The status array is passed on as its JSON string. A request without data,
 * status or msgId gets no reply at all.
 */
package com.zalmevel.app.businesskit.command.msg;

import com.zalmevel.app.imlib.model.SystemRefreshMsgEvent;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 将消息状态结果通知给原生
 */
public class CommandNotifyResultToNative implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        if (param != null && param.has("data")) {
            JSONObject jsonObject = param.getJSONObject("data");
            if (jsonObject.has("status") && jsonObject.has("msgId")) {
                String messageId = jsonObject.getString("msgId");
                // getJSONArray throws JSONException when status is not an array; execute does not
                // catch it, so it propagates to the caller.
                String status = jsonObject.getJSONArray("status").toString();

                SystemRefreshMsgEvent event = new SystemRefreshMsgEvent();
                event.setMsgId(messageId);
                event.setStatus(status);

                EventBus.getDefault().post(event);

                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        }
    }

    @Override
    public String name() {
        return "notifyResultToNative";
    }
}
