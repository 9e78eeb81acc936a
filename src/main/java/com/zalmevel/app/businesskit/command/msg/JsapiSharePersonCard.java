/*
 * Sends one or more person cards as chat messages on behalf of a web page. execute first builds
 * chatTargets from the request: the current chat when there is no target object, otherwise single
 * users, groups and external users, plus an optional new group. It then decides whose cards to
 * share: users picked in a selector, the uids and eUids lists, or by default the logged-in user.
 * getUsersByUid looks those users up, addToMsgObjects turns each into a share message, and sendmsg
 * sends every message to every target. After a send with no failure, startConversation opens the
 * chat or shows a toast and reports success, all through the shared instance fields that execute
 * resets.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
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
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享个人名片: toUser 单聊, groupMembers 群聊
 */
public class JsapiSharePersonCard implements MainProCommand {

    /**
     * Every asynchronous callback below reports through this field instead of the parameter, and
     * each execute call replaces it.
     */
    private CallBackFunction mFunction;
    /**
     * Set only when the request's openChat is 1; startConversation uses it only when there is
     * exactly one target.
     */
    private boolean openChat;
    /**
     * True when the request has no target object; in that case startConversation never shows the
     * "sent" toast.
     */
    private boolean isCurrentTarget;

    /**
     * One share message per looked-up user; it is filled only after the lookup in getUsersByUid
     * returns.
     */
    private List<MsgObject> msgObjects = new ArrayList<>();
    /**
     * Every message is sent to every target here; the broadcasts in sendmsg cast this list to
     * ArrayList, which depends on it staying one.
     */
    private List<ChatTarget> chatTargets = new ArrayList<>();

    @Override
    public void execute(JSONObject obj, CallBackFunction function) {

        mFunction = function;

        try {
            // Both lists are cleared because execute calls itself again after creating a group;
            // without the clear, the second pass would add every target twice.
            chatTargets.clear();
            msgObjects.clear();
            // optInt gives 0 when the key is absent, so a missing openChat means false.
            openChat = obj.optInt("openChat") == 1;
            isCurrentTarget = false;
            JSONObject target = obj.optJSONObject("target");
            if (target == null) {
                // 没有 target, 分享给当前会话
                isCurrentTarget = true;
                // If there is no current chat, chatTargets stays empty, and sendmsg then sends
                // nothing and makes no callback.
                ChatTarget currentChatTarget = getCurrentChat();
                if (currentChatTarget != null) {
                    chatTargets.add(currentChatTarget);
                }
            } else {
                String toUser = target.optString("toUser");
                if (StringUtil.isNotEmpty(toUser)) {
                    // For example, "u1,,u2" splits into u1, an empty piece and u2; the empty piece
                    // is skipped and each uid becomes a single-chat target in the logged-in
                    // company.
                    String[] toUserList = toUser.split(",");
                    for (String s : toUserList) {
                        if (StringUtil.isNotEmpty(s)) {
                            chatTargets.add(
                                    ChatTarget.getSingleMsgTarget(LoginClient.getLoginCid(), s)
                            );
                        }
                    }
                }

                String toGroup = target.optString("toGroup");
                if (StringUtil.isNotEmpty(toGroup)) {
                    String[] toGroupList = toGroup.split(",");
                    for (String groupID : toGroupList) {
                        if (StringUtil.isNotEmpty(groupID)) {
                            try {
                                // A group id that is not a number only prints a stack trace and is
                                // skipped, so "12,abc" adds only group 12.
                                chatTargets.add(ChatTarget.getGroupMsgTarget(Long.parseLong(groupID)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                JSONArray toExternalList = target.optJSONArray("toExternal");
                if (toExternalList != null && toExternalList.length() != 0) {
                    // 给外部用户分享
                    for (int i = 0; i < toExternalList.length(); i++) {
                        // If an entry is not an object, o is null, and the exception from the next
                        // line goes to the outer catch, which reports an error.
                        JSONObject o = toExternalList.optJSONObject(i);
                        String cid = o.optString("cid");
                        String uid = o.optString("uid");

                        // Both ids are needed, and the company id comes from the entry itself, not
                        // from the login.
                        if (StringUtil.isNotEmpty(cid) && StringUtil.isNotEmpty(uid)) {
                            chatTargets.add(ChatTarget.getSingleMsgTarget(cid, uid));
                        }
                    }
                }

                //group
                List<User> uidList = new ArrayList<>();
                String groupMembers = target.optString("groupMembers");
                if (StringUtil.isNotEmpty(groupMembers)) {
                    String[] split = groupMembers.split(",");
                    for (String s : split) {
                        if (StringUtil.isNotEmpty(s)) {
                            try {
                                // Every new group member is taken from the logged-in user's
                                // company.
                                uidList.add(new User(LoginClient.getLoginCid(), s));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                String groupName = target.optString("groupName");
                // A group is only created when groupMembers lists at least one uid. Once it
                // exists, the share runs again with the group among the toGroup targets.
                if (uidList.size() != 0) {
                    WeaverIMClient.getInstance().createGroup(AppActivityManager.getInstance().getCurrentActivity(),
                            groupName, 0, new ArrayList<>(uidList), new ResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccess(GroupInfo groupInfo) {
                                    try {
                                        // Removing groupMembers keeps the second pass from
                                        // creating another group. When toGroup was empty, the new
                                        // value is ",55" for group 55, and the split loop skips
                                        // the empty piece, so only group 55 is added.
                                        target.remove("groupMembers");
                                        target.put("toGroup", toGroup + "," + groupInfo.groupId);
                                        // The same obj and function are passed back in, so the
                                        // second pass rebuilds every target, now including the new
                                        // group.
                                        execute(obj, function);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {

                                    AppToast.toastShort(
                                            LanguageUtil.getTextFromId(AppActivityManager.getInstance().getCurrentActivity(), "65518", "群组创建失败")
                                    );
                                    // When group creation fails, the page gets an error and
                                    // nothing is sent.
                                    mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                                }
                            });
                    // Nothing is sent on this pass; the send happens only in the pass started by
                    // onSuccess.
                    return;
                }
            }


            // sendMode chooses whose cards are shared, which is separate from the targets chosen
            // above.
            JSONObject sendModeJson = obj.optJSONObject("sendMode");
            List<String> uidList = new ArrayList<>();
            List<String> exteraldIdList = new ArrayList<>();
            if (sendModeJson != null) {
                int canSelect = sendModeJson.optInt("canSelect");
                // With canSelect 1, the picker chooses the users, the external list stays empty,
                // and execute returns, because the lookup runs only from the picker's callback.
                if (canSelect == 1) {
                    // 选择用户
                    SelectUserHelper.selectUser(
                            AppActivityManager.getInstance().getCurrentActivity(),
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            selectUserSet -> {
                                for (User user : selectUserSet) {
                                    uidList.add(user.getUid());
                                }
                                getUsersByUid(uidList, exteraldIdList);
                            }
                    );
                    return;
                } else {
                    // A missing array gives an empty list, so a sendMode without uids or eUids
                    // falls through to the default below.
                    uidList.addAll(arrayToList(sendModeJson.optJSONArray("uids")));
                    exteraldIdList.addAll(arrayToList(sendModeJson.optJSONArray("eUids")));
                }
            }
            // If no ids were given at all, the logged-in user's own card is shared.
            if (uidList.size() == 0 && exteraldIdList.size() == 0) {
                // 默认给本人
                uidList.add(SharedPreferencesUtil.getLoginUid());
            }
            getUsersByUid(uidList, exteraldIdList);
        } catch (Exception e) {
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            e.printStackTrace();
        }
    }

    private ChatTarget getCurrentChat() {
        return WeaverContext.getCurrentChatTarget();
    }

    /**
     * Each element is read with optString, so a value that is not a string is added in its string
     * form; a null or empty array gives an empty list.
     */
    private List<String> arrayToList(JSONArray array) {
        List<String> resultList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                resultList.add(array.optString(i));
            }
        }
        return resultList;
    }

    /**
     * Posts both id lists as JSON to the employee lookup API. Internal users are turned into
     * messages before external ones, so msgObjects keeps that order, and then the send starts.
     */
    private void getUsersByUid(List<String> uidList, List<String> exteraldIdList) {
        EmOkHttp.postJson()
                .url(NewAPIConst.getEmployeeByIdApi)
                .content(GsonUtil.toJson(new GetUserByIdsParam(uidList, exteraldIdList)))
                .build()
                .enqueue(new BeanCallback<GetUserByIdsResult>() {
                    @Override
                    public void onResponse(GetUserByIdsResult response, int id) {
                        // A null response or null data reports an error object to the page.
                        if (response != null && response.getData() != null) {
                            addToMsgObjects(response.getData().getUserList());
                            addToMsgObjects(response.getData().getExternalList());
                            sendmsg();
                        } else {
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
    }

    /**
     * Each user becomes one share message built from their IM company id, user id and name; a null
     * or empty list adds nothing.
     */
    private void addToMsgObjects(List<UserData> users) {
        if (users != null && users.size() > 0) {
            for (UserData user : users) {
                MsgObject msgObject = MsgObject.getGroupSHareObject(1, null, null, user.getImCid(), user.getId(),
                        user.getName(), null);
                msgObjects.add(msgObject);
            }
        }
    }

    /**
     * The send runs only when there is at least one target and one message; otherwise no callback
     * is made. Results are observed on the main thread.
     */
    private void sendmsg() {
        if (chatTargets.size() > 0 && msgObjects.size() > 0) {
            SensitiveUtils.setSendMessageWithJsapi();
            MessageManager.getInstance().sendMessage(chatTargets, msgObjects)
            .compose(RxThreadUtils.observableToMain())
            .subscribe(new BaseObserver<SendMessageResult>() {
                // Set when onSuccess reports a share failure or a send failure, so onComplete can
                // skip the success path.
                private boolean failed;

                @Override
                public void onSuccess(SendMessageResult result) {
                    if (result.isAddShareFailed()) {
                        failed = true;
                        AppToast.toastShort(LanguageUtil.getTextFromId("207513", "共享失败"));
                        mFunction.onCallBack(
                                AppJsonUtils.getErrorObject(
                                        LanguageUtil.getTextFromId("207513", "共享失败")
                                ).toString()
                        );
                        return;
                    }

                    if (result.isSendFailed()) {
                        failed = true;
                        AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                        mFunction.onCallBack(
                                AppJsonUtils.getErrorObject(
                                        LanguageUtil.getTextFromId("74235", "发送失败")
                                ).toString()
                        );
                        return;
                    }

                    // A message in ATTACHED status also posts a RefreshAnonymous event.
                    if (result.message.status.getValue() == MessageStatus.ATTACHED) {
                        EventBus.getDefault().post(new RefreshAnonymous());
                    }

                    if (result.isSuccess()) {
                        // The message lists for the targets and the conversation list are
                        // refreshed after a delay of 100 ms.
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
                public void onFail(Throwable t) {
                    // On an error, the page gets an error object and the lists are still refreshed
                    // after the same 100 ms delay.
                    mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    MainHandler.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                            WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                        }
                    }, 100);
                }

                // Runs after onSuccess, including the early returns for share or send failure. In
                // those cases startConversation is skipped, so the page gets only the error.
                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!failed) {
                        startConversation();
                    }
                }
            });
        }
    }

    /**
     * Opens a chat only when openChat is set and there is exactly one target; otherwise it may
     * show a "sent" toast. In both cases it reports success to the page.
     */
    private void startConversation() {
        boolean isSend = true;
        // For example, openChat 1 with toUser "u1" opens the chat with u1 and shows no toast,
        // while "u1,u2" opens no chat.
        if (openChat && chatTargets.size() == 1) {
            isSend = false;
            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                    chatTargets.get(0));
        }
        if (isSend && !isCurrentTarget) {
            String currentChatStr = AppCacheUtils.get(
                    "KEY_CURRENT_CHAT_STR",
                    "");
            // The toast appears only when the cached value under KEY_CURRENT_CHAT_STR is empty or
            // absent.
            if (TextUtils.isEmpty(currentChatStr)) {
                AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
            }
        }
        mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    @Override
    public String name() {
        // The page calls this command by the name "sendUserCard".
        return "sendUserCard";
    }
}
