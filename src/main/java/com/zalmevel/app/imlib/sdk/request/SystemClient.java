/*
 * Turns system-message operations (queries, read and unread marking, sending, top-menu unread
 * counts and group info) into JSON strings. Each one is handed to the inherited nativeRequest
 * together with an SdkOpCode value, a label naming the method and the caller's callback, and
 * nativeRequest's boolean is returned. Most methods serialize a param object whole with GsonUtil;
 * the rest assemble a JsonObject by hand. Callers reach the shared instance through getInstance,
 * and no method keeps state between calls.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetLocalSysMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgType;
import com.zalmevel.app.imlib.sdk.param.SendCommMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendNoticeMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendStrongRemindMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.TopMenuUnReadMsgModel;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.List;

public class SystemClient extends BaseClient {

    public static SystemClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Holder idiom: the nested class, and with it sInstance, is initialised on the first
     * getInstance call. JVM class initialisation runs that step once even when several threads
     * call at the same time.
     */
    private static class SingletonHolder {
        private static final SystemClient sInstance = new SystemClient();
    }

    /**
     * 获取通知列表
     */
    public boolean GetSysMsg(GetSysMsgParam param, PageResultCallback<Message> resultCallback) {
        // Paged results come back through a PageResultCallback, unlike the single or list
        // ResultCallback of the other queries.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetSysMsg, "GetSysMsg", resultCallback);
    }

    /**
     * 根据msgid获取消息
     */
    public boolean GetSysMsgByMsgId(GetSysMsgType getSysMsgType, String msgId, ResultCallback<Message> resultCallback) {
        JsonObject jsonObject = new JsonObject();
        // Serializing and then reparsing nests the type as a JSON object under msg_type instead of
        // an escaped string. Gson's getAsJsonObject throws IllegalStateException if the serialized
        // form is not an object.
        JsonObject getSysMsgTypeJson = new JsonParser().parse(GsonUtil.toJson(getSysMsgType)).getAsJsonObject();
        jsonObject.add("msg_type", getSysMsgTypeJson);
        jsonObject.addProperty("msgid", msgId);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetSysMsgByMsgid, "GetSysMsgByMsgId", resultCallback);
    }

    /**
     * 获取历史通知
     *
     * @return true 为执行成功
     */
    public boolean GetLocalHistorySysMsg(GetLocalSysMsgParam param, ResultCallback<List<Message>> resultCallback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetLocalHistorySysMsg, "GetLocalHistorySysMsg", resultCallback);
    }

    /**
     * 设置消息已读
     */
    public boolean SetSysMsgReadStatus(SetSysMsgReadStatusParam setParam, ResultCallback<List<SysGroupReadCount>> resultCallback) {
        return nativeRequest(GsonUtil.toJson(setParam), SdkOpCode.kOPSetSysMsgReadStatus, "SetSysMsgReadStatus", resultCallback);
    }

    /**
     * 设置消息未读
     */
    public boolean SetSysMsgUnReadStatus(long sysMessageGroup, List<String> list, ResultCallback<SysGroupReadCount> resultCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group", sysMessageGroup);

        JsonArray jsonArray = new JsonArray();
        // Ids are copied in list order. A null list throws NullPointerException and an empty one
        // sends an empty msgids array. For example, group 3 with ids a and b gives
        // {"group":3,"msgids":["a","b"]}.
        for (String params : list) {
            jsonArray.add(params);
        }
        jsonObject.add("msgids", jsonArray);
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPSetSysMsgUnReadStatus, "SetSysMsgUnReadStatus", resultCallback);
    }

    /**
     * 发送强提醒消息
     */
    public boolean SendStrongRemindMsg(SendStrongRemindMsgParam param, Callback callback) {
        // The send methods take a plain Callback, so they report completion with no typed result.
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSendStrongRemindMsg, "SendStrongRemindMsg", callback);
    }

    /**
     * 发送通用消息
     */
    public boolean SendCommMsg(SendCommMsgParam sendCommMsgParam, Callback callback) {
        return nativeRequest(GsonUtil.toJson(sendCommMsgParam), SdkOpCode.kOPSendCommMsg, "SendCommMsg", callback);
    }

    /**
     * 发送系统消息
     */
    public boolean SendNoticeMsg(SendNoticeMsgParam sendNoticeMsgParam, Callback callback) {
        return nativeRequest(GsonUtil.toJson(sendNoticeMsgParam), SdkOpCode.kOPSendNoticeMsg, "SendNoticeMsg", callback);
    }

    /**
     * 获取顶部菜单未读数
     */
    public boolean SendTopMenuUnReadMsg(TopMenuUnReadMsgModel param, ResultCallback<TopMenuToSdkResult> resultCallback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSendTripartiteApplicationUnReadMsg, "SendTopMenuUnReadMsg", resultCallback);
    }

    /**
     * 获取系统消息分组信息，list 为空时不传
     */
    public boolean GetSysGroupInfo(int apiGetType, int type, long[] list, ResultCallback<SysMsgTypeResult> resultCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("api_get_type", apiGetType);
        jsonObject.addProperty("type", type);

        // A null or empty array leaves the list key out instead of sending an empty array. For
        // example, apiGetType 1, type 2 and {5,7} give {"api_get_type":1,"type":2,"list":[5,7]},
        // while an empty array gives only the first two keys.
        if (list != null && list.length > 0) {
            JsonArray jsonArray = new JsonArray();
            for (long params : list) {
                jsonArray.add(params);
            }
            jsonObject.add("list", jsonArray);
        }
        return nativeRequest(jsonObject.toString(), SdkOpCode.kOPGetSysGroupInfo, "GetSysGroupInfo", resultCallback);
    }
}
