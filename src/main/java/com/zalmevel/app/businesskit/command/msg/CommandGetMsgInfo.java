/*
 * Answers the "getMsgInfo" bridge command with a JSON description of one chat message. execute
 * takes request parameters, fills any empty ones from a cached GetMsgInfoVo, builds a ChatTarget
 * from the target type and loads the message. dealWithUIMessage then adds content, at-mentions,
 * subtitle and, for single and secret chats, the unread status. reqSenderAvatar adds the sender
 * avatar; single and secret chats reply there, and other types go through dealGroupCallBack.
 * dealGroupCallBack loads group members and per-member read details, and dealWithData merges them.
 * The two boolean fields are state shared by these async callbacks, so the group reply is sent
 * only after both results have been handled.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.MsgReadStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetMsgInfo implements MainProCommand {

    /**
     * Kept as a field because dealWithUIMessage reads its selected text and at-uid list later,
     * after the message has loaded.
     */
    private GetMsgInfoVo mGetMsgInfoVo;
    private String mMsgId;
    private String mCid;
    private String mUid;//目标人

    private String mGroupId;
    private String mTargetType;
    private String mTargetName;

    private Activity mActivity;
    private IGetBusinessKitService mService;

    /**
     * Set by dealWithData when the member list or the read detail arrives. They are cleared after
     * the reply or on failure, because the same instance can run execute again.
     */
    private boolean isGetMemberListCallBack = false;
    private boolean isGetReadStatusCallBack = false;

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // Loaded on first use and kept for the instance; dealWithData needs it for the current
            // user's cid.
            if (mService == null) {
                mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            }
            // Used as the LifecycleOwner for auto-binding subscriptions. If it does not implement
            // LifecycleOwner, the cast throws ClassCastException, which the surrounding catch only
            // prints.
            mActivity = AppActivityManager.getInstance().getCurrentActivity();
            if (param != null) {
                // optString gives an empty string for missing keys, so absent parameters count as
                // empty and can be filled from the cache below.
                mMsgId = param.optString("msgId");
                mCid = param.optString("cid");
                mUid = param.optString("uid");
                mGroupId = param.optString("groupId");
                mTargetType = param.optString("targetType");
                mTargetName = param.optString("targetName");

                // Explicit parameters win; a cached value is used only for a field that is still
                // empty.
                mGetMsgInfoVo = CacheAPI.getSyn(GetMsgInfoVo.class);

                if (mGetMsgInfoVo != null) {
                    if (TextUtils.isEmpty(mMsgId)) {
                        mMsgId = mGetMsgInfoVo.getMsgId();
                    }
                    if (TextUtils.isEmpty(mCid)) {
                        mCid = mGetMsgInfoVo.getCid();
                    }
                    if (TextUtils.isEmpty(mUid)) {
                        mUid = mGetMsgInfoVo.getUid();
                    }
                    if (TextUtils.isEmpty(mGroupId)) {
                        mGroupId = mGetMsgInfoVo.getGroupId();
                    }
                    if (TextUtils.isEmpty(mTargetName)) {
                        mTargetName = mGetMsgInfoVo.getTargetName();
                    }
                    if (TextUtils.isEmpty(mTargetType)) {
                        mTargetType = mGetMsgInfoVo.getTargetType();
                    }
                }

                // Without a msgId and a targetType nothing is requested, and dataCallBack is never
                // called.
                if (!TextUtils.isEmpty(mMsgId) && !TextUtils.isEmpty(mTargetType)) { //传入的参数不能为空
                    ChatTarget chatTarget = null;
                    // "1" (single) and "9" (secret single) need both cid and uid; "2" (group)
                    // needs groupId. Any other type, or a missing id, leaves chatTarget null and
                    // sends no reply.
                    if ("1".equals(mTargetType) && !TextUtils.isEmpty(mCid) && !TextUtils.isEmpty(mUid)) {
                        chatTarget = ChatTarget.getSingleMsgTarget(mCid, mUid);
                    } else if ("9".equals(mTargetType) && !TextUtils.isEmpty(mCid) && !TextUtils.isEmpty(mUid)) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(mCid, mUid);
                    } else if ("2".equals(mTargetType) && !TextUtils.isEmpty(mGroupId)) {
                        // A non-numeric groupId throws NumberFormatException here; the outer catch
                        // prints it and no reply is sent.
                        chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(mGroupId));
                    }

                    if (chatTarget != null) {
                        // A final copy is needed so the lambda below can capture it.
                        final ChatTarget finalChatTarget = chatTarget;
                        WeaverIMClient.getInstance()
                                .getMessageById(chatTarget, mMsgId)
                                .compose(RxThreadUtils.singleToMain())
                                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                                .subscribe(uiMessage -> {
                                            //将表情内容转义
                                            EmojiUtils.emojiDataTransformForJsapi(uiMessage, false);
                                            // Errors from getMessageById are only printed, so the
                                            // caller gets no callback in that case.
                                            dealWithUIMessage(uiMessage, finalChatTarget, dataCallBack);
                                        },
                                        Throwable::printStackTrace);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取会话信息，群用户信息。
     */
    private void reqSenderAvatar(String targetType, UIMessage uiMessage, JSONObject callBackObject,
                                 CallBackFunction dataCallBack) {

        // Uses the sender's own avatar info when present; otherwise it renders the user's info
        // asynchronously. If there is no sender, no avatar is added. Every branch ends by replying
        // directly for types "1" and "9", or by handing over to dealGroupCallBack.
        if (uiMessage.sender != null) {
            if (uiMessage.sender.getAvatarInfo() != null) {
                try {
                    Uri avathData = uiMessage.sender.getAvatarInfo().avatar;
                    int avatarColor = uiMessage.sender.getAvatarInfo().color;

                    if (avathData != null) {
                        // headImageID is added only for a non-null avatar Uri; color and name are
                        // put regardless.
                        callBackObject.put("headImageID", avathData.toString());
                    }
                    callBackObject.put("headImageColor", avatarColor);
                    callBackObject.put("headImageName", uiMessage.sender.getAvatarInfo().name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if ("1".equals(targetType) || "9".equals(targetType)) {//单聊会话和隐私会话
                    dataCallBack.onCallBack(callBackObject.toString());
                } else {//群聊服务号

                    dealGroupCallBack(callBackObject, dataCallBack);
                }
            } else {
                // Because of observeOn(Schedulers.io()), the reply and dealGroupCallBack start on
                // an IO thread on this path. This subscription is not bound to the activity
                // lifecycle.
                UserInfoRenderTask.getInstance().renderUserInfo(new User(uiMessage.sender.getCid(), uiMessage.sender.getUid()))
                        .observeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                if (userInfo != null && userInfo.getAvatarInfo() != null) {
                                    try {
                                        Uri avathData = userInfo.getAvatarInfo().avatar;
                                        int avatarColor = userInfo.getAvatarInfo().color;

                                        if (avathData != null) {
                                            callBackObject.put("headImageID", avathData.toString());
                                        }
                                        callBackObject.put("headImageColor", avatarColor);
                                        callBackObject.put("headImageName", userInfo.getAvatarInfo().name);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if ("1".equals(targetType) || "9".equals(targetType)) {//单聊会话和隐私会话
                                    dataCallBack.onCallBack(callBackObject.toString());
                                } else {//群聊服务号
                                    dealGroupCallBack(callBackObject, dataCallBack);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // If rendering fails, the reply continues without any avatar
                                // fields.
                                if ("1".equals(targetType) || "9".equals(targetType)) {//单聊会话和隐私会话
                                    dataCallBack.onCallBack(callBackObject.toString());
                                } else {//群聊服务号
                                    dealGroupCallBack(callBackObject, dataCallBack);
                                }
                            }
                        });
            }
        } else {

            if ("1".equals(targetType) || "9".equals(targetType)) {//单聊会话和隐私会话
                dataCallBack.onCallBack(callBackObject.toString());
            } else {//群聊服务号
                dealGroupCallBack(callBackObject, dataCallBack);
            }

        }
    }

    /**
     * A null message or any exception while building the object results in no reply.
     */
    private void dealWithUIMessage(UIMessage uiMessage, ChatTarget finalChatTarget,
                                   CallBackFunction dataCallBack) {
        if (uiMessage != null) {
            try {
                JSONObject callBackObject = AppJsonUtils.getSuccessObject();
                callBackObject.put("msgId", mMsgId);
                // Cached selected text that is non-empty and differs from the full content
                // replaces it. For example, selecting "abc" from "abcdef" sends msgContent "abc"
                // with newDing "1"; otherwise the full content is sent with newDing "0".
                if (mGetMsgInfoVo != null && !TextUtils.isEmpty(mGetMsgInfoVo.getSelectedTxt())
                        && !(mGetMsgInfoVo.getSelectedTxt().equals(uiMessage.content))) {//新气泡处理
                    callBackObject.put("msgContent", mGetMsgInfoVo.getSelectedTxt());
                    callBackObject.put("newDing", "1");
                } else {
                    callBackObject.put("newDing", "0");
                    callBackObject.put("msgContent", uiMessage.content);
                }
                // The underlying message is sent as a Gson JSON string value, not as a nested JSON
                // object.
                callBackObject.put("msgObj", GsonUtils.toJson(uiMessage.message));
                callBackObject.put("targetType", mTargetType);
                // targetId always carries mUid, including for group chats.
                callBackObject.put("targetId", mUid);
                callBackObject.put("targetName", mTargetName);

                String subTitle = IMUtils.getConversationSubTitle(uiMessage, finalChatTarget);
                callBackObject.put("subTitle", subTitle);

                // Empty ids are skipped, and the atUIds key is left out when none remain.
                if (mGetMsgInfoVo != null && mGetMsgInfoVo.getAtUids() != null
                        && mGetMsgInfoVo.getAtUids().size() > 0) {
                    JSONArray atUIdsArray = new JSONArray();
                    for (int i = 0; i < mGetMsgInfoVo.getAtUids().size(); i++) {
                        String id = mGetMsgInfoVo.getAtUids().get(i);
                        if (!TextUtils.isEmpty(id)) {
                            atUIdsArray.put(id);
                        }
                    }
                    if (atUIdsArray.length() > 0) {
                        callBackObject.put("atUIds", atUIdsArray);
                    }
                }

                // For single and secret chats, read status is requested for this one message only,
                // and the reply continues inside the callback.
                if ("1".equals(mTargetType) || "9".equals(mTargetType)) {//单聊会话和隐私会话
                    WeaverIMClient.getInstance().getMessageReadStatus(finalChatTarget,
                            Collections.singletonList(uiMessage),
                            new ResultCallback<GetMsgReadStatusResult>() {
                        @Override
                        public void onSuccess(GetMsgReadStatusResult getMsgReadStatusResult) {
                            try {
                                if (getMsgReadStatusResult != null && getMsgReadStatusResult.getDatas() != null
                                        && getMsgReadStatusResult.getDatas().size() > 0) {
                                    // Only the first entry is read, since a single message was
                                    // requested.
                                    MsgReadStatus msgReadStatus = getMsgReadStatusResult.getDatas().get(0);
                                    // Status 0 is treated as unread; the unread list then holds
                                    // only the target uid.
                                    if (msgReadStatus != null && msgReadStatus.getStatus() == 0) {
                                        JSONArray unReadUIdArray = new JSONArray();
                                        if (!TextUtils.isEmpty(mUid)) {
                                            unReadUIdArray.put(mUid);
                                        }
                                        if (unReadUIdArray.length() > 0) {
                                            callBackObject.put("unReadUIds", unReadUIdArray);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Called after the try so the reply still goes out if parsing the
                            // status throws.
                            reqSenderAvatar(mTargetType, uiMessage, callBackObject, dataCallBack);
                        }

                        // On read status error the reply is sent without the unread list.
                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            reqSenderAvatar(mTargetType, uiMessage, callBackObject, dataCallBack);
                        }
                    });

                } else {//群聊场景

                    // Group read details are fetched later, in dealGroupCallBack, not per message
                    // here.
                    reqSenderAvatar(mTargetType, uiMessage, callBackObject, dataCallBack);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the cached group's groupMsgRead flag; for a group not in the cache it returns true,
     * so read details are requested.
     */
    private boolean isOpenUnReadStatus(long groupId) {//是否开启群消息已读未读
        if (AppCache.getCachedGroup(groupId) != null) {
            return AppCache.getCachedGroup(groupId).groupMsgRead;
        }
        return true;
    }

    /**
     * Parses mGroupId on each use; a non-numeric value throws, the catch prints it, and no reply
     * is sent.
     */
    private void dealGroupCallBack(JSONObject callBackObject, CallBackFunction dataCallBack) {
        try {
            // This Single is subscribed only in the merged path below; the read-disabled path
            // issues its own member-list request.
            Single<PageListResult<GroupMember>> singleMemberListResult =
                    WeaverIMClient.getInstance().getGroupMemberList(Long.parseLong(mGroupId), 0);
            // With group read status off, only the member list is fetched. The read flag is preset
            // to true so dealWithData replies after this single result; on error the current
            // object is sent as is.
            if (!isOpenUnReadStatus(Long.parseLong(mGroupId))) {
                WeaverIMClient.getInstance().getGroupMemberList(Long.parseLong(mGroupId), 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PageListResult<GroupMember>>() {
                            @Override
                            public void accept(PageListResult<GroupMember> memberIPageListResult) throws Exception {
                                isGetReadStatusCallBack = true;
                                dealWithData(callBackObject, memberIPageListResult, dataCallBack);
                            }
                        }, throwable -> dataCallBack.onCallBack(callBackObject.toString()));
                return;
            }
            // Requests the per-member read details for mMsgId in this group.
            Single<List<ReadStatus>> singleReadUserStatusList =
                    WeaverIMClient.getInstance().getGroupMsgReadStatusDetail(0, Long.parseLong(mGroupId), mMsgId);

            // Merges member list and read detail, delaying errors so one failure does not stop the
            // other result; onFail resets the flags and sends whatever has arrived.
            Flowable<Object> objectFlowable = Single.mergeDelayError(singleMemberListResult, singleReadUserStatusList);
            // Both results arrive on the main thread in either order; dealWithData tells them
            // apart by type.
            objectFlowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mActivity))
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            // Clearing the flags keeps a later call from starting with a stale
                            // true.
                            isGetMemberListCallBack = false;
                            isGetReadStatusCallBack = false;
                            dataCallBack.onCallBack(callBackObject.toString());
                        }

                        @Override
                        public void onSuccess(Object o) {
                            dealWithData(callBackObject, o, dataCallBack);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A PageListResult is treated as the member list, and anything else is cast to
     * List<ReadStatus>. The reply is sent only once both flags are true.
     */
    private void dealWithData(JSONObject callBackObject, Object o, CallBackFunction dataCallBack) {
        try {
            if (o instanceof PageListResult) {
                isGetMemberListCallBack = true;
                PageListResult<GroupMember> memberIPageListResult = (PageListResult<GroupMember>) o;
                if (memberIPageListResult != null && memberIPageListResult.dataList != null) {
                    // Members are split by the current user's cid. With current cid "c1" and
                    // members (c1,u1) and (c2,u2), uIds becomes ["u1"] and eIds becomes
                    // [{"uid":"u2","cid":"c2"}]. If the current cid is empty, no member is added.
                    String currentUserCid = mService.getCId();
                    JSONArray uidArray = new JSONArray();
                    JSONArray externalArray = new JSONArray();
                    for (GroupMember groupMember : memberIPageListResult.dataList) {
                        if (groupMember != null && !TextUtils.isEmpty(currentUserCid)) {
                            if (groupMember.getCid().equals(currentUserCid)) {
                                uidArray.put(groupMember.getUid());
                            } else {
                                JSONObject externalObject = new JSONObject();
                                externalObject.put("uid", groupMember.getUid());
                                externalObject.put("cid", groupMember.getCid());

                                externalArray.put(externalObject);
                            }
                        }
                    }

                    if (uidArray.length() > 0) {
                        callBackObject.put("uIds", uidArray);
                    }

                    if (externalArray.length() > 0) {
                        callBackObject.put("eIds", externalArray);
                    }
                }
            } else {
                isGetReadStatusCallBack = true;
                List<ReadStatus> readStatusList = (List<ReadStatus>) o;
                JSONArray readUIdArray = new JSONArray();
                if (readStatusList != null && readStatusList.size() > 0) {
                    for (int i = 0; i < readStatusList.size(); i++) {
                        ReadStatus readStatus = readStatusList.get(i);
                        // Status 0 counts as unread; the uid of each such user goes into
                        // unReadUIds, and the key is omitted when there are none.
                        if (readStatus != null && readStatus.getStatus() == 0 &&
                                readStatus.getUser() != null) {
                            readUIdArray.put(readStatus.getUser().getUid());
                        }
                    }
                }

                if (readUIdArray.length() > 0) {
                    callBackObject.put("unReadUIds", readUIdArray);
                }
            }

            // The flags are cleared before replying, so the next pair of results starts fresh.
            if (isGetReadStatusCallBack && isGetMemberListCallBack) {
                isGetMemberListCallBack = false;
                isGetReadStatusCallBack = false;
                if (!isOpenUnReadStatus(Long.parseLong(mGroupId))) {
                    // Putting null removes the unReadUIds key from Android's JSONObject when group
                    // read status is off.
                    callBackObject.put("unReadUIds", null);
                }
                dataCallBack.onCallBack(callBackObject.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned name is the command string that routes bridge calls to this class.
     */
    @Override
    public String name() {
        return "getMsgInfo";
    }
}
