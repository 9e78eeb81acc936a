/*
 * Group message operations (sending, paged fetching, read status, local history views,
 * failed-message storage, mark-all-read, anonymous info and withdraw cancellation) each become one
 * asynchronous native request through the inherited nativeRequest. A payload reaches JSON by one
 * of three routes: GsonUtil.toJson on a param object, the local skipKind Gson that drops every
 * field named kind, or a JsonObject built by hand from plain arguments. The operation-name string,
 * which does not always match the method name, is what the callback is registered under alongside
 * the sequence id. Returned booleans report only whether the call was handed to native code.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.ReadStatusDetail;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetLocalMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgCondition;
import com.zalmevel.app.imlib.sdk.param.GetMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusDetailParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.MarkAllReadParam;
import com.zalmevel.app.imlib.sdk.param.SaveFailedMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendGroupMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgReadStatusParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

public class GroupChatMsgClient extends BaseClient {


    /**
     * Skips any field named kind in every class it serializes, nested objects included, so the
     * output has no kind key at any level; no class is skipped outright. GetGroupMsg and
     * GetLocalGroupMsg use it.
     */
    private final Gson skipKind = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return "kind".equals(fieldAttributes.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }).create();


    /**
     * Lazily creates the single shared instance on first call, through SingletonHolder's one-time
     * class initialization.
     */
    public static GroupChatMsgClient getInstance() {
        return GroupChatMsgClient.SingletonHolder.sInstance;
    }

    public boolean SendGroupMsg(SendGroupMsgParam param, ResultCallback<String> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSendGroupMsg, "SendGroupMsg", callback);
    }

    public boolean SendDingMsg(SendDingMsgParam param, ResultCallback<String> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSendDingMsg, "SendDingMsg", callback);
    }

    public boolean GetGroupMsg(GetMsgParam param, PageResultCallback<Message> callback) {
        // getCond() must not return null, because it is dereferenced at once.
        GetMsgCondition cond = param.getCond();
        cond.setStart(cond.getStart());
        cond.setEnd(cond.getEnd());
        // The logged JSON comes from GsonUtil, so it still shows kind even on the path where the
        // request itself omits it.
        LogUtils.d(TAG, "GetGroupChatMsg: \n" + GsonUtil.toJson(param));
        // A kind of 0 sends the request as kOPGetGroupMsg with kind stripped by skipKind. Any
        // other value, say 2, keeps kind in the GsonUtil JSON and goes out as
        // kOPGetGroupMsgByKind, with the callback registered under GetGroupMsgByKind.
        if (param.getKind() == 0) {
            return nativeRequest(skipKind.toJson(param), SdkOpCode.kOPGetGroupMsg, "GetGroupMsg", callback);
        } else {
            return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetGroupMsgByKind, "GetGroupMsgByKind", callback);
        }
    }

    /**
     * Sends {"group_id": groupId, "msgid": msgId}. The callback is registered under
     * GetGroupMsgByMsgid, spelled differently from this method, and that string is the one the
     * result lookup uses.
     */
    public boolean GetGroupMsgByMsgId(long groupId, String msgId, ResultCallback<Message> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", groupId);
        object.addProperty("msgid", msgId);
        return nativeRequest(object.toString(), SdkOpCode.kOPGetGroupMsgByMsgid, "GetGroupMsgByMsgid", callback);
    }

    public boolean SetGroupMsgReadStatus(SetMsgReadStatusParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetGroupMsgReadStatus, "SetGroupMsgReadStatus", callback);
    }

    public boolean GetGroupMsgReadStatus(GetMsgReadStatusParam param, ResultCallback<GetMsgReadStatusResult> callback) {
        LogUtils.d(TAG, "GetGroupMsgReadStatus param: " + GsonUtil.toJson(param));
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetGroupMsgReadStatus, "GetGroupMsgReadStatus", callback);
    }

    public boolean GetGroupMsgReadDetail(GetMsgReadStatusDetailParam param, ResultCallback<ReadStatusDetail> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetGroupMsgReadDetail, "GetGroupMsgReadDetail", callback);
    }

    /**
     * Unlike GetGroupMsg, this always serializes with skipKind, so no field named kind is ever
     * sent for local fetches. The log prints the bounds as a range, e.g. 100~200.
     */
    public boolean GetLocalGroupMsg(GetLocalMsgParam param, PageResultCallback<Message> callback) {
        param.setStart_msgid(param.getStart_msgid());
        param.setEnd_msgid(param.getEnd_msgid());
        LogUtils.d(TAG, "GetLocalGroupMsg " + param.getStart_msgid() + "~" + param.getEnd_msgid());
        return nativeRequest(skipKind.toJson(param), SdkOpCode.kOPGetLocalGroupMsg, "GetLocalGroupMsg", callback);
    }

    public boolean SaveFailedGroupMsg(SaveFailedMsgParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSaveFailedGroupMsg, "SaveFailedGroupMsg", callback);
    }

    /**
     * The key here is cli_msgid, not the msgid key that GetGroupMsgByMsgId and CancelGroupMsgWD
     * send.
     */
    public boolean DeleteFailedGroupMsg(long groupId, String cliMsgId, Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", groupId);
        object.addProperty("cli_msgid", cliMsgId);
        return nativeRequest(object.toString(), SdkOpCode.kOPDeleteFailedGroupMsg, "DeleteFailedGroupMsg", callback);
    }

    public boolean InitLocalHistoryViewGroupMsg(long groupId, int page_size, int[] kinds, ResultCallback<InitLocalDataResult> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", groupId);
        object.addProperty("page_size", page_size);
        // A null kinds array leaves the kinds key out entirely, while an empty array sends
        // "kinds":[]. For example, {1, 3} yields "kinds":[1,3] alongside group_id and page_size.
        if (kinds != null) {
            JsonArray array = new JsonArray();
            for (int kind : kinds) {
                array.add(kind);
            }
            object.add("kinds", array);
        }
        return nativeRequest(object.toString(), SdkOpCode.kOPInitLocalHistoryViewGroupMsg, "InitLocalHistoryViewGroupMsg", callback);
    }

    public boolean GetLocalHistoryViewGroupMsg(long groupId, int page_index, ResultCallback<GetLocalChatResult> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", groupId);
        object.addProperty("page_index", page_index);
        return nativeRequest(object.toString(), SdkOpCode.kOPGetLocalHistoryViewGroupMsg, "GetLocalHistoryViewGroupMsg", callback);
    }

    public boolean ClearLocalHistoryGroupMsg(long groupId, Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", groupId);
        return nativeRequest(object.toString(), SdkOpCode.kOPClearLocalHistoryGroupMsg, "ClearLocalHistoryGroupMsg", callback);
    }

    public boolean SearchLocalHistoryViewGroupMsg() {
        return true;
    }

    public boolean MarkAllMsgRead(MarkAllReadParam param, Callback callback) {
        // The payload starts as an empty object "{}", and the full param replaces it only when the
        // param and its unchange list are non-null and the list is non-empty. So a null param, a
        // null list or an empty list all send "{}". The request goes out as kOPSetAllSessionStatus
        // under the name SetAllSessionStatus.
        String req = new JsonObject().toString();
        if (param != null && param.getUnchange() != null && param.getUnchange().size() > 0) {
            req = GsonUtil.toJson(param);
        }
        AppLog.i("MarkAllMsgRead", req);
        return nativeRequest(req, SdkOpCode.kOPSetAllSessionStatus, "SetAllSessionStatus", callback);
    }

    /**
     * groupIds must not be null because the loop reads it directly. An empty array sends
     * {"group_ids":[]}, and ids {7, 9} are sent in that order as [7,9].
     */
    public boolean GetAnonymous(long[] groupIds, ResultCallback<Anonymous> callback) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        for (long gid : groupIds) {
            array.add(gid);
        }
        object.add("group_ids", array);
        return nativeRequest(object.toString(), SdkOpCode.kOPGetAnonymous, "GetAnonymous", callback);
    }

    public boolean CancelGroupMsgWD(long group_id, String msgid, Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("group_id", group_id);
        object.addProperty("msgid", msgid);
        return nativeRequest(object.toString(), SdkOpCode.kOPCancelGroupMsgWD, "CancelGroupMsgWD", callback);
    }

    public boolean GetGroupChatDraftMsg() {
        return true;
    }

    public boolean SaveGroupChatDraftMsg() {
        return true;
    }

    public boolean DeleteGroupChatDraftMsg() {
        return true;
    }

    public boolean GetLocalHistoryViewGroupMsgPageIndex(long session_id, String msgid) {
        return true;
    }

    private static class SingletonHolder {
        private static final GroupChatMsgClient sInstance = new GroupChatMsgClient();
    }

}
