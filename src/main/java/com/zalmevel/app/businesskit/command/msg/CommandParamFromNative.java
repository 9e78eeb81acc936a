/*
 * Handles the "getParamFromNative" bridge command. It returns the fields of the system message
 * cached in Constants.systemMsgData, but only when that message's msgId equals the request's id
 * and the request's type is 1. The cached string is parsed as JSON, and its param and zj fields,
 * themselves JSON strings, are parsed into nested objects. In every other case, including parse
 * errors, no reply is sent.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 按msgId带回系统消息的参数
 * 1.如果msgId与缓存的系统消息一致，带回参数
 * 2.否则不带回参数
 */
public class CommandParamFromNative implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        // A null param throws NullPointerException here. Missing id, ot or type keys throw
        // JSONException on the next lines, before the try, so these escape execute.
        AppLog.i("JS_LOG_TAG", "CommandOpenSetting:param--" + param.toString());
        String msgId = param.getString("id");
        String type = param.getString("ot");
        int actionType = param.getInt("type");
        JSONObject callBackObject = AppJsonUtils.getSuccessObject();
        // Only action type 1 is handled; any other value returns without calling dataCallBack.
        if (actionType == 1) {
            try {
                if (!TextUtils.isEmpty(Constants.systemMsgData)) {
                    JSONObject netObject = new JSONObject(Constants.systemMsgData);
                    if (netObject.has("msgId")) {
                        // A msgId mismatch means the cached data belongs to another message, and
                        // nothing is sent back.
                        if (netObject.getString("msgId").equals(msgId)) {
                            callBackObject.put("msgId", msgId);
                            callBackObject.put("ot", type);
                            callBackObject.put("sgroup", netObject.getString("sgroup"));
                            callBackObject.put("stype", netObject.getString("stype"));
                            callBackObject.put("title", netObject.getString("title"));

                            // param and zj are stored as JSON text and are parsed into objects. A
                            // missing or malformed value throws, is printed by the catch, and no
                            // reply is sent.
                            JSONObject data = new JSONObject(netObject.getString("param"));
                            JSONObject zj = new JSONObject(netObject.getString("zj"));

                            callBackObject.putOpt("param", data);
                            callBackObject.putOpt("zj", zj);

                            dataCallBack.onCallBack(callBackObject.toString());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "getParamFromNative";
    }
}
