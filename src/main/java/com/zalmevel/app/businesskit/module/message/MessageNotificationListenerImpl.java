/*
 * Turns messages that reached the listener into Android notifications. Chat, system and
 * strong-remind callbacks each go through NotificationPermissionUtils.requestPermission with a
 * type code of 1, 2 or 10, and onGrandPermission dispatches on that code to the matching action.
 * Chat messages are filtered by the per-category switches from CommonRequestHelper and queued on
 * ConvenientReplyManager, either at once or after two seconds depending on showedChatTarget.
 * System messages and strong reminds are posted directly through MessageNotificationManager, and
 * strong reminds first resolve the sender and the users named in the reminder text, possibly
 * asynchronously. Notifications carry a PendingIntent for the intent from the loaded service,
 * tagged with an EMPTY_TYPE value.
 */
package com.zalmevel.app.businesskit.module.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.imlib.notification.MessageNotificationListener;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.sdk.param.PushItem;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.sdk.param.RemindPush;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.NotificationPermissionUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageNotificationListenerImpl implements MessageNotificationListener {

    /**
     * Target of the last chat notification handled; a new chat message for the same target is
     * queued at once instead of after the delay. It is overwritten on every chat notification that
     * reaches the end of the chat path, delayed or not.
     */
    private ChatTarget showedChatTarget;

    /**
     * Loaded once in the constructor; when it is null no intent is built and a null intent is
     * passed to Utils.getPendingIntent.
     */
    private IGetBusinessKitService service;

    private static class SingletonHolder {
        private static final MessageNotificationListenerImpl sInstance = new MessageNotificationListenerImpl();
    }

    private MessageNotificationListenerImpl() {
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    public static MessageNotificationListenerImpl getInstance() {
        return MessageNotificationListenerImpl.SingletonHolder.sInstance;
    }

    @Override
    public void onReceiveChatMessage(MessageNotificationContent notificationContent, ChatTarget target, UIMessage uiMessage) {
        requestNotificationPermission(notificationContent, target, uiMessage, null, 1);
    }

    @Override
    public void onReceiveSystemMessage(MessageNotificationContent notificationContent, UISysMessage uiSysMessage) {
        requestNotificationPermission(notificationContent, null, null, uiSysMessage, 2);
    }

    private void requestNotificationPermission(MessageNotificationContent notificationContent, ChatTarget target, UIMessage uiMessage, UISysMessage uiSysMessage, int type) {
        requestNotificationPermission(notificationContent, target, uiMessage, uiSysMessage, null, type);
    }

    /**
     * The action runs from the callback handed to requestPermission, so nothing is shown unless
     * that utility invokes it; every argument is captured for that later call.
     */
    private void requestNotificationPermission(MessageNotificationContent notificationContent, ChatTarget target, UIMessage uiMessage, UISysMessage uiSysMessage, NotifySendStrongRemindMsgResult result, int type) {
        NotificationPermissionUtils.requestPermission(() -> onGrandPermission(notificationContent, target, uiMessage, uiSysMessage, result, type));
    }

    /**
     * Type 1 is a chat message and 10 a strong remind; every other value, including the 2 from
     * onReceiveSystemMessage, takes the system-message path.
     */
    private void onGrandPermission(MessageNotificationContent notificationContent, ChatTarget target, UIMessage uiMessage, UISysMessage uiSysMessage, NotifySendStrongRemindMsgResult result, int type) {
        if( type == 1)
            onReceiveChatMessageAction(notificationContent, target, uiMessage);
        else if(type == 10)
            onReceiveStrongRemindAction(result);
        else {
            onReceiveSystemMessageAction(notificationContent, uiSysMessage);
        }
    }

    /**
     * The notification switches are logged in full before filtering. target must be non-null,
     * because its conversation type is read without a check.
     */
    private void onReceiveChatMessageAction(MessageNotificationContent notificationContent, ChatTarget target, UIMessage uiMessage) {
        Context context = WeaverIMClient.getContext();
        AppLog.i("onReceiveChatMessage", "单聊消息"+ (CommonRequestHelper.getHelper().isNotificationPrivateOpen()));
        AppLog.i("onReceiveChatMessage", "@我的消息"+ (CommonRequestHelper.getHelper().isNotificationCallMeOpen()));
        AppLog.i("onReceiveChatMessage", "@所有人的消息"+ (CommonRequestHelper.getHelper().isNotificationCallAllOpen()));
        AppLog.i("onReceiveChatMessage", "回复我的消息"+ (CommonRequestHelper.getHelper().isNotificationReplayOpen()));
        AppLog.i("onReceiveChatMessage", "系统推送消息"+ (CommonRequestHelper.getHelper().isNotificationSystemOpen()));
        AppLog.i("onReceiveChatMessage", "事项消息"+ (CommonRequestHelper.getHelper().isNotificationEntityOpen()));

        // Private, secret-private and helper conversations are dropped when the private-chat
        // switch is off; other conversation types pass this check.
        if (!CommonRequestHelper.getHelper().isNotificationPrivateOpen() && (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE || target.getConversationType() == ConversationType.HELPER)) {
            return;
        }
        // @的通知设置关闭时不通知
        if(uiMessage != null){
            // Returns on the first at-link that hits a disabled switch, so a message mentioning
            // both the user and everyone is dropped if either matching switch is off.
            if(uiMessage.atLinkList != null && uiMessage.atLinkList.size() > 0){
                for (int i = 0; i < uiMessage.atLinkList.size(); i++) {
                    AtLink atLink = uiMessage.atLinkList.get(i);
                    if(atLink != null && atLink.atTarget != null){
                        // 自己被@
                        if(atLink.atTarget.cid.equals(LoginClient.getLoginCid()) && atLink.atTarget.id.equals(LoginClient.getLoginUid()) && !CommonRequestHelper.getHelper().isNotificationCallMeOpen()){
                            return;
                        }
                        // @所有人
                        else if(atLink.atTarget.cid.equals("10000") && atLink.atTarget.id.equals("88") && !CommonRequestHelper.getHelper().isNotificationCallAllOpen()){
                            return;
                        }
                    }
                }
            }
            // 回复设置
            if(uiMessage.replyMessage != null && !CommonRequestHelper.getHelper().isNotificationReplayOpen()){
                return;
            }
            // 事项转发设置
            if(!TextUtils.isEmpty(uiMessage.entityModuleName) && !TextUtils.isEmpty(uiMessage.entityId) && !CommonRequestHelper.getHelper().isNotificationEntityOpen()){
                return;
            }
        }

        Intent intent = null;
        // The chat target travels in the bundle under EMPTY_CHAT_TARGET with EMPTY_TYPE 5; its
        // name is first replaced by the notification title, which the ylltest extra also carries.
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            if(notificationContent != null){
                target.setName(notificationContent.getTitle());
            }
            bundle.putParcelable("EMPTY_CHAT_TARGET", target);
            bundle.putInt("EMPTY_TYPE", 5);
            intent.putExtras(bundle);
            intent.putExtra("ylltest", target.getName());
        }
        // The request code ranges from 1 to Integer.MAX_VALUE, since nextInt gives 0 to MAX_VALUE
        // - 1 and adding 1 cannot overflow. Distinct request codes keep FLAG_UPDATE_CURRENT from
        // overwriting the extras of an earlier notification's PendingIntent, though random values
        // can collide.
        notificationContent.setPendingIntent(Utils.getPendingIntent(context, (new Random().nextInt(Integer.MAX_VALUE) + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // A generated avatar is used only when no icon URL is set and the sender has avatar info;
        // uiMessage.sender is read without a null check.
        AvatarInfo avatarInfo = uiMessage != null ? uiMessage.sender.getAvatarInfo() : null;
        if (TextUtils.isEmpty(notificationContent.getIcon()) && avatarInfo != null ) {
            notificationContent.setBitmap(WeaverIM.getPersonalAvatarGenerator().generate(avatarInfo.name,avatarInfo.color));
        }

        // 与上次显示的是同一对话就立即显示
        if(target != null && target.equals(showedChatTarget)){
            ConvenientReplyManager.getInstance().addNotification(notificationContent);
        }
        // 否则延时两秒显示
        else{
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            new Handler().postDelayed(() -> {
                ConvenientReplyManager.getInstance().addNotification(notificationContent);
            }, 2000);
        }
        // Updated right away rather than when the delayed post fires, so a second message for the
        // same target arriving within the two seconds is queued immediately.
        showedChatTarget = target;
    }

    /**
     * uiSysMessage is dereferenced for its group before anything else, so it must be non-null.
     * When the group metadata cannot be loaded the notification is dropped with an error log.
     */
    private void onReceiveSystemMessageAction(MessageNotificationContent notificationContent, UISysMessage uiSysMessage) {
        Context context = WeaverIMClient.getContext();
        long sysGroup = uiSysMessage.group;
        ChatTarget target = ChatTarget.getSystemTarget(sysGroup);
        UISysGroup uiSysGroup = WeaverIMClient.getInstance().loadSysGroupById(sysGroup);
        if (uiSysGroup == null) {
            AppLog.e("WeaverIMClient return null! group: " + sysGroup);
            return;
        }
        // The group name goes into the target before it is placed in the bundle. The system-push
        // switch that follows only applies to messages carrying entityInfo; others are shown
        // regardless of it.
        target.setName(uiSysGroup.name);

        // 系统推送设置
        if(uiSysMessage != null && uiSysMessage.entityInfo != null && !CommonRequestHelper.getHelper().isNotificationSystemOpen()){
            return;
        }
        Intent intent = null;
        // EMPTY_TYPE 2 marks a system target; the full message is added as well only for groups
        // that Utils.isSystemH5Message accepts.
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            bundle.putParcelable("EMPTY_CHAT_TARGET", target);
            bundle.putInt("EMPTY_TYPE", 2);
            if (Utils.isSystemH5Message(uiSysMessage.group)) {
                bundle.putParcelable("EMPTY_SYSTEM_MESSAGE", uiSysMessage);
            }
            intent.putExtras(bundle);
            intent.putExtra("ylltest", target.getName());
        }
        notificationContent.setPendingIntent(Utils.getPendingIntent(context, (new Random().nextInt(Integer.MAX_VALUE) + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // System notifications bypass ConvenientReplyManager and the two-second delay and are
        // posted at once.
        MessageNotificationManager.showNotification(context, notificationContent);
    }

    /**
     * Transport messages from another user go straight to CallHandler together with the sending
     * client id.
     */
    @Override
    public void onUserTransportReceived(User fromUser, String fromClientId) {
        CallHandler.handleCall(WeaverIMClient.getContext(), fromUser, fromClientId);
    }

    @Override
    public void onReceiveStrongRemind(NotifySendStrongRemindMsgResult result) {
        requestNotificationPermission(null, null, null, null, result, 10);
    }

    /**
     * Only op_type 0 with a non-empty msg produces a notification, and anything else is ignored.
     * The sender comes from AppCache when cached, otherwise from UserInfoRenderTask; a missing
     * user or a failed lookup still shows the notification, with a null userInfo.
     */
    private void onReceiveStrongRemindAction(NotifySendStrongRemindMsgResult result){
        if (result == null) {
            return;
        }

        if (result.op_type == 0) {
            User user = result.user;
            if (!TextUtils.isEmpty(result.msg)) {
                if (user == null) {
                    handReceiveStrongRemind(null, result);
                } else {
                    UserInfo userInfo = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
                    if (userInfo != null) {
                        handReceiveStrongRemind(userInfo, result);
                    } else {
                        // observeOn(Schedulers.io()) makes both callbacks, and so the parsing and
                        // user lookups that follow them, run on an io thread.
                        UserInfoRenderTask.getInstance().renderUserInfo(user)
                                .observeOn(Schedulers.io())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<UserInfo>() {
                                    @Override
                                    public void accept(@NonNull UserInfo userInfo) throws Exception {
                                        handReceiveStrongRemind(userInfo, result);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        handReceiveStrongRemind(null, result);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * msg is parsed again here from the raw string; a null parse result is handled by toPush.
     */
    private void handReceiveStrongRemind(UserInfo userInfo, NotifySendStrongRemindMsgResult result) {
        RemindDataValue value = RemindMsg.getRemindDataValueFromMsg(result.msg);
        toPush(value, userInfo);
    }

    /**
     * Users referenced in the title item t and description item d are fetched and written to
     * AppCache before the text is built. A failed lookup still shows the notification, and with no
     * referenced users it is shown without waiting.
     */
    private void toPush(RemindDataValue value, UserInfo userInfo) {
        if (value == null || value.push == null) {
            return;
        }

        RemindPush push = value.push;
        List<User> users = new ArrayList<>();
        addJvsUser(users, push.t);
        addJvsUser(users, push.d);
        if (users.size() > 0) {
            WeaverIMClient.getUserInfoProvider().getUserInfo(users)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<UserInfo>>() {
                        @Override
                        public void accept(@NonNull List<UserInfo> userInfos) throws Exception {
                            AppCache.cacheUserDetails(userInfos);
                            showNotification(value, userInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            showNotification(value,userInfo);
                        }
                    });

        } else {
            showNotification(value,userInfo);
        }
    }

    /**
     * Adds the name-data user and each uname-data user of the item, skipping null pieces;
     * duplicates are not removed, so a user named in both t and d appears twice in the list.
     */
    private void addJvsUser(List<User> users, PushItem pushItem) {
        if (pushItem != null && pushItem.jvs != null) {
            JvsUser jvsUser = pushItem.jvs.getNameData();
            List<JvsUser> unameData = pushItem.jvs.getUnameData();
            if (jvsUser != null) {
                users.add(new User(jvsUser.getC(), jvsUser.getU()));
            }
            if (unameData != null && unameData.size() > 0) {
                for (JvsUser user : unameData) {
                    users.add(new User(user.getC(), user.getU()));
                }
            }
        }
    }

    /**
     * value and value.push are non-null here because toPush returns early otherwise. The icon is
     * the avatar URL when present, else a bitmap generated from the avatar name and color; a null
     * userInfo falls back to the default avatar drawable, while a userInfo without avatar info
     * leaves the icon unset.
     */
    private void showNotification(RemindDataValue value, UserInfo userInfo) {

        RemindPush push = value.push;
        Context context = WeaverIMClient.getContext();
        String title = getFormatJvsStr(push.t);
        String content = getFormatJvsStr(push.d);

        Intent intent = null;
        MessageNotificationContent notificationContent = new MessageNotificationContent(null);
        notificationContent.setTitle(title);
        notificationContent.setContent(content);
        if(userInfo != null){
            AvatarInfo avatarInfo = userInfo.getAvatarInfo();
            if (avatarInfo != null) {
                if (avatarInfo.avatar != null) {
                    notificationContent.setIcon(avatarInfo.avatar.toString());
                } else {
                    notificationContent.setBitmap(WeaverIM.getPersonalAvatarGenerator().generate(avatarInfo.name,avatarInfo.color));
                }
            }
        }else{
            notificationContent.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.et_ic_default_avatar));
        }

        // EMPTY_TYPE 999 is sent without any chat target, unlike the chat and system paths.
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            bundle.putInt("EMPTY_TYPE", 999);
            intent.putExtras(bundle);
        }
        notificationContent.setPendingIntent(Utils.getPendingIntent(context, (new Random().nextInt(Integer.MAX_VALUE) + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        MessageNotificationManager.showNotification(context, notificationContent);
    }

    /**
     * A missing item yields an empty string, so a reminder lacking t or d gets an empty title or
     * content.
     */
    private String getFormatJvsStr(PushItem pushItem) {
        if (pushItem != null) {
            return IMUtils.formatJvsKvsStr(pushItem.id18n, pushItem.jvs, pushItem.kvs, pushItem.v);
        }
        return "";
    }
}
