/*
 * Handles the "sendMsg" bridge command by rewriting the request into the shape JsapiSendMessage
 * expects and delegating the send to it. Only msgType 1 (text) is accepted, and any other type
 * gets the error JSON. msgInfo comes first, then each msgList entry, and each becomes an item of
 * type 1 with its content. openChat is fixed at 0.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳过选择列表直接发送文本消息
 * **/
public class JsapiSendMsg implements MainProCommand {


    @Override
    public void execute(JSONObject req, CallBackFunction callback) {
        try {
            // optString returns "" for missing keys. A null req throws here and is answered with
            // the error JSON by the catch.
            String toUser = req.optString("touserIds");
            String toGroup = req.optString("togroupIds");
            String groupMembers = req.optString("groupMembers");
            String groupName = req.optString("groupName");
            int msgType = req.optInt("msgType");
            JSONObject msgInfo = req.optJSONObject("msgInfo");
            JSONArray msgList = req.optJSONArray("msgList");
            //暂时只支持文本消息
            if (msgType == 1) {
                JSONObject target = null;
                // A target object is built only when at least one of the user, group or member ids
                // is non-empty. Otherwise target stays null, and org.json's put with a null value
                // leaves the "target" key out of reqParams.
                if (!TextUtils.isEmpty(toUser) || !TextUtils.isEmpty(toGroup) || !TextUtils.isEmpty(groupMembers)) {
                    target = new JSONObject();
                    target.put("toUser", toUser);
                    target.put("toGroup", toGroup);
                    target.put("groupMembers", groupMembers);
                    target.put("groupName", groupName);
                }
                JSONArray msgListResult = new JSONArray();
                // The single msgInfo goes in before the msgList entries. A null msgInfo adds
                // nothing.
                addToMsgList(msgListResult, msgInfo);

                if (msgList != null && msgList.length() > 0) {
                    for (int i = 0; i < msgList.length(); i++) {
                        JSONObject msgInfo1 = msgList.optJSONObject(i);
                        addToMsgList(msgListResult, msgInfo1);
                    }
                }
                JSONObject reqParams = new JSONObject();
                reqParams.put("target", target);
                reqParams.put("openChat", 0);
                reqParams.put("msgList", msgListResult);

                JsapiSendMessage sendMessage = new JsapiSendMessage();
                sendMessage.execute(reqParams, callback);
            } else {
                callback.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Appends one text item built from msgInfo's "content" value. A null msgInfo is ignored, and a
     * JSONException skips only this item.
     */
    public void addToMsgList(JSONArray msgList, JSONObject msgInfo) {
        if (msgInfo != null) {
            try {
                JSONObject msgObj = new JSONObject();
                String content = Utils.getDataFromJson(msgInfo, "content");
                msgObj.put("type", 1);
                msgObj.put("content", content);
                msgList.put(msgObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "sendMsg";
    }
}
