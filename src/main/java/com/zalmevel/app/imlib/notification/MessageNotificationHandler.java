/*
 * Receives chat, system, transport and strong-remind events from WeaverIMClient and filters them.
 * Events that should notify go to one static MessageNotificationListener, together with a
 * MessageNotificationContent holding title, subtitle and icon. init registers the singleton with
 * the client, and the static interceptor can veto chat, system and strong-remind events before the
 * listener sees them. Titles and icons come from cached user or group data when present; otherwise
 * an asynchronous fetch fills the same content object and then calls the listener. System messages
 * are resolved on the client's executor.
 */
package com.zalmevel.app.imlib.notification;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MessageNotificationHandler extends NoticeHandler {
    public static final String TAG = "IM_NOTIFICATION";

    private MessageNotificationHandler() {
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance or init call, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final MessageNotificationHandler sInstance = new MessageNotificationHandler();
    }

    public static MessageNotificationHandler getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Static and null by default; a null interceptor lets every event through.
     */
    private static MessageInterceptor sInterceptor;

    /**
     * When null, events still pass every filter but nothing is delivered, so no notification
     * results.
     */
    private static MessageNotificationListener sListener;

    private Context mContext;

    /**
     * Must be called before events arrive, since registering with the client is what routes events
     * here. The context is stored on the singleton.
     */
    public static void init(Context context) {
        SingletonHolder.sInstance.mContext = context;
        WeaverIMClient.registerNoticeHandler(SingletonHolder.sInstance);
    }

    public static void setMessageInterceptor(MessageInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /**
     * Sets message notification listener.
     * @param listener  The listener.
     */
    public static void setMessageNotificationListener(MessageNotificationListener listener) {
        sListener = listener;
    }

    @Override
    public void onMessageReceived(UIMessage uiMessage, ChatTarget target) {

        // Messages from the logged-in user are dropped first, before the interceptor, so the
        // interceptor never sees them.
        LogUtils.d(TAG, "-----> onMessageReceived, process notification.") ;

        //只接收他人消息
        if (uiMessage.sender.isLoginUser()) {
            if (uiMessage.sender.isLoginUser()) {
                LogUtils.e(TAG, "my msg, no need show notification.");
            }
            return;
        }

        // The interceptor is consulted before the session-inner check, so it also sees session
        // inner notifications.
        if (sInterceptor != null && sInterceptor.intercept(target, uiMessage)) {
            LogUtils.e(TAG, "message intercepted.");
            return;
        }

        //不接收session消息（messageType 14）
        if (uiMessage.messageType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION) {
            LogUtils.d(TAG, "session inner msg, wont show notification");
            return;
        }

        MessageNotificationContent messageNotificationContent = new MessageNotificationContent(target);
        // The subtitle is set before the branches, so both the cached and the fetched paths
        // deliver it; only title and icon depend on the lookup.
        messageNotificationContent.setContent(IMUtils.getMessageNotificationSubTitle(uiMessage, target, true));

        //私聊
        if (target.getConversationType() == ConversationType.HELPER
            || target.getConversationType() == ConversationType.SECRET_PRIVATE
            || target.getConversationType() == ConversationType.PRIVATE) {
            // Helper, secret private and private conversations all title the notification with the
            // sender's name, looked up by cid and uid.
            UserInfo cachedUserInfo = AppCache.getCachedUserDetail(uiMessage.sender.getCid(), uiMessage.sender.getUid());
            if (cachedUserInfo != null) {
                AvatarInfo avatarInfo = cachedUserInfo.getAvatarInfo();
                // An empty string stands for no avatar, so the icon is never null on the cached
                // path.
                String icon = "";
                if (avatarInfo != null) {
                    icon = avatarInfo.avatar == null ? "" : avatarInfo.avatar.toString();
                }
                // The sender is updated in place, so the listener receives the resolved name and
                // avatar with the message.
                uiMessage.sender.setAvatarInfo(cachedUserInfo.getAvatarInfo());
                uiMessage.sender.setName(cachedUserInfo.getName());


                messageNotificationContent.setTitle(cachedUserInfo.getName());
                messageNotificationContent.setIcon(icon);

                if (sListener != null) {
                    sListener.onReceiveChatMessage(messageNotificationContent, target, uiMessage);
                }
            } else {
                // On a cache miss the user is fetched and cached. No schedulers are set, so the
                // listener runs on whatever thread the provider emits on. Errors are only printed,
                // so a failed lookup delivers nothing.
                WeaverIMClient.getUserInfoProvider().getUserInfo(uiMessage.sender)
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {

                            AppCache.cacheUserDetail(userInfo);
                            AvatarInfo avatarInfo = userInfo.getAvatarInfo();
                            uiMessage.sender.setName(userInfo.getName());
                            uiMessage.sender.setAvatarInfo(avatarInfo);

                            messageNotificationContent.setTitle(userInfo.getName());
                            // Unlike the cached path, a missing avatar leaves the icon unset
                            // rather than empty.
                            if (avatarInfo != null && avatarInfo.avatar != null) {
                                messageNotificationContent.setIcon(avatarInfo.avatar.toString());
                            }
                            if (sListener != null) {
                                sListener.onReceiveChatMessage(messageNotificationContent, target, uiMessage);
                            }

                        }
                    }, Throwable::printStackTrace);
            }
            // Returning here keeps private conversations out of the group branch. Types that are
            // neither a private kind nor GROUP fall past both branches, so their content is built
            // but never delivered.
            return;
        }

        //群聊
        if (target.getConversationType() == ConversationType.GROUP) {
            // Group notifications take the group's name and avatar, with an empty string when
            // there is no avatar.
            GroupInfo groupInfo = AppCache.getCachedGroup(target.getGroupId());
            if (groupInfo != null) {
                messageNotificationContent.setTitle(groupInfo.groupName);
                messageNotificationContent.setIcon(groupInfo.avatar != null ? groupInfo.avatar.toString() : "");
                if (sListener != null) {
                    sListener.onReceiveChatMessage(messageNotificationContent, target, uiMessage);
                }
            } else {
                // A cache miss fetches the group on the io scheduler and delivers on the main
                // thread. The fetched group is not written to the cache here, and errors are only
                // printed.
                WeaverIMClient.getInstance().getGroupInfo(target.getGroupId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            String icon = "";
                            if (groupInfo.avatar != null) {
                                icon = groupInfo.avatar.toString();
                            }
                            messageNotificationContent.setTitle(groupInfo.groupName);
                            messageNotificationContent.setIcon(icon);
                            if (sListener != null) {
                                sListener.onReceiveChatMessage(messageNotificationContent, target, uiMessage);
                            }
                        }
                    }, Throwable::printStackTrace);
            }

        }

    }

    @Override
    public void onSysMsgReceived(UISysMessage uiSysMessage) {
        LogUtils.d(TAG, "-----> onSysMsgReceived, process notification.") ;
        // A system message with no sender, or one from the logged-in user, is ignored before the
        // interceptor runs.
        if (uiSysMessage.sender == null || uiSysMessage.sender.isLoginUser()) {
            //如果sender为空或者是自己
            LogUtils.d(TAG, "-----> message sender is null or me.") ;
            return;
        }

        if (sInterceptor != null && sInterceptor.intercept(uiSysMessage)) {
            return;
        }

        // Copied to a final local for the Runnable; the group lookup runs on the client's
        // executor, off the calling thread.
        final long group = uiSysMessage.group;
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override public void run() {
                UISysGroup loadSysGroupById = WeaverIMClient.getInstance().loadSysGroupById(group);
                // An unknown group id stops processing, so no notification is delivered for it.
                if (loadSysGroupById == null) {
                    LogUtils.e(TAG,"WeaverIMClient return null! group: " +group);
                    return;
                }
                resolveSysMessage(loadSysGroupById, uiSysMessage);
            }
        });
    }

    private void resolveSysMessage(UISysGroup group, UISysMessage uiSysMessage) {
        // The chat target is the system target for the message's group id.
        ChatTarget target = ChatTarget.getSystemTarget(uiSysMessage.group);
        MessageNotificationContent content = new MessageNotificationContent(target);
        // The title and the subtitle are both HTML-unescaped before display.
        content.setTitle(StringUtil.unescapeHtml4(group.name));
        content.setContent(StringUtil.unescapeHtml4(IMUtils.getConversationSubTitle(uiSysMessage)));
        // The icon is the original-size image URL for a non-empty avatar, and null otherwise,
        // unlike the empty string used for chat messages.
        content.setIcon(!TextUtils.isEmpty(group.avatar) ? WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(group.avatar) : null);
        if (sListener != null) {
            sListener.onReceiveSystemMessage(content, uiSysMessage);
        }
    }

    @Override
    public void onUserTransportReceived(User sender, String payload) {
        // User transports skip the interceptor and go straight to the listener; group transports
        // are ignored.
        if (sListener != null) {
            sListener.onUserTransportReceived(sender, payload);
        }
    }

    @Override public void onGroupTransportReceived(User sender, long group, String payload) {
    }

    @Override public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
        // The parent handler runs first, whether or not the interceptor then blocks the listener
        // call.
        super.onNotifySendStrongRemindMsg(result);

        if (sInterceptor != null) {
            boolean b = sInterceptor.intercept(result);
            if (b) {
                return;
            }
        }

        if (sListener != null) {
            sListener.onReceiveStrongRemind(result);
        }
    }

}
