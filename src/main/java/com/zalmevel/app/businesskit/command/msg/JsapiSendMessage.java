/*
 * Handles a web page's "sendMessage" bridge call, ending with a success or error JSON string
 * passed to the supplied CallBackFunction. If the first msgList item carries a dingId, it follows
 * the ding branch: it reads a cached GetMsgInfoVo, builds or loads the message, checks send
 * permission or group mute, and calls the IM client's sendDingMsg. Otherwise execute collects
 * ChatTargets from the "target" object and MsgObjects from "msgList" and "msgObjList", downloads
 * any referenced files first, and sendmsg then passes both lists to MessageManager. Request state
 * lives in instance fields that execute resets, and the asynchronous download, group-creation and
 * send callbacks all read and write those same fields.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.NoticeModel;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgObjParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance keeps a request's targets, messages and pending downloads in fields, so each
 * execute call starts by clearing what the previous call left behind.
 */
public class JsapiSendMessage implements MainProCommand {
    /**
     * Stored at the start of execute so that later asynchronous callbacks can still answer the
     * page that made the request.
     */
    private CallBackFunction mFunction;
    /**
     * Maps each fileId to whether its download has finished. A download counts as finished whether
     * it succeeded or failed, and false means it is still pending; isAllDownloaded reads these
     * flags.
     */
    private Map<String, Boolean> downloadMsgs = new HashMap<>();
    /**
     * True only when the request has openChat == 1. startConversation then opens the conversation
     * if exactly one target was resolved.
     */
    private boolean openChat;
    /**
     * Messages in the order they were produced: inline types are added while parsing and
     * downloaded attachments are added when their downloads complete, so attachments can end up
     * after later text items.
     */
    private List<MsgObject> msgObjects = new ArrayList<>();
    private List<ChatTarget> chatTargets = new ArrayList<>();
    /**
     * Set when the request has no "target" and the current chat is used; startConversation then
     * skips the "sent" toast.
     */
    private boolean isCurrentTarget;
    /**
     * Captured by isDingMessage from the first msgList item. It is later written into the
     * message's "tk" object and into the ding refresh broadcast.
     */
    private String mDingId;
    /**
     * mTempGroupInfo and mGroupMemberDataList are filled one at a time by the merged lookups in
     * getGroupInfo. Both start as null so that the mute check waits until both have arrived.
     */
    private GroupInfo mTempGroupInfo;
    private List<GroupMemberData> mGroupMemberDataList;

    /**
     * Entry point of the command. It resolves targets, builds messages and either sends right away
     * or leaves sendmsg to the last download callback. When downloads are pending, execute returns
     * without calling the callback. The group-creation path calls execute again with the same
     * JSON.
     */
    @Override
    public void execute(JSONObject object, CallBackFunction function) {
        // Assigned before any branch, so the ding path, error paths and later callbacks all report
        // to this caller.
        mFunction = function;
        Log.v("asffas", "a=" + GsonUtil.toJson(object));
        try {
            // The ding check runs before any field reset. isDingMessage also stores mDingId as a
            // side effect.
            if(isDingMessage(object)) {
                dealDingMsg(object);
                return;
            }
            chatTargets.clear();
            msgObjects.clear();
            downloadMsgs.clear();
            // optInt gives 0 when the key is missing, so openChat is false unless the value is
            // exactly 1.
            int openChat_ = object.optInt("openChat");
            openChat = openChat_ == 1;
            isCurrentTarget = false;
            JSONObject targetJson = object.optJSONObject("target");
            // With no target object the message goes to the chat currently open. If there is none,
            // chatTargets stays empty and sendmsg reports an error.
            if (targetJson == null) {
                isCurrentTarget = true;
                ChatTarget currentChatTarget = getCurrentChat();
                if (currentChatTarget != null) {
                    chatTargets.add(currentChatTarget);
                }
            } else {
                String toUser = targetJson.optString("toUser");
                //私聊
                if (StringUtil.isNotEmpty(toUser)) {
                    // The value is a comma list of user ids in the login company. For example
                    // "u1,,u2" yields two single-chat targets, because empty pieces are skipped.
                    String[] split = toUser.split(",");
                    for (String uid : split) {
                        if (StringUtil.isNotEmpty(uid)) {
                            chatTargets.add(ChatTarget.getSingleMsgTarget(LoginClient.getLoginCid(), uid));
                        }
                    }
                }

                String toGroup = targetJson.optString("toGroup");
                //群聊
                if (StringUtil.isNotEmpty(toGroup)) {
                    String[] split = toGroup.split(",");
                    for (String gid : split) {
                        if (StringUtil.isNotEmpty(gid)) {
                            // Group ids must parse as long. A non-numeric piece is logged and
                            // skipped instead of failing the whole request.
                            try {
                                chatTargets.add(ChatTarget.getGroupMsgTarget(Long.parseLong(gid)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                //外部人员
                JSONArray toExternal = targetJson.optJSONArray("toExternal");
                // Each external entry needs both cid and uid; an entry missing either is ignored.
                if(toExternal != null && toExternal.length() != 0) {
                    for(int i = 0; i < toExternal.length(); i++) {
                        JSONObject external = toExternal.optJSONObject(i);
                        String cid = external.optString("cid");
                        String uid = external.optString("uid");
                        if(StringUtil.isNotEmpty(cid) && StringUtil.isNotEmpty(uid)) {
                            chatTargets.add(ChatTarget.getSingleMsgTarget(cid, uid));
                        }
                    }
                }

                //自定义群
                List<User> userList = new ArrayList<>();
                String groupMembers = targetJson.optString("groupMembers");
                // Comma-separated uids, all in the login company, that become members of a new
                // group created before anything is sent.
                if(StringUtil.isNotEmpty(groupMembers)) {
                    String[] split = groupMembers.split(",");
                    for(String uid : split) {
                        if(StringUtil.isNotEmpty(uid)) {
                            try {
                                User user = new User(LoginClient.getLoginCid(), uid);
                                userList.add(user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                String groupName = targetJson.optString("groupName");

                // If members were listed, the group is created first and sending waits for the
                // result. targetJson and object are the same request objects, so on success the
                // re-run of execute sees the new group as an ordinary toGroup entry and rebuilds
                // all other targets from scratch.
                if(userList.size() != 0) {
                    WeaverIMClient.getInstance().createGroup(AppActivityManager.getInstance().getCurrentActivity(), groupName, 0, new ArrayList<>(userList), new ResultCallback<GroupInfo>() {
                        @Override
                        public void onSuccess(GroupInfo groupInfo) {
                            // 群建好后作为群聊目标重新发送
                            try {
                                // Removing groupMembers keeps the re-run from creating another
                                // group. Appending to the old toGroup value works even when it was
                                // empty: "" plus group 42 gives ",42", and the split loop skips
                                // the empty piece.
                                targetJson.remove("groupMembers");
                                targetJson.put("toGroup", toGroup + "," + groupInfo.groupId);
                                execute(object, function);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            // A creation failure shows a localized toast and reports an error. No
                            // message is sent to any of the other targets.
                            AppToast.toastShort(LanguageUtil.getTextFromId(AppActivityManager.getInstance().getCurrentActivity(), "65518", "群组创建失败"));
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    });
                    // Sending is deferred to the re-run triggered by onSuccess.
                    return;
                }
            }

            // Both arrays are optional, and either one may add messages to msgObjects.
            JSONArray msgList = object.optJSONArray("msgList");
            JSONArray msgObjList = object.optJSONArray("msgObjList");

            // operateMsgList runs first, so its inline items come before msgObjList items. Its
            // downloads only register as pending here and finish later.
            operateMsgList(msgList);
            operateMsgObjList(msgObjList);

            //无需下载文件时直接发消息
            if (downloadMsgs.size() == 0) {
                sendmsg();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Only the first msgList item is examined. A non-empty dingId there makes the whole request a
     * ding and records the id in mDingId.
     */
    private boolean isDingMessage(JSONObject object) {
        if(object != null && object.has("msgList")) {
            JSONArray msgList = object.optJSONArray("msgList");
            if(msgList != null && msgList.length() > 0) {
                JSONObject jsonObject = msgList.optJSONObject(0);
                if(jsonObject != null && jsonObject.has("dingId")) {
                    String dingId = jsonObject.optString("dingId");
                    if(!TextUtils.isEmpty(dingId)) {
                        mDingId = dingId;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every msgList item and returns true if any has newDing equal to "1". Parsing problems
     * count as false.
     */
    private boolean isNewDingPart(JSONObject object) {
        try {
            if(object != null && object.has("msgList")) {
                JSONArray msgList = object.optJSONArray("msgList");
                if(msgList != null && msgList.length() > 0) {
                    for (int i = 0; i < msgList.length(); i++) {
                        JSONObject jsonObject = msgList.optJSONObject(i);
                        if(jsonObject != null) {
                            String newDing = jsonObject.optString("newDing");
                            if(!TextUtils.isEmpty(newDing) && "1".equals(newDing)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the GetMsgInfoVo read synchronously from cache to pick one of two paths. With no cached
     * msgId or target type, or when newDing is flagged, it builds a new text message from the
     * first item's content and sends it with type "2". Otherwise it loads the cached message from
     * its chat and resends it with type "1".
     */
    private void dealDingMsg(JSONObject object) {
        GetMsgInfoVo getMsgInfoVo = CacheAPI.getSyn(GetMsgInfoVo.class);
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        // Without cached message info or a foreground activity, the request fails right away.
        if(getMsgInfoVo == null || activity == null) {
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }

        if(TextUtils.isEmpty(getMsgInfoVo.getMsgId()) || TextUtils.isEmpty(getMsgInfoVo.getTargetType()) || isNewDingPart(object)) {
            try {
                if(object != null && object.has("msgList")) {
                    JSONArray msgList = object.optJSONArray("msgList");
                    if(msgList != null && msgList.length() > 0) {
                        JSONObject jsonObject = msgList.optJSONObject(0);
                        if(jsonObject != null) {
                            String content = jsonObject.optString("content");
                            if(!TextUtils.isEmpty(content)) {
                                MsgObject textObject = MsgObject.getTextObject(content);
                                if(textObject != null) {
                                    Msg msg = MessageCreator.getInstance().createMsgObject(textObject);
                                    if(msg != null) {
                                        // A fresh client message id becomes the ding's msgid for
                                        // the new-text path; sendDingMsg copies it into the
                                        // request parameter.
                                        getMsgInfoVo.setMsgId(WeaverIMClient.getInstance().getClientMsgId());
                                        sendDingMsg(msg, getMsgInfoVo, "2");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the first item has no content or the message cannot be created, and
            // also after a caught exception.
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        } else {
            ChatTarget chatTarget = null;

            // Target type "1" maps to a single chat, "9" to a secret single chat and "2" to a
            // group. Each needs its identifying fields to be non-empty.
            if ("1".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getCid()) && !TextUtils.isEmpty(getMsgInfoVo.getUid())) {
                chatTarget = ChatTarget.getSingleMsgTarget(getMsgInfoVo.getCid(), getMsgInfoVo.getUid());
            } else if ("9".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getCid()) && !TextUtils.isEmpty(getMsgInfoVo.getUid())) {
                chatTarget = ChatTarget.getSingleSecretMsgTarget(getMsgInfoVo.getCid(), getMsgInfoVo.getUid());
            } else if ("2".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getGroupId())) {
                // A non-numeric cached group id makes parseLong throw. The exception propagates
                // out to execute's catch, which reports an error.
                chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(getMsgInfoVo.getGroupId()));
            }

            if(chatTarget != null) {
                // Loads the stored message from the resolved chat, and the result is delivered on
                // the main thread.
                WeaverIMClient.getInstance().getMessageById(chatTarget, getMsgInfoVo.getMsgId()).compose(RxThreadUtils.singleToMain()).subscribe(new Consumer<UIMessage>() {
                    @Override
                    public void accept(UIMessage message) throws Exception {
                        // A missing message or a missing inner Msg object cannot be dinged, so an
                        // error is reported.
                        if (message == null || message.message == null || message.message.getMsgO() == null) {
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            return;
                        }

                        // Clears the message's ref before it is serialized for the ding.
                        message.message.getMsgO().setRef(null);
                        message.message.getMsgO().setRef(null);

                        // Revoked messages are refused with an error.
                        if (message.messageType == MsgTypeS.revoke) {
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            return;
                        }

                        sendDingMsg(message.message.getMsgO(), getMsgInfoVo, "1");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                });
            } else {
                // Unknown target types, or cached data missing cid, uid or group id, end here.
                mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        }
    }

    /**
     * Assembles SendDingMsgParam: the type, the recipient for the cached target type, msgid, the
     * serialized message with a "tk" ding id and remapped "tf", and a fresh cli_msgid. Group
     * targets then go through the mute check and single targets through the send-permission
     * lookup. The cached msgId is cleared and saved at the end, so the next ding without a new
     * cached message takes the new-text path.
     */
    private void sendDingMsg(Msg msg, GetMsgInfoVo getMsgInfoVo, String type) {
        try {
            if(msg != null && getMsgInfoVo != null) {
                SendDingMsgParam param = new SendDingMsgParam();
                param.setType(type);

                SendDingMsgObjParam objParam = new SendDingMsgObjParam();

                if ("1".equals(getMsgInfoVo.getTargetType())) {
                    ArrayList<User> usersList = new ArrayList<>();
                    usersList.add(new User(getMsgInfoVo.getCid(), getMsgInfoVo.getUid()));
                    objParam.setUsers(usersList);
                } else if ("2".equals(getMsgInfoVo.getTargetType())) {
                    ArrayList<String> groupIds = new ArrayList<>();
                    groupIds.add(getMsgInfoVo.getGroupId());
                    objParam.setGroup_ids(groupIds);
                } else if("9".equals(getMsgInfoVo.getTargetType())) {
                    ArrayList<User> usersList = new ArrayList<>();
                    usersList.add(new User(getMsgInfoVo.getCid(), getMsgInfoVo.getUid()));
                    objParam.setSecret_users(usersList);
                    // A secret single target overrides the caller's type with "9", so the "1" and
                    // "2" distinction is not kept for it.
                    param.setType("9");
                }

                param.setMsgid(getMsgInfoVo.getMsgId());
                param.setObj(objParam);

                // The Msg is serialized via Gson. If serialization yields null, the parameter is
                // sent without a msg field.
                JSONObject msgJsonObject = GsonUtil.toJSONObject(msg);
                if(msgJsonObject != null) {
                    JSONObject dingId = new JSONObject();
                    dingId.put("id", mDingId);
                    msgJsonObject.put("tk", dingId);

                    // "tf" is rewritten: a source value of "2" becomes "3", and any other value,
                    // including null, becomes "1".
                    if("2".equals(msg.getTf())) {
                        msgJsonObject.put("tf", "3");
                    }else {
                        msgJsonObject.put("tf", "1");
                    }
                    param.setMsg(msgJsonObject.toString());
                }

                // The client message id here comes from its own call to getClientMsgId, separate
                // from the msgid set above.
                param.setCli_msgid(WeaverIMClient.getInstance().getClientMsgId());

                if("2".equals(getMsgInfoVo.getTargetType())) {  //群聊
                    getGroupInfo(getMsgInfoVo.getGroupId(), getMsgInfoVo, param);
                } else {
                    getChatPermission(getMsgInfoVo.getUid(), getMsgInfoVo, param);
                }
            }

            // Runs after the asynchronous checks have started, not after they finish. They keep
            // their own references to param and the vo, and param already holds the msgid.
            getMsgInfoVo.setMsgId("");
            CacheAPI.save(getMsgInfoVo);
        } catch (Exception e) {
            e.printStackTrace();
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Looks up the recipient by id through the employee API. Sending is blocked only when the
     * first returned user has send == 0. An empty result, a null result or a network error still
     * lets the ding go out.
     */
    private void getChatPermission(String uid, GetMsgInfoVo getMsgInfoVo, SendDingMsgParam param) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(uid);
        GetUserByIdsParam getUserByIdsParam = new GetUserByIdsParam(ids, null);

        EmOkHttp.postJson().url(NewAPIConst.getEmployeeByIdApi).content(GsonUtil.toJson(getUserByIdsParam)).build().enqueue(new BeanCallback<GetUserByIdsResult>() {
            @Override
            public void onResponse(GetUserByIdsResult res, int code) {
                boolean temp = true;
                if (res != null && res.getData() != null && res.getData().getUserList() != null && res.getData().getUserList().size() > 0) {
                    List<UserData> userList = res.getData().getUserList();
                    if (userList != null && userList.size() > 0) {
                        UserData userData = userList.get(0);
                        if (userData != null) {
                            if (userData.getSend() == 0) {
                                temp = false;
                            }
                        }
                    }
                }

                if(temp) {
                    sendDingMessageReal(getMsgInfoVo, param);
                } else {
                    mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            }

            @Override
            public void onError(NetException exception) {
                sendDingMessageReal(getMsgInfoVo, param);
            }
        });
    }

    /**
     * Calls the IM client's sendDingMsg. On success it rebuilds the chat target from the cached
     * info and, when an activity is in the foreground, broadcasts refreshes. Success is reported
     * to the page whether or not an activity was found.
     */
    private void sendDingMessageReal(GetMsgInfoVo getMsgInfoVo, SendDingMsgParam param) {
        WeaverIMClient.getInstance().sendDingMsg(param, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Log.i("sendDingMsg", "onSuccess");
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    ChatTarget chatTarget = null;
                    if ("1".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getCid()) && !TextUtils.isEmpty(getMsgInfoVo.getUid())) {
                        chatTarget = ChatTarget.getSingleMsgTarget(getMsgInfoVo.getCid(), getMsgInfoVo.getUid());
                    } else if ("9".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getCid()) && !TextUtils.isEmpty(getMsgInfoVo.getUid())) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(getMsgInfoVo.getCid(), getMsgInfoVo.getUid());
                    } else if ("2".equals(getMsgInfoVo.getTargetType()) && !TextUtils.isEmpty(getMsgInfoVo.getGroupId())) {
                        chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(getMsgInfoVo.getGroupId()));
                    }

                    ArrayList<ChatTarget> list = new ArrayList<>();
                    list.add(chatTarget);

                    // Message list refresh is skipped for type "1", the resend of an existing
                    // message. The ding and conversation list refreshes below run for every type.
                    if (!"1".equals(param.getType())) {
                        WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), list);
                    }

                    sendRefreshConversation(activity, param.getMsgid());
                    sendRefreshSubTitle();
                }
                mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                Log.i("sendDingMsg", "onError");
                mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        });
    }

    /**
     * Fetches group info and member list in parallel. mergeDelayError emits each result on its
     * own, so onSuccess runs once per result and the mute check only proceeds after both fields
     * are set. The fields are reset first so that results from an earlier request do not count.
     */
    private void getGroupInfo(String groupId, GetMsgInfoVo getMsgInfoVo, SendDingMsgParam param) {
        mTempGroupInfo = null;
        mGroupMemberDataList = null;
        Single<GroupInfo> single = WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(groupId));
        Single<List<GroupMemberData>> list = WeaverIMClient.getInstance().getGroupMemberData(Long.parseLong(groupId));

        Single.mergeDelayError(single, list).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof GroupInfo) {
                            mTempGroupInfo = (GroupInfo) object;
                        } else if (object instanceof List) {
                            mGroupMemberDataList = (List<GroupMemberData>) object;
                        }

                        if (mTempGroupInfo != null && mGroupMemberDataList != null && mGroupMemberDataList.size() > 0) {

                            for(int i = 0; i < mGroupMemberDataList.size(); i++) {
                                GroupMemberData group = mGroupMemberDataList.get(i);
                                // Finds the logged-in user's membership by cid and uid to get the
                                // role type used by the mute check below.
                                if (TextUtils.equals(group.getCid(), SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(group.getUid(), SharedPreferencesUtil.getLoginUid())) {
                                    getMsgInfoVo.setRoleType(group.getRole_type());
                                    break;
                                }
                            }

                            // In a group with groupDisableWords set, only hosts or admins may
                            // ding. Everyone else gets a localized toast and an error.
                            if (mTempGroupInfo.groupDisableWords && !GroupMemberRoleHelper.isGroupHostOrAdmin(getMsgInfoVo.getRoleType())) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("85741", "禁言中"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            } else {
                                sendDingMessageReal(getMsgInfoVo, param);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    // If either lookup fails, the ding is sent without the mute check.
                    @Override
                    public void onFail(Throwable e) {
                        sendDingMessageReal(getMsgInfoVo, param);
                    }
                });
    }

    /**
     * After 300 ms, broadcasts ACTION_REFRESH_DING_MSG through the captured activity, carrying the
     * ding's message id and the current mDingId.
     */
    private void sendRefreshConversation(Activity activity, String msgid) {
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DING_MSG_ID", msgid);
                intent.putExtra("EXTRA_DING_ID", mDingId);
                intent.setAction("ACTION_REFRESH_DING_MSG");
                activity.sendBroadcast(intent);
            }
        }, 300L);
    }

    private void sendRefreshSubTitle() {
        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
    }

    /**
     * Each item's "msg" object is parsed into a Message, whose string field is parsed again into
     * its Msg. The result is mapped to a UIMessage and converted to a MsgObject. A malformed item
     * throws, and execute's catch reports the error.
     */
    private void operateMsgObjList(JSONArray msgObjList) throws Exception {
        if (msgObjList != null && msgObjList.length() > 0) {
            MessageMapper mMessageMapper = new MessageMapper();
            for (int i = 0; i < msgObjList.length(); i++) {
                JSONObject jsonObject = msgObjList.optJSONObject(i);
                Message message = GsonUtil.getObject(jsonObject.optJSONObject("msg").toString(), Message.class);
                Msg msgo = GsonUtil.getObject(message.getMsg(), Msg.class);
                message.setMsgO(msgo);
                UIMessage uiMessage = mMessageMapper.transformMessage(message, true);
                // The UIMessage is stamped with the current time instead of keeping any time from
                // the source item.
                uiMessage.time = System.currentTimeMillis();
                // Group solitaire messages are converted to the plain text type before the
                // MsgObject is built.
                if (uiMessage.messageType == MsgTypeS.group_solitaire) {
                    uiMessage.messageType = MsgTypeS.txt;
                }
                msgObjects.add(MsgObject.getMsgObjectFromUI(uiMessage));
            }
        }
    }

    private ChatTarget getCurrentChat() {
        return WeaverContext.getCurrentChatTarget();
    }

    /**
     * Converts each item by its numeric "type": 1 and 24 become text, 2 image, 4 file, 7 video, 5
     * location, 8 entity and 19 notice. Other types are ignored. File-backed types are recorded in
     * downloadMsgs and added to msgObjects only when their downloads complete.
     */
    private void operateMsgList(JSONArray msgList) {
        if (msgList == null || msgList.length() == 0) {
            return;
        }
        for (int i = 0; i < msgList.length(); i++) {
            JSONObject jsonObject = msgList.optJSONObject(i);
            int type = jsonObject.optInt("type");
            if (type == 1) {
                String content = jsonObject.optString("content");
                if (StringUtil.isNotEmpty(content)) {
                    MsgObject text = MsgObject.getTextObject(content);
                    msgObjects.add(text);
                }
            } else if (type == 2) {
                final String fileId = jsonObject.optString("fileId");
                String fileName = jsonObject.optString("fileName");
                // An image with no name gets a random UUID with a ".png" suffix. Only fileId is
                // required here, while file and video items need both fileId and fileName.
                if (StringUtil.isEmpty(fileName)) {
                    fileName = UUID.randomUUID() + ".png";
                }
                String fileType = jsonObject.optString("fileType");
                if (StringUtil.isNotEmpty(fileId)) {
                    // Marked pending before the download starts, so isAllDownloaded waits for it.
                    // For example, with images a and b, the map starts as {a:false, b:false};
                    // after a completes it is not all done, and when b fails every flag is true,
                    // so sendmsg runs without b.
                    downloadMsgs.put(fileId, false);
                    FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                            .openFileDownLoad()
                            .setFileName(fileName)
                            .downLoadUrl(Utils.formatUrl(NewAPIConst.downloadAPI) + fileId)
                            .forResult(new FileDownloadlistener() {

                                @Override
                                public void progress(long soFarBytes, long totalBytes) {

                                }

                                @Override
                                public void completed(String path) {
                                    // The flag is set before the message is added, and sendmsg
                                    // runs only once the last pending file has finished.
                                    downloadMsgs.put(fileId, true);
                                    File file = new File(path);
                                    MsgObject imageObject = MsgObject.getImgObject(file);
                                    msgObjects.add(imageObject);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }

                                @Override
                                public void error(Throwable e) {
                                    // A failed download is still marked finished, so the remaining
                                    // messages go out without this attachment.
                                    downloadMsgs.put(fileId, true);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }
                            }, true);
                }
            } else if (type == 8) {
                // The entity message is built from the whole item JSON.
                MsgObject entityObject = MsgObject.getEntityObjectForJsapi(jsonObject);
                msgObjects.add(entityObject);
            } else if (type == 4) {
                final String fileId = jsonObject.optString("fileId");
                final String fileName = jsonObject.optString("fileName");
                String fileType = jsonObject.optString("fileType");
                if (StringUtil.isNotEmpty(fileId) && StringUtil.isNotEmpty(fileName)) {
                    downloadMsgs.put(fileId, false);
                    FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                            .openFileDownLoad()
                            .setFileName(fileName)
                            .downLoadUrl(Utils.formatUrl(NewAPIConst.downloadAPI) + fileId)
                            .forResult(new FileDownloadlistener() {

                                @Override
                                public void progress(long soFarBytes, long totalBytes) {

                                }

                                @Override
                                public void completed(String path) {
                                    downloadMsgs.put(fileId, true);
                                    File file = new File(path);
                                    MsgObject fileObject = MsgObject.getFileObject(file, fileName);
                                    msgObjects.add(fileObject);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }

                                @Override
                                public void error(Throwable e) {
                                    downloadMsgs.put(fileId, true);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }
                            }, true);
                }
            } else if (type == 7) {
                final String fileId = jsonObject.optString("fileId");
                final String fileName = jsonObject.optString("fileName");
                String fileType = jsonObject.optString("fileType");
                if (StringUtil.isNotEmpty(fileId) && StringUtil.isNotEmpty(fileName)) {
                    downloadMsgs.put(fileId, false);
                    FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                            .openFileDownLoad()
                            .setFileName(fileName)
                            .downLoadUrl(Utils.formatUrl(NewAPIConst.downloadAPI) + fileId)
                            .forResult(new FileDownloadlistener() {

                                @Override
                                public void progress(long soFarBytes, long totalBytes) {

                                }

                                @Override
                                public void completed(String path) {
                                    downloadMsgs.put(fileId, true);
                                    File file = new File(path);
                                    MsgObject videoObject = MsgObject.getVideoObject(file);
                                    msgObjects.add(videoObject);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }

                                @Override
                                public void error(Throwable e) {
                                    downloadMsgs.put(fileId, true);
                                    if (isAllDownloaded()) {
                                        sendmsg();
                                    }
                                }
                            }, true);
                }
            } else if (type == 5) {
                String title = jsonObject.optString("title");
                String address = jsonObject.optString("address");
                // optDouble returns NaN for a missing coordinate, and that value goes into the
                // location message unchanged.
                double lat = jsonObject.optDouble("lat");
                double lng = jsonObject.optDouble("lng");
                String coordType = jsonObject.optString("coordType");
                MsgObject locationObj = MsgObject.getLocationObject(title, address, lat, lng, coordType);
                msgObjects.add(locationObj);
            } else if (19 == type) {
                // The whole item is mapped to a NoticeModel. startConversation later checks for
                // type 19 to close the notice list.
                MsgObject noticeObject = MsgObject.getNoticeObject(GsonUtil.getObject(jsonObject.toString(), NoticeModel.class));
                msgObjects.add(noticeObject);
            } else if (24 == type) {
                String content = jsonObject.optString("content");
                if (StringUtil.isNotEmpty(content)) {
                    MsgObject text = MsgObject.getTextObject(content);
                    msgObjects.add(text);
                }
            }
        }
    }

    /**
     * Returns false for an empty map, so a request with no downloads is never sent from here.
     * Otherwise it returns true only when every recorded flag is true.
     */
    private boolean isAllDownloaded() {
        boolean result = !downloadMsgs.isEmpty();
        for (Map.Entry<String, Boolean> entry : downloadMsgs.entrySet()) {
            if (!entry.getValue()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Needs at least one target and one message; otherwise it reports an error, which covers a
     * missing current chat and all-failed downloads. The failed flag is shared across all results
     * in this send, so one failure stops onComplete from opening the conversation.
     */
    private void sendmsg() {
        if (chatTargets.size() > 0 && msgObjects.size() > 0) {
            SensitiveUtils.setSendMessageWithJsapi();
            MessageManager.getInstance().sendMessage(chatTargets, msgObjects)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<SendMessageResult>() {
                        private boolean failed;

                        @Override
                        public void onSuccess(SendMessageResult sendMessageResult) {
                            // A share failure and a send failure each show a localized toast and
                            // return the same text to the page. Any later results still reach
                            // onSuccess, and onComplete reads the failed flag.
                            if (sendMessageResult.isAddShareFailed()) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("207513", "共享失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207513", "共享失败")).toString());
                                failed = true;
                                return;
                            } else if (sendMessageResult.isSendFailed()) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                                failed = true;
                                return;
                            } else {
                                // A result whose message status is ATTACHED triggers a
                                // RefreshAnonymous event.
                                if (sendMessageResult.message.status.getValue() == MessageStatus.ATTACHED) {
                                    EventBus.getDefault().post(new RefreshAnonymous());
                                }
                            }

                            if (sendMessageResult.isSuccess()) {
                                // Message and conversation lists are refreshed after 100 ms for
                                // successful results.
                                MainHandler.postDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Success is reported inside startConversation, and only when no
                            // result was marked failed.
                            if (!failed) {
                                startConversation();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // Besides the error callback, the lists are still refreshed after 100
                            // ms, and the foreground activity is backed out when it is a
                            // BaseUIActivity.
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            LogUtils.e("sendMessage", "-----> js api sendMessage error");
                            MainHandler.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                    WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                }
                            }, 100);
                            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                            if (activity instanceof BaseUIActivity) {
                                ((BaseActivity) activity).onBackPressed();
                            }
                        }
                    });
        } else {
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * jumpPage stays 1 only when no conversation was opened and the target was not the current
     * chat. Example: openChat with two targets opens nothing, so the "sent" toast shows if no
     * current chat string is cached. Success is reported to the page before any notice cleanup.
     */
    private void startConversation() {
        int jumpPage = 1;
        if (openChat && chatTargets.size() == 1) {
            jumpPage = 0;
            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTargets.get(0));
        }
        if (isCurrentTarget) {
            jumpPage = 0;
        }
        if (jumpPage != 0 && TextUtils.isEmpty(AppCacheUtils.get("KEY_CURRENT_CHAT_STR", ""))) {
            AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
        }
        JSONObject successObject = AppJsonUtils.getSuccessObject();
        mFunction.onCallBack(successObject.toString());

        // When the first message is a notice (type 19), the notice list fragment is closed and an
        // after-add-notice broadcast is sent.
        if(!msgObjects.isEmpty() && msgObjects.get(0).getMsgType() == 19){
            try {
                Fragment noticeListFragment = WeaverIMClient.getInstance().getNoticeListFragment();
                if (noticeListFragment != null) {
                    // Fragment lookup and cast errors are caught and logged so that the success
                    // already reported stands.
                    WebViewFragment fragment = (WebViewFragment) noticeListFragment;
                    fragment.finish();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            WeaverIM.broadcastAfterAddNotice(AppActivityManager.getInstance().getCurrentActivity());
        }
    }

    /**
     * This string is the name the command reports through the MainProCommand interface.
     */
    @Override
    public String name() {
        return "sendMessage";
    }
}
