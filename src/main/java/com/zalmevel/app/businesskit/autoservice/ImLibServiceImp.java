/*
 * Implements the IM library's service interface by passing its calls to the business-kit managers,
 * helpers and network layer, and holds no state of its own. User lookups POST the requested ids,
 * map each returned external user, cache it in AppCache and emit the list. Message sends go
 * through MessageManager on the main thread: failures show a toast, successes are passed back into
 * SdkNoticeHandlerImpl as if received, and on completion the caller is either taken to a
 * conversation or shown a "sent" toast. Meeting-invite methods split chat targets into
 * comma-joined user and group id strings before calling WeaverIMClient, and the remaining methods
 * are one-line delegations.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeMapper;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imlib.SdkNoticeHandlerImpl;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CreateGroupSettingCallback;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PushUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ImLibServiceImp implements ImLibService {
    @Override
    public Single<List<UserInfo>> getUserInfoWithoutCid(final List<String> uidList) {
        // A null list fails at once with an error Single and sends no request; an empty list is
        // not rejected and is posted as it is.
        if (uidList == null) {
            return Single.error(new Exception("uidList is null"));
        }

        // Single.create defers the POST until subscription, so each subscriber triggers its own
        // request.
        return Single.create(new SingleOnSubscribe<List<UserInfo>>() {
            @Override
            public void subscribe(final SingleEmitter<List<UserInfo>> emitter) throws Exception {
                // The body carries an empty first list and the uid list second; only the
                // response's external list is read back.
                EmOkHttp.postJson()
                        .url(NewAPIConst.getEmployeeByIdApi)
                        .content(GsonUtil.toJson(new GetUserByIdsParam(new ArrayList<String>(), uidList)))
                        .build()
                        .enqueue(new BeanCallback<GetUserByIdsResult>() {
                            @Override
                            public void onResponse(GetUserByIdsResult model, int responseCode) {
                                List<UserInfo> userInfoList = new ArrayList<>();
                                // A null model, null data or null external list still ends in
                                // success, with an empty list rather than an error.
                                if (model != null && model.getData() != null) {
                                    List<UserData> externalList = model.getData().getExternalList();
                                    if (externalList != null) {
                                        for (UserData userData : externalList) {
                                            // Null entries are skipped, so the emitted list can be
                                            // shorter than the list of uids asked for.
                                            if (userData == null) {
                                                continue;
                                            }

                                            // Each mapped user is cached before the list is
                                            // emitted, so later AppCache lookups already see it
                                            // when the subscriber runs.
                                            UserInfo userInfo = EmployeeMapper.getInstance().transformUserDataWithoutCid(userData);
                                            // 存储到缓存中
                                            AppCache.cacheUserDetail(userInfo);
                                            userInfoList.add(userInfo);
                                        }
                                    }
                                }

                                emitter.onSuccess(userInfoList);
                            }

                            @Override
                            public void onError(NetException exception) {
                                // Network failures reach the subscriber unchanged; nothing is
                                // cached on this path.
                                emitter.onError(exception);
                            }
                        });
            }
        });
    }

    @Override
    public boolean isOpenChatFunction() {
        // Chat counts as open by default: it returns true when the message info or its chat info
        // has not been loaded, and false only when isChat holds a value other than 1 (for example
        // 0).
        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        return getMsgInfo == null || getMsgInfo.getChatInfo() == null || getMsgInfo.getChatInfo().getIsChat() == 1;
    }

    @Override
    public Single<List<UserInfo>> getAllUser() {
        return EmployeeManager.getInstance().loadAllUser();
    }

    @Override
    public void jumpToCreateGroupSetting(Activity activity, CreateGroupParam createGroupParam, boolean isCreate, CreateGroupSettingCallback callback) {
        AppLandModeManager.getInstance().startCreateGroupSetting(activity, createGroupParam, isCreate, callback);
    }

    @Override
    public void sendMessage(List<ChatTarget> chatTargetList,
                            final List<MsgObject> msgObjectList, final List<ChatTarget> mostActiveChatTargetList, final boolean isLastJumpToChat, final boolean isChanged) {
        // Results are moved to the main thread because the handlers show toasts and start
        // activities.
        MessageManager.getInstance()
                .sendMessage(chatTargetList, msgObjectList)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Consumer<SendMessageResult>() {
                               @Override
                               public void accept(SendMessageResult sendMessageResult) throws Exception {
                                   // The share failure is checked before the send failure, and
                                   // each shows its toast and stops handling that result; the
                                   // completion action still runs afterwards.
                                   if (sendMessageResult.isAddShareFailed()) {
                                       // 共享失败
                                       AppToast.toastShort(LanguageUtil.getTextFromId("207513", "共享失败"));
                                       return;
                                   }

                                   if (sendMessageResult.isSendFailed()) {
                                       // 发送失败
                                       AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                                       return;
                                   }

                                   // Only successful results that carry a chat target are passed
                                   // on; conversation types other than the two private kinds and
                                   // group are ignored.
                                   if (sendMessageResult.isSuccess()) {
                                       ChatTarget sendChatTarget = sendMessageResult.getChatTarget();
                                       if (sendChatTarget != null) {
                                           // Private and secret private targets are handed over as
                                           // a User built from cid and uid, and groups as a Group
                                           // built from group id and type.
                                           if (sendChatTarget.getConversationType() == ConversationType.PRIVATE || sendChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                                               // 消息回调给客户端自身
                                               SdkNoticeHandlerImpl.onSingleMsgReceived(new User(sendChatTarget.getCid(), sendChatTarget.getUid()), sendMessageResult.message);
                                           } else if (sendChatTarget.getConversationType() == ConversationType.GROUP) {
                                               // 消息回调给客户端自身
                                               SdkNoticeHandlerImpl.onGroupMsgReceived(new Group(sendChatTarget.getGroupId(), sendChatTarget.getGroupType()), sendMessageResult.message);
                                           }
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // After an error RxJava does not call the completion action, so
                                // neither the jump nor the "sent" toast happens.
                                throwable.printStackTrace();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Because of short-circuiting, mostActiveChatTargetList is only
                                // read when isLastJumpToChat is true, and it must then be
                                // non-null. With exactly one target the conversation opens in the
                                // current activity; with two targets control falls through to the
                                // isChanged branch.
                                if (isLastJumpToChat && mostActiveChatTargetList.size() == 1) {
                                    // 跳转私聊
                                    AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), mostActiveChatTargetList.get(0));
                                } else if (!isChanged) {
                                    // The "sent" toast appears only when isChanged is false and
                                    // the cached current-chat string is empty; any non-empty value
                                    // suppresses it.
                                    if (TextUtils.isEmpty(AppCacheUtils.get("KEY_CURRENT_CHAT_STR", ""))) {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
                                    }
                                }
                            }
                        });
    }

    @Override
    public void startSelectConversation(Activity activity, ArrayList<User> userList, ArrayList<User> selectedUserList, ArrayList<String> title, MsgObject msgObject, SelectInfoCallback selectInfoCallback) {
        AppLandModeManager.getInstance().startSelectConversation(activity, userList,selectedUserList,title,msgObject,selectInfoCallback);
    }

    @Override
    public boolean isHuaweiPush() {
        // Each push check compares PushUtils.getSystem() with one fixed identifier. Calling equals
        // on the literal means a null system value gives false.
        return "sys_emui".equals(PushUtils.getSystem());
    }

    @Override
    public boolean isXiaomiPush() {
        return "sys_miui".equals(PushUtils.getSystem());
    }

    @Override
    public boolean isOppoPush() {
        return "sys_oppo".equals(PushUtils.getSystem());
    }

    @Override
    public boolean isVivoPush() {
        return "sys_vivo".equals(PushUtils.getSystem());
    }

    @Override
    public boolean isGooglePush() {
        return "sys_google".equals(PushUtils.getSystem());
    }

    @Override
    public boolean isHonorPush() {
        return "sys_honor".equals(PushUtils.getSystem());
    }

    @Override
    public String getPackageName() {
        return AppApplication.getInstance().getPackageName();
    }

    @Override
    public BatDelMsgParam buildBatDelMsgParam(List<String> minMsgIdList, ChatTarget chatTarget) {
        // Building the batch-delete parameter is left entirely to MessageManager's static builder.
        return MessageManager.buildBatDelMsgParam(minMsgIdList, chatTarget);
    }

    @Override
    public boolean isChatInfoDelMsg() {
        return ChatInfoUtils.isChatInfoDelMsg();
    }

    @Override
    public void saveHasLogin(boolean hasLogin) {
        LoginClient.saveHasLogin(hasLogin);
    }

    @Override
    public void sendInviteMember(List<ChatTarget> chatTargetList, List<MsgObject> msgObjectList) {
        // Every message is examined and null ones are skipped. Each message that passes the filter
        // sends its own invite request to the same set of targets.
        for (MsgObject msgObject : msgObjectList) {
            if (msgObject != null) {
                // 只处理视频会议邀请消息
                if (msgObject.getMsgType() == 8000 && msgObject.getImType() == 210L && "meetingVideo".equals(msgObject.getModuleName()) && !TextUtils.isEmpty(msgObject.getEntityId())) {
                    List<String> employeeUidList = new ArrayList<>();
                    List<String> groupIdList = new ArrayList<>();
                    // Group targets contribute their numeric group id as a string, and every other
                    // conversation type contributes its uid to the user list.
                    for (ChatTarget chatTarget : chatTargetList) {
                        if (chatTarget.getConversationType() == ConversationType.GROUP) {
                            groupIdList.add(chatTarget.getGroupId() + "");
                        } else {
                            employeeUidList.add(chatTarget.getUid());
                        }
                    }
                    // A side with no targets stays null rather than becoming an empty string. For
                    // example, users u1 and u2 with group 5 give "u1,u2" and "5", while users
                    // alone leave groupIds null.
                    String userIds = null;
                    String groupIds = null;
                    if (employeeUidList.size() > 0) {
                        userIds = TextUtils.join(",", employeeUidList);
                    }
                    if (groupIdList.size() > 0) {
                        groupIds = TextUtils.join(",", groupIdList);
                    }
                    WeaverIMClient.getInstance().requestMeetingVideoInviteMember(msgObject.getEntityId(), userIds, groupIds);
                }
            }
        }
    }

    @Override
    public boolean hasEmTaskList(CommMsgData commMsgData) {
        return TaskInfoManager.getInstance().hasEmTaskList(commMsgData);
    }

    @Override
    public void requestTaskListByImNotify(CommMsgData commMsgData) {
        TaskInfoManager.getInstance().requestTaskListByImNotify(commMsgData);
    }

    @Override
    public void sendInviteMember(List<ChatTarget> chatTargetList, String entityId, String inviteType) {

        // This overload applies no message filter and forwards inviteType. It builds the same two
        // id strings and sends a single request, even when both strings end up null.
        List<String> employeeUidList = new ArrayList<>();
        List<String> groupIdList = new ArrayList<>();
        for (ChatTarget chatTarget : chatTargetList) {
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                groupIdList.add(chatTarget.getGroupId() + "");
            } else {
                employeeUidList.add(chatTarget.getUid());
            }
        }
        String userIds = null;
        String groupIds = null;
        if (employeeUidList.size() > 0) {
            userIds = TextUtils.join(",", employeeUidList);
        }
        if (groupIdList.size() > 0) {
            groupIds = TextUtils.join(",", groupIdList);
        }
        WeaverIMClient.getInstance().requestMeetingVideoInviteMember(entityId, userIds, groupIds,inviteType);
    }
}
