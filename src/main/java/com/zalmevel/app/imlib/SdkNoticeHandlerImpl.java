package com.zalmevel.app.imlib;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ConversationCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NoticeMsgData;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult;
import com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.SessionType;
import com.zalmevel.app.imlib.db.IMDatabase;
import com.zalmevel.app.imlib.db.SessionDao;
import com.zalmevel.app.imlib.db.SessionEntity;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.OtherTeamConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.ConversationItemMapper;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.model.RemindCfg;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.imlib.model.Status;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Receives notices from the IM service through the binder stub and forwards each one to every
 * registered NoticeHandler. Handlers are always invoked on the main thread. Session rows in the
 * local database are written on the client's executor, never on the binder thread.
 */
public class SdkNoticeHandlerImpl extends INoticeHandler.Stub {
    public static final String TAG = "IM_SDK";

    /**
     * Every handler dispatch goes through here, so NoticeHandler implementations can touch UI
     * state without switching threads themselves.
     */
    private static void runOnMainThread(Runnable r) {
        MainHandler.post(r);
    }


    @Override
    public void onStatusChanged(Status status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UiDeviceInfo deviceInfo = new UiDeviceInfo();
                deviceInfo.setLoginStatus(status.getDevStatus().getStatus());
                deviceInfo.setDeviceType(status.getDevStatus().getDev());
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onStatusChanged(status.getUser(), deviceInfo);
                }
            }
        });
    }


    /**
     * Persists a conversation as one session row on the executor. An existing row is deleted and
     * the new entity is inserted, rather than updated in place. Which lookup finds the old row
     * depends on the conversation type and on the create flag.
     */
    private static void insertOrUpdateSession(ConversationItem conversation, boolean create) {
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Customized items exist only in the cache and are never written to the session
                // table.
                if (conversation.isCustomizedItem()) {
                    return;
                }

                ChatTarget chatTarget = conversation.chatTarget;

                // Map the item before the DAO calls, so the row inserted at the end carries the
                // item's current fields.
                SessionEntity entity = conversationItemMapper.transformConversationItem(conversation);
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                if (!create) {
                    if (chatTarget.getConversationType() == ConversationType.HELPER) {
                        SessionEntity toDelete = sessionDao.loadSessionByCidUid(chatTarget.getCid(), chatTarget.getUid());
                        sessionDao.deleteSessionById(toDelete.id);
                    } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.PRIVATE) {
                        // The session type passed here must match what onSingleMsgReceivedInternal
                        // assigns: 9 for secret private chats and 1 for plain private chats.
                        // Otherwise the lookup targets the wrong row.
                        SessionEntity toDelete = sessionDao.loadSecretSessionByCidUid(chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ? 9 : 1, chatTarget.getCid(), chatTarget.getUid());
                        sessionDao.deleteSessionById(toDelete.id);
                    } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        SessionEntity toDelete = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
                        sessionDao.deleteSessionById(toDelete.id);
                    } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                        SessionEntity toDelete = sessionDao.loadSessionBySysGroupId(chatTarget.getSysGroupId());
                        sessionDao.deleteSessionById(toDelete.id);
                    }
                }
                // This insert runs on every path. Branches that found no matching type simply add
                // a new row without deleting anything first.
                sessionDao.insertSessions(Collections.singletonList(entity));
            }
        });
    }

    private static final ConversationItemMapper conversationItemMapper = new ConversationItemMapper();
    private static final MessageMapper messageMapper = new MessageMapper();

    @Override
    public void onSingleMsgReceived(final User user, Message msg) {
        onSingleMsgReceived(user, messageMapper.transformMessage(msg));
    }

    /**
     * Resolves profiles for both the chat peer and the message sender, then hands off to the
     * internal handler. A lookup failure still delivers the message, using placeholder or original
     * user data.
     */
    public static void onSingleMsgReceived(final User user, final UIMessage uiMessage) {
        // Order is peer first, then sender. The fallback list below keeps that same order.
        List<User> userList = Arrays.asList(user, uiMessage.sender);
        WeaverIMClient.getUserInfoProvider().getUserInfo(userList)
                .onErrorReturn(new Function<Throwable, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(Throwable throwable) throws Exception {
                        // On failure the peer becomes a bare UserInfo built from its uid with no
                        // extra details, and the sender is kept as it arrived.
                        List<UserInfo> userInfo = new ArrayList<>();
                        String uid = user.getUid();
                        userInfo.add(new UserInfo(user, uid, null));
                        userInfo.add(uiMessage.sender);
                        return userInfo;
                    }
                })
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfo) throws Exception {
                        String uid = user.getUid();
                        // Defaults to a bare peer built from the uid. It is replaced only if the
                        // provider returned an entry equal to it.
                        UserInfo sender = new UserInfo(user, uid, null);
                        // Each returned entry is matched by equals against the peer first, then
                        // against the sender. One entry therefore never updates both, even when
                        // peer and sender compare equal.
                        for (UserInfo info : userInfo) {
                            if (sender.equals(info)) {
                                sender = info;
                            } else if (Objects.equals(info, uiMessage.sender)) {
                                uiMessage.sender = info;
                            }
                        }
                        onSingleMsgReceivedInternal(sender, uiMessage);
                    }
                }, Throwable::printStackTrace);
    }

    private static void onSingleMsgReceivedInternal(UserInfo user, final UIMessage uiMessage) {
        UserInfo sender = uiMessage.sender;
        // The target is keyed on the peer passed to the notice, not on the message sender. Both
        // sent and received messages in a one-to-one chat land in the same conversation.
        ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        // 单聊密聊
        if (uiMessage.message != null && !TextUtils.isEmpty(uiMessage.message.getSecret_token())) {
            chatTarget = ChatTarget.getSingleSecretMsgTarget(user.getCid(), user.getUid());
            chatTarget.setSecretToken(uiMessage.message.getSecret_token());
        }
        final ChatTarget finalChatTarget = chatTarget;
        // Handlers are notified before the conversation cache and the database are touched, so
        // they may observe the previous session state.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onMessageReceived(uiMessage, finalChatTarget);
                }
            }
        });


        // An existing cached conversation is passed on unchanged with insert=false. Only a
        // brand-new conversation gets its title, avatar, subtitle and unread count initialised
        // here.
        ConversationItem conversation = ConversationCache.getConversation(chatTarget);

        boolean insert = false;
        if (conversation == null) {
            insert = true;
            conversation = new ConversationItem();
            // The id is the current time in milliseconds, for example "1700000000000". Two
            // conversations created within the same millisecond would share an id.
            conversation.id = "" + System.currentTimeMillis();
            conversation.chatTarget = chatTarget;
            if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                // 9 marks a secret private session and 1 a plain private session. These same
                // values are used for the delete lookup in insertOrUpdateSession.
                conversation.sessionType = 9;
            } else {
                conversation.sessionType = 1;
            }
            conversation.title = user.getName();
            AvatarInfo avatarInfo = user.getAvatarInfo();
            conversation.image = avatarInfo == null ? null : avatarInfo.avatar;
            conversation.subTitle = IMUtils.getConversationSubTitle(uiMessage, chatTarget);
            // Messages sent by the logged-in user do not count as unread. A new conversation
            // therefore starts at 0 or 1.
            if (sender != null && !sender.isLoginUser()) {
                conversation.unreadCount++;
            }
            conversation.updateTime = System.currentTimeMillis();
            // A reminder value of 0 means the conversation is created muted.
            conversation.disturb = uiMessage.reminder == 0;
            conversation.top = uiMessage.top;
        }
        insertOrUpdateSession(conversation, insert);

        // The total unread count is recomputed on every received message, whether or not a
        // conversation was created.
        notifyUnreadCountSumChanged();

    }

    private static void notifyUnreadCountSumChanged() {
        WeaverIMClient.unreadCountChanged();
    }

    @Override
    public void onGroupMsgReceived(final Group group, Message msg) {
        onGroupMsgReceived(group, messageMapper.transformMessage(msg));
    }

    /**
     * Resolves group details from the cache or the server, then resolves the sender unless the
     * message is anonymous. Any failure falls back to minimal data, so the message is still
     * delivered.
     */
    public static void onGroupMsgReceived(final Group group, final UIMessage uiMessage) {
        GroupInfo cachedGroup = AppCache.getCachedGroup(group.getGroup_id());
        Single<GroupInfo> groupInfo;
        // The cache is tried first so that a burst of messages in a known group does not trigger a
        // network request per message.
        if (cachedGroup == null) {
            groupInfo = WeaverIMClient.getInstance().getGroupInfo(group.getGroup_id());
        } else {
            groupInfo = Single.just(cachedGroup);
        }
        groupInfo.onErrorReturn(new Function<Throwable, GroupInfo>() {
                    @Override
                    public GroupInfo apply(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The fallback group uses its numeric id as its name. For example, group
                        // 1024 shows as "1024" until real details arrive.
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.groupId = group.getGroup_id();
                        groupInfo.groupName = String.valueOf(group.getGroup_id());
                        groupInfo.type = group.getType();
                        return groupInfo;
                    }
                })
                .flatMap(new Function<GroupInfo, SingleSource<GroupInfo>>() {
                    @Override
                    public SingleSource<GroupInfo> apply(GroupInfo groupInfo) throws Exception {
                        Single<UserInfo> single;
                        // Anonymous messages keep their sender as received. Looking up the real
                        // profile would expose the identity.
                        if (uiMessage.anonymous) {
                            single = Single.just(uiMessage.sender);
                        } else {
                            single = WeaverIMClient.getUserInfoProvider().getUserInfo(uiMessage.sender)
                                    // 如果失败了，用原来的就好了。
                                    .onErrorReturn(new Function<Throwable, UserInfo>() {
                                        @Override
                                        public UserInfo apply(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            return uiMessage.sender;
                                        }
                                    });
                        }
                        return single.map(new Function<UserInfo, GroupInfo>() {
                            @Override
                            public GroupInfo apply(UserInfo userInfo) throws Exception {
                                // The resolved sender replaces the original before the internal
                                // handler runs. Subtitle and unread logic then see the looked-up
                                // profile.
                                uiMessage.sender = userInfo;
                                return groupInfo;
                            }
                        });
                    }
                })
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        onGroupMsgReceivedInternal(groupInfo, uiMessage);
                    }
                }, Throwable::printStackTrace);
    }

    private static void onGroupMsgReceivedInternal(final GroupInfo group, final UIMessage uiMessage) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    // A fresh target is built for each handler, so one handler changing its target
                    // cannot affect the next one.
                    ChatTarget target = ChatTarget.getGroupMsgTarget(group.type, group.groupId);
                    // Groups with open authentication are delivered as secret-mode targets. The
                    // cache path below applies the same rule, so both resolve to the same
                    // conversation.
                    if (group.groupOpenAuthentication) {
                        target.setSecretMode(true);
                    }
                    handler.onMessageReceived(uiMessage, target);
                }
            }
        });
        ChatTarget chatTarget;
        // Type 1 groups do not get their own top-level conversation. They are folded into one
        // fixed aggregate target with cid "3" and uid "3", and their own session row is refreshed
        // separately.
        if (group.type == 1) {
            // 二级群聊归入固定的聚合会话
            chatTarget = ChatTarget.getSingleMsgTarget("3", "3");
            updateSubCacheAndData(group, uiMessage);
        } else {
            chatTarget = ChatTarget.getGroupMsgTarget(group.type, group.groupId);
            if (group.groupOpenAuthentication) {
                chatTarget.setSecretMode(true);
            }
        }
        updateCacheAndData(chatTarget, group, uiMessage);

        // Unread totals are recomputed right away, even though the session writes are still queued
        // on the executor.
        notifyUnreadCountSumChanged();
    }

    /**
     * 更新二级群聊缓存
     */
    private static void updateSubCacheAndData(final GroupInfo group, final UIMessage uiMessage) {
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                ChatTarget target = ChatTarget.getGroupMsgTarget(group.type, group.groupId);
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                SessionEntity subEntity = sessionDao.loadSessionByGroupId(target.getGroupId());
                // Only an existing row with a non-empty draft is refreshed. Other sub-group rows
                // are left alone by this path.
                if (subEntity != null && !TextUtils.isEmpty(subEntity.draft)) {
                    // Uses the message time rather than the local clock, so rows sort by when the
                    // message was sent.
                    subEntity.updateTime = uiMessage.time;
                    UserInfo sender = uiMessage.sender;

                    // Messages from the logged-in user, and message types 10 and 14, do not
                    // increase the unread count.
                    if (sender != null && !sender.isLoginUser()
                            && uiMessage.messageType != UIMessageType.TYPE_REVOKE
                            && uiMessage.messageType != UIMessageType.TYPE_SESSION_INNER_NOTIFICATION) {
                        subEntity.unreadCount++;
                    }
                    // The row is replaced by delete plus insert, the same pattern used in
                    // insertOrUpdateSession.
                    sessionDao.deleteSessionById(subEntity.id);
                    sessionDao.insertSessions(Collections.singletonList(subEntity));
                }
            }
        });
    }

    /**
     * Creates or refreshes the cached conversation for a group message, then persists it. The
     * unread count is incremented only for a newly created conversation. Existing ones keep their
     * count here.
     */
    private static void updateCacheAndData(ChatTarget chatTarget, GroupInfo group, UIMessage msg) {
        UserInfo sender = msg.sender;
        ConversationItem conversation = ConversationCache.getConversation(chatTarget);
        boolean insert = false;
        if (conversation == null) {
            insert = true;
            conversation = new ConversationItem();
            conversation.id = "" + System.currentTimeMillis();
            conversation.chatTarget = chatTarget;
            conversation.title = group.groupName;
            conversation.image = group.avatar;
            // Same unread exclusions as the sub-group path: the user's own messages, and types 10
            // and 14.
            if (sender != null && !sender.isLoginUser() && msg.messageType != UIMessageType.TYPE_REVOKE && msg.messageType != UIMessageType.TYPE_SESSION_INNER_NOTIFICATION) {
                conversation.unreadCount++;
            }
            // 2 is the session type for group conversations.
            conversation.sessionType = 2;
        }

        // A type 10 message replaces the subtitle only when it refers to the conversation's
        // current last message id. Other types always refresh it.
        if (msg.messageType != UIMessageType.TYPE_REVOKE || TextUtils.equals(msg.id, conversation.msgId)) {
            conversation.subTitle = IMUtils.getConversationSubTitle(msg, chatTarget);
        }
        // Uses local time, unlike the sub-group path, which takes the message time.
        conversation.updateTime = System.currentTimeMillis();
        insertOrUpdateSession(conversation, insert);
    }

    @Override
    public void onGroupMsgBlocked(final Group group, Message msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id());
                UIMessage message = messageMapper.transformMessage(msg);
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupMsgBlocked(message, chatTarget);
                }
            }
        });
    }

    @Override
    public void onCancelGroupMsgWithDraw(final CancelWithdrawData data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onCancelGroupMsgWithDraw(data);
                }
            }
        });
    }

    @Override
    public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult data) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.NotifyModGroupRelInfo(data);
            }
        });
    }

    @Override
    public void onMarkAllMsgRead() {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onMarkAllMsgRead();
            }
        });
    }

    @Override
    public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                // Null entries in the handler list are skipped here. The plain dispatch loops
                // elsewhere do not check for null.
                if (workTalkHandler != null) {
                    workTalkHandler.onNotifyBatDelMsg(result);
                }
            }
        });
    }

    @Override
    public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                if (workTalkHandler != null) {
                    workTalkHandler.onNotifySetGroupTopMsg(result);
                }
            }
        });
    }

    @Override
    public void onDelSysMsgNotice(DelSysMsgResult result) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                if (workTalkHandler != null) {
                    workTalkHandler.onDelSysMsgNotice(result);
                }
            }
        });
    }

    @Override
    public void onSysMsgDealStatus(SysMsgDealStatusResult result) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                if (workTalkHandler != null) {
                    workTalkHandler.onSysMsgDealStatus(result);
                }
            }
        });
    }

    /**
     * Returns whatever the detail cache holds for this cid and uid. No lookup is attempted when
     * the cache holds nothing.
     */
    private UserInfo getSenderAvatar(UserInfo sender) {
        return AppCache.getCachedUserDetail(sender.getCid(), sender.getUid());
    }

    @Override
    public void onGroupMsgReadStatusChanged(final long group_id, final int type, final User user, final List<String> msg_ids) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupMsgReadStatusChanged(group_id, type, user, msg_ids);
                }
            }
        });
    }

    @Override
    public void onSingleChatMarkRead(final int sessionType, final User user, final boolean clearUnread) {
        // Session type 9 selects the secret-chat target. Any other value is treated as a plain
        // one-to-one chat.
        final ChatTarget target = sessionType == SessionType.SINGLE_SECRET_SESSION ? ChatTarget.getSingleSecretMsgTarget(user.getCid(), user.getUid()) : ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        // The cache is marked read on the binder thread before handlers run, so handlers see the
        // read state.
        WeaverIMClient.getInstance().updateCachedSessionReadStatus(target, true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSingleChatMarkRead(sessionType, user, clearUnread);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSingleChatSetUnread(final int sessionType, final User user, final int unreadCount) throws RemoteException {
        final ChatTarget target = sessionType == SessionType.SINGLE_SECRET_SESSION ? ChatTarget.getSingleSecretMsgTarget(user.getCid(), user.getUid()) : ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        // The cache takes the server's unread count as given, instead of adding to or subtracting
        // from the local value.
        WeaverIMClient.getInstance().updateCacheUnreadCount(target, unreadCount);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSingleChatSetUnReadCount(sessionType, user, unreadCount);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSingleChatMarkReadByMsgId(final User user, final List<String> msg_ids, String token) {
        final ChatTarget target;
        // A non-empty token marks the read receipt as belonging to the secret chat with this user.
        if (!TextUtils.isEmpty(token)) {
            target = ChatTarget.getSingleSecretMsgTarget(user.getCid(), user.getUid());
            target.setSecretToken(token);
        } else {
            target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        }
        WeaverIMClient.getInstance().updateCachedSessionReadStatus(target, true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSingleChatMarkRead(user, msg_ids);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onGroupDestroyed(final long group_id, final long create_at, final User operator) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupDestroyed(group_id, create_at, operator);
                }
            }
        });
    }

    @Override
    public void onGroupOnOff(final long group_id, final int flag, final int on_off) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupOnOff(group_id, flag, on_off);
                }
            }
        });
    }

    @Override
    public void onSetGroupMaxNum(final long group_id, final long max_num) throws RemoteException {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSetGroupMaxNum(group_id, max_num);
                }
            }
        });
    }

    @Override
    public void onGroupInfoChanged(final Group group, final int status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GroupInfo groupInfo = GroupInfo.fromGroup(group);
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupInfoChanged(groupInfo, status);
                }
            }
        });
    }

    @Override
    public void onSetGroupAdminNotify(SetGroupAdminResult data) throws RemoteException {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSetGroupAdmin(data);
                }
            }
        });
    }

    @Override
    public void onGroupNameChanged(final long group_id, final int type, final String name) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupNameChanged(group_id, type, name);
                }
            }
        });
    }

    @Override
    public void onGroupApplyReply(long group_id, User friend, User fromUser, long agreed) {

    }

    @Override
    public void onGroupAvatarChanged(final long group_id, final String avatar) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    // This notice carries no group type, so 0 is passed to handlers.
                    handler.onGroupAvatarChanged(group_id, 0, avatar);
                }
            }
        });
    }

    @Override
    public void onPeopleInvited(final Group group, final User fromUser, final List<User> invitees) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onPeopleInvited(group, fromUser, invitees);
                }
            }
        });
    }

    @Override
    public void onPeopleExitGroup(final Group group, final User fromUser) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onPeopleExitGroup(group, fromUser);
                }
            }
        });
    }

    @Override
    public void onPeopleBeKickGroup(final Group group, final User fromUser, final List<User> users) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onPeopleBeKickGroup(group, fromUser, users);
                }
            }
        });
    }

    @Override
    public void onGroupLabelAdd(long groupId, List<String> labels) {
    }

    @Override
    public void onGroupLabelDelete(long groupId, List<String> labels) {
    }

    @Override
    public void onNoticeMsgReceived(NoticeMsgData data) {
    }


    @Override
    public void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) {
    }

    @Override
    public void onGroupMsgReadChanged(final Group group, final boolean isClear, final int unreadCount) {
        // The read status is updated immediately. Handlers and the unread total follow 200 ms
        // later on the main thread.
        WeaverIMClient.getInstance().updateCachedSessionReadStatus(ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id()), true);
        // The 200 ms delay postpones handler dispatch and the unread recount relative to the cache
        // update above.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupMsgReadChanged(group.getGroup_id(), group.getType(), isClear, unreadCount);
                }
                notifyUnreadCountSumChanged();
            }
        }, 200);
    }

    @Override
    public void onGroupChatUnreadCount(final Group group, final int unreadCount) throws RemoteException {
        // This target is built from the group id alone, unlike onGroupMsgReadChanged, which also
        // passes the group type.
        ChatTarget target = ChatTarget.getGroupMsgTarget(group.getGroup_id());
        WeaverIMClient.getInstance().updateCacheUnreadCount(target, unreadCount);
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onGroupChatUnreadCount(group.getGroup_id(), unreadCount);
                }
                notifyUnreadCountSumChanged();
            }
        }, 200);
    }

    /**
     * System messages are mapped and persisted on the executor. Handlers receive the message only
     * after the sender lookup completes, on the main thread.
     */
    @Override
    public void onSystemMsgReceived(final Message msg) {
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                final UISysMessage uiSysMessage = messageMapper.transformSysMessage(msg);
                // The sender lookup completes asynchronously. The session row update below runs
                // without waiting for it, so handlers may be called before or after the row
                // changes.
                ensureSysMessageSender(uiSysMessage).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        uiSysMessage.sender = userInfo;
                        for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                            handler.onSysMsgReceived(uiSysMessage);
                        }
                    }
                }, Throwable::printStackTrace);

                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                SessionEntity entity = sessionDao.loadSessionBySysGroupId(uiSysMessage.group);
                // The first system message in a group creates a muted row with one unread message.
                // Later ones add 1 to the stored count: a row with 3 becomes 4.
                if (entity == null) {
                    entity = new SessionEntity();
                    entity.id = String.valueOf(System.currentTimeMillis());
                    entity.sessionType = 4;
                    entity.sysGroupId = uiSysMessage.group;
                    entity.unreadCount = 1;
                    entity.disturb = true;
                    entity.updateTime = System.currentTimeMillis();
                    sessionDao.insertSessions(Collections.singletonList(entity));
                } else {
                    // The count is read and then written back. Two messages processed concurrently
                    // for the same group could both write the same incremented value.
                    sessionDao.updateUnreadCountBySysGroupId(entity.unreadCount + 1, uiSysMessage.group);
                }
            }
        });
        // This runs right after the task is submitted, so the recount may happen before the
        // executor has changed the row.
        notifyUnreadCountSumChanged();
    }

    /**
     * Falls back to the sender carried in the message when the lookup fails. The result is always
     * delivered on the main thread.
     */
    private Single<UserInfo> ensureSysMessageSender(final UISysMessage uiSysMessage) {
        return WeaverIMClient.getUserInfoProvider().getUserInfo(uiSysMessage.sender).onErrorReturn(new Function<Throwable, UserInfo>() {
            @Override
            public UserInfo apply(Throwable throwable) throws Exception {
                return uiSysMessage.sender;
            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * A modified system message updates the session row exactly as a new one does, including the
     * unread increment.
     */
    @Override
    public void onSystemMsgModified(final Message msg) {
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {

                final UISysMessage uiSysMessage = messageMapper.transformSysMessage(msg);
                ensureSysMessageSender(uiSysMessage).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        uiSysMessage.sender = userInfo;
                        for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                            handler.onSysMsgModified(uiSysMessage);
                        }
                    }
                }, Throwable::printStackTrace);
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                SessionEntity entity = sessionDao.loadSessionBySysGroupId(uiSysMessage.group);
                if (entity == null) {
                    entity = new SessionEntity();
                    entity.id = String.valueOf(System.currentTimeMillis());
                    entity.sessionType = 4;
                    entity.sysGroupId = uiSysMessage.group;
                    entity.unreadCount = 1;
                    entity.disturb = true;
                    entity.updateTime = System.currentTimeMillis();
                    sessionDao.insertSessions(Collections.singletonList(entity));
                } else {
                    sessionDao.updateUnreadCountBySysGroupId(entity.unreadCount + 1, uiSysMessage.group);
                }
            }
        });

    }

    @Override
    public void onSysMsgMarkReadByTargetId(final SysMsgMarkReadByTaskIdResult data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgMarkReadByTargetId(data);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSysMsgMarkReadByGroup(final SysGroupReadCount data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgMarkReadByGroup(data);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSysChatUnreadCount(final long groupId, final int unreadCount) throws RemoteException {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysChatUnreadCount(groupId, unreadCount);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSysMsgMarkReadByGroupAndType(final SysMsgMarkReadByGroupAndTypeResult data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgMarkReadByGroupAndType(data);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSysMsgMarkReadStatusByMsgIds(final SysMsgMarkReadByMsgIdsResult data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgMarkReadStatusByMsgIds(data);
                }
            }
        });
        notifyUnreadCountSumChanged();

    }

    @Override
    public void onSysMsgAllMarkRead() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgAllMarkRead();
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSysMsgMarkUnreadByMsgId(result);
                }
            }
        });
        notifyUnreadCountSumChanged();
    }

    @Override
    public void onSingleChatSessionTop(final int sig_type, final User user, final int top) {
        final ChatTarget target;
        if (sig_type == SessionType.SINGLE_SECRET_SESSION) {
            target = ChatTarget.getSingleSecretMsgTarget(user.getCid(), user.getUid());
        } else {
            target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        }
        WeaverIMClient.getInstance().updateCachedSessionTopStatus(target, top);


        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSessionTopStatusChanged(target, top);
                }
            }
        });
    }

    @Override
    public void onOtherTeamSessionTop(final int top) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onOtherTeamSessionTop(top);
                }
            }
        });
    }

    @Override
    public void onGroupChatSessionTop(final Group group, final int top) {
        final ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id());
        WeaverIMClient.getInstance().updateCachedSessionTopStatus(chatTarget, top);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSessionTopStatusChanged(chatTarget, top);
                }
            }
        });
    }


    @Override
    public void onSysMsgSessionTop(long group_id, int top) {
        final ChatTarget chatTarget = ChatTarget.getSystemTarget(group_id);
        WeaverIMClient.getInstance().updateCachedSessionTopStatus(chatTarget, top);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onSessionTopStatusChanged(chatTarget, top);
                }
            }
        });
    }

    @Override
    public void onHomeOtherTeamSessionReceived(final IMSession session) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OtherTeamConversationItem item = new OtherTeamConversationItem();
                item.teamName = session.name;
                item.cid = session.info.tcid;
                item.subTitle = IMUtils.getChatMsgBrief(session.title);
                // The notice carries seconds, and the item expects milliseconds: a value of 5
                // becomes 5000.
                item.updateTime = session.info.update_tm * 1000L;
                item.unreadCount = session.info.unread_count;
                // Items built from these notices are always flagged unread, whatever the count is.
                item.unread = true;
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onOtherTeamSessionUpdate(item);
                }
            }
        });
    }

    @Override
    public void onOtherTeamSessionChanged(final OtherTeamSession data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OtherTeamConversationItem item = new OtherTeamConversationItem();
                item.teamName = data.getCorp_name();
                item.cid = data.getTcid();
                item.subTitle = IMUtils.getChatMsgBrief(data.getTitle());
                item.updateTime = data.getUpdate_tm() * 1000L;
                item.unreadCount = data.getUnread_count();
                item.unread = true;
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onOtherTeamSessionUpdate(item);
                }
            }
        });
    }


    @Override
    public void onRemindCfgChange(final int oprType, final DisturbSession cfg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ChatTarget target;
                // Session types map to targets as follows: 9 is a secret chat, 1 a one-to-one
                // chat, 2 a group, 7 a type 1 group and 4 a system group. Any other type is
                // ignored without notifying handlers.
                if (cfg.getSession_type() == 9) {
                    target = ChatTarget.getSingleSecretMsgTarget(cfg.getUser().getCid(), cfg.getUser().getUid());
                } else if (cfg.getSession_type() == 1) {
                    target = ChatTarget.getSingleMsgTarget(cfg.getUser().getCid(), cfg.getUser().getUid());
                } else if (cfg.getSession_type() == 2) {
                    target = ChatTarget.getGroupMsgTarget(cfg.getGroup_id());
                } else if (cfg.getSession_type() == 7) {
                    target = ChatTarget.getGroupMsgTarget(1, cfg.getGroup_id());
                } else if (cfg.getSession_type() == 4) {
                    target = ChatTarget.getSystemTarget(cfg.getGroup());
                } else {
                    return;
                }
                // The local config stores a muted flag, which is true whenever the reminder is not
                // 1. Handlers receive the opposite flag, which says whether reminders are on.
                WeaverIMClient.getInstance().updateLocalDisturbConfig(target, cfg.getReminder() != 1);

                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onDisturbConfigChanged(target, cfg.getReminder() == 1);
                }
            }
        });
    }

    @Override
    public void onSysMsgRemindCfgChange(final Group group, long chatGroupId, final RemindCfg cfg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ChatTarget target = ChatTarget.getSystemTarget(group.getGroup_id());
                // Same convention as onRemindCfgChange: a code of 1 means reminders are on, and
                // anything else is stored as muted.
                WeaverIMClient.getInstance().updateLocalDisturbConfig(target, cfg.code != 1);

                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onDisturbConfigChanged(target, cfg.code == 1);
                }
            }
        });
    }

    @Override
    public void onUserTransportReceived(final User from_user, final String content) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    handler.onUserTransportReceived(from_user, content);
                }
            }
        });
    }

    @Override
    public void onGroupTransportReceived(final User from_user, final long groupId, final String content) {
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onGroupTransportReceived(from_user, groupId, content);
            }
        });
    }

    @Override
    public void onUserInfoUpdate(long cid, User info) {
    }

    @Override
    public void onUserRemoveFriend(final User user, final User friend) {
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onUserRemoveFriend(user, friend);
            }
        });
    }

    @Override
    public void onCommonMsgReceived(CommMsgData commMsgData) {
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onCommonMsgReceived(commMsgData);
            }
        });
    }

    @Override
    public void onSetAppPush(int config) {
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onAppPushConfigChanged(config);
            }
        });
    }

    @Override
    public void onDisconnected(int subCode) {
        // Connection state follows the login lifecycle. Disconnect and failed auto-login end in
        // DISCONNECTED, an auto-login attempt gives CONNECTING, success gives CONNECTED, and a
        // logout gives LOGOUT.
        ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void onProcessAutoLogin() {
        ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTING);
    }

    @Override
    public void onAutoLoginSuccess() {
        ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTED);
        // System resources are reloaded after reconnecting only when the resource cache reports
        // they are needed.
        if (ResourceCache.needInitSysInfo()) {
            WeaverIMClient.getInstance().initSystemResource();
        }
    }

    @Override
    public void onAutoLoginFailed(int subCode) {
        ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onAutoLoginFailed(subCode);
            }
        });
    }

    @Override
    public void onLogout(OtherDeviceLoginData data) {
        ConnectionManager.setConnectionStatus(ConnectionStatus.LOGOUT);
        // The login cache is cleared before handlers are told about the logout, so they cannot
        // read stale session data.
        WeaverIMClient.clearLoginCache();
        // The device info is converted on the binder thread, so the posted runnable captures a
        // finished object.
        OtherDeviceLoginInfo info = OtherDeviceLoginInfo.from(data);
        runOnMainThread(() -> {
            for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                handler.onLogout(info);
            }
        });
    }

    @Override
    public void getDingMsgRemind(GetDingMsgResult result) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.getDingMsgResult(result);
            }
        });
    }

    @Override
    public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult notifyMsgRelGroupResult) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifyMsgRelGroup(notifyMsgRelGroupResult);
            }
        });
    }

    @Override
    public void onNotifyGroupStatusReply(long group_id, User fromUser) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifyGroupStatusReply(group_id, fromUser);
            }
        });
    }

    @Override
    public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                if (workTalkHandler != null) {
                    workTalkHandler.onNotifySetUserSelfGroupInfo(result);
                }
            }
        });
    }

    @Override
    public void onNotifySendAttention(NotifySendAttentionResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                    if (workTalkHandler != null) {
                        workTalkHandler.onNotifySendAttention(result);
                    }
                }
            }
        });
    }

    @Override
    public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData setMsgEmojiReplyNotifyData) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifySetMsgEmojiReply(setMsgEmojiReplyNotifyData);
            }
        });
    }

    @Override
    public void onNotifyCreateRepeatMsg(RepeatMsgResult repeatMsgResult) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifyCreateRepeatMsg(repeatMsgResult);
            }
        });
    }

    @Override
    public void onNotifySetRepeatMsg(RepeatMsgResult repeatMsgResult) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifySetRepeatMsg(repeatMsgResult);
            }
        });
    }

    @Override
    public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult notifySendStrongRemindMsgResult) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifySendStrongRemindMsg(notifySendStrongRemindMsgResult);
            }
        });
    }

    @Override
    public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult notifyWithdrawHistoryResult) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                if (workTalkHandler != null) {
                    workTalkHandler.onNotifyWithdrawHistory(notifyWithdrawHistoryResult);
                }
            }
        });
    }

    @Override
    public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult notifyEditMsgRequestResult) throws RemoteException {
        runOnMainThread(() -> {
            for (NoticeHandler workTalkHandler : WeaverIMClient.getNoticeHandlerList()) {
                workTalkHandler.onNotifyEditMsgRequest(notifyEditMsgRequestResult);
            }
        });
    }
}
