/*
 * Decides whether incoming pushes and in-app notifications are suppressed: each intercept overload
 * returns true to block a notification and false to let it through. One shared instance comes from
 * getInstance. Its constructor subscribes to push-config and presence changes so that
 * pcOnlineIntercept tracks whether the logged-in user has a PC client online while appPushFlag is
 * non-zero, and initPushConfig fetches the starting config. Chat messages are blocked for the open
 * conversation set by setCurrentChatTarget, during configured quiet hours, while a matching
 * conversation screen is in front, for muted conversations unless the message mentions or reminds
 * the user, and while pcOnlineIntercept is set. System messages add foreground, mute and PC
 * checks, and strong reminds are blocked whenever the app is in the foreground.
 */
package com.zalmevel.app.businesskit.module.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ConversationCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageInterceptor;
import com.zalmevel.app.imlib.push.PushMessageInterceptor;
import com.zalmevel.app.imlib.push.model.PushMessage;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.utils.DoNotDisturbUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class IMInterceptor implements PushMessageInterceptor, MessageInterceptor {

    /**
     * Conversation the user currently has open; chat messages for it are never notified, and
     * filterForbid also compares against it. It stays null until setCurrentChatTarget is called.
     */
    private ChatTarget mChatTarget;
    /**
     * Push type last reported by the server; 0 disables PC-presence suppression and forces
     * pcOnlineIntercept back to false, and any other value enables it.
     */
    private int appPushFlag = 0;

    /**
     * When true, every notification that reaches the PC check is blocked. It is written by the
     * presence callbacks below and read by the chat and system intercept methods.
     */
    private boolean pcOnlineIntercept = false;

    private static class SingletonHolder {
        private static final IMInterceptor sInstance = new IMInterceptor();
    }

    private IMInterceptor() {
        // Registered when the singleton is first built, so config and presence pushes keep the two
        // flags current.
        WeaverIMClient.registerNoticeHandler(new NoticeHandler() {
            @Override
            public void onAppPushConfigChanged(int pushType) {
                appPushFlag = pushType;
                // A newly enabled push type re-queries presence, since a PC may already be online.
                if (appPushFlag != 0) {
                    getOnlineStatus();
                } else {
                    pcOnlineIntercept = false;
                }
            }

            @Override
            public void onStatusChanged(User user, UiDeviceInfo deviceInfo) {
                // Only status changes for the logged-in user's own PC devices count, and only
                // while appPushFlag is non-zero; any non-zero login status counts as online and 0
                // as offline, so a PC logging out clears the block.
                if (appPushFlag != 0 && user.isLoginUser() && deviceInfo.pcType()) {
                    pcOnlineIntercept = (deviceInfo.getLoginStatus() != 0);
                }
            }
        });
    }

    public static IMInterceptor getInstance() {
        return IMInterceptor.SingletonHolder.sInstance;
    }

    /**
     * Fetches the current push type once and applies the same rule as onAppPushConfigChanged;
     * errors are only printed, leaving appPushFlag at its previous value, 0 initially.
     */
    public void initPushConfig() {
        WeaverIMClient.getInstance().getAppPushConfig().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer pushType) throws Exception {
                appPushFlag = pushType;
                if (appPushFlag != 0) {
                    getOnlineStatus();
                } else {
                    pcOnlineIntercept = false;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Asks the server for the current user's device statuses. The callback rechecks appPushFlag
     * because it may have dropped to 0 while the request was in flight.
     */
    public void getOnlineStatus() {
        WeaverIMClient.getInstance().getUserStatus(
                Collections.singletonList(WeaverIMClient.getInstance().getCurrentUserInfo())
        ).subscribe(new Consumer<List<UiUserStatus>>() {
            @Override
            public void accept(List<UiUserStatus> list) throws Exception {
                if (appPushFlag == 0) {
                    pcOnlineIntercept = false;
                    return;
                }
                // Stops after the first status belonging to the logged-in user, and within it the
                // first online PC device sets the flag. This path only ever raises the flag; it is
                // lowered by a zero push type or by onStatusChanged.
                for (UiUserStatus status : list) {
                    if (status.getUser().isLoginUser()) {
                        for (UiDeviceInfo deviceInfo : status.getDeviceInfoList()) {
                            if (deviceInfo.pcOnline()) {
                                pcOnlineIntercept = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Returns true to drop a push. The null check runs first because the later handlers read the
     * message, and call messages and account-kick pushes are consumed here by starting their own
     * UI, so they are never shown as ordinary notifications.
     */
    @Override
    public boolean intercept(PushMessage message) {
        if (!validateMessage(message)) {
            return true;
        }
        if (handleAvCallMessage(message)) {
            return true;
        }
        if (handleKickAccount(message)) {
            return true;
        }
        // 这里可以对消息进行拦截之类的，按照业务逻辑组合判断。
        //免打扰
        if (!DoNotDisturbUtils.getDoNotDisturbSetting(message.getChatTarget())) {
            LogUtils.d("IM_SDK", "免打扰，推送消息被过滤！");
            return true;
        }
        return false;
    }

    private boolean validateMessage(PushMessage message) {
        if (message == null) {
            AppLog.e("推送消息为null！");
            return false;
        }
        return true;
    }

    private boolean handleAvCallMessage(PushMessage message) {
        // Types 16 and 18 go to CallHandler with the sender and the message content, or with null
        // content when the message body is missing.
        if (message.getImType() == 16 || message.getImType() == 18) {
            CallHandler.handleCall(WeaverIMClient.getContext(), message.getFrom_user(), message.getMsg() != null ? message.getMsg().getCnt() : null);
            return true;
        }
        return false;
    }

    private boolean handleKickAccount(PushMessage message) {
        // A non-empty kick title sends the user back to StartActivity; NEW_TASK is required when
        // starting from the application context, and CLEAR_TASK drops the existing back stack.
        if (!TextUtils.isEmpty(message.getKiskTitle())) {
            Intent i = new Intent(WeaverIMClient.getContext(), StartActivity.class);
            i.putExtra("isFromApp", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            WeaverIMClient.getContext().startActivity(i);
            return true;
        }
        return false;
    }

    private boolean foreground() {
        return AppActivityManager.getInstance().isForeground();
    }

    /**
     * Must follow the user as they open and leave conversations, since a stale value keeps
     * suppressing notifications for a conversation no longer on screen.
     */
    public void setCurrentChatTarget(ChatTarget target) {
        mChatTarget = target;
    }


    /**
     * Returns true to suppress a chat notification. Checks run in order and the first match wins;
     * a message that mentions or reminds the user escapes only the mute check, so quiet hours, the
     * on-screen check or the PC flag still block it.
     */
    @Override
    public boolean intercept(ChatTarget target, UIMessage message) {
        // 当前对话的消息不通知
        if (target !=null && target.equals(mChatTarget)) {
            return true;
        }
        if (isNotificationDisturb()) {
            return true;
        }
        if (filterForbid(target)) {
            return true;
        }
        // 对话免打扰 且 不是@自己的、提醒自己的消息，不通知
        if (dontDisturb(target)) {
            if (!(IMUtils.remindMe(message) || IMUtils.atMe(message))) {
                return true;
            }
        }
        if (pcOnlineIntercept) {
            return true;
        }
        return false;

    }

    /**
     * Returns true only while the app is in the foreground and the first visible fragment is
     * either the conversation list or the open conversation for this same target, and no
     * quick-reply dialog covers it (its manager queues the notification until the dialog closes).
     */
    private boolean filterForbid(ChatTarget target) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // 当前页面在会话列表  当前页面在对话内并且  消息是当前对话的
            Fragment visibleFragment = null;
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            // Only the first visible fragment in the manager's list is considered; a visible
            // fragment later in the list does not change the result.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    visibleFragment = fragment;
                    break;
                }
            }
            return AppActivityManager.getInstance().isForeground() && !ConvenientReplyManager.getInstance().isConvenientReplyVisible() &&
                    ((visibleFragment instanceof ConversationListFragment) || (visibleFragment instanceof ConversationContainerFragment && target != null && target.equals(mChatTarget)));
        }
        // A current activity that is not a FragmentActivity, including none at all, never
        // suppresses.
        return false;
    }


    /**
     * Quiet hours block first. Otherwise a system message passes only when the app is in the
     * background and its system group is not muted, and even then pcOnlineIntercept blocks it; for
     * example background, unmuted and no PC online returns false.
     */
    @Override
    public boolean intercept(UISysMessage sysMessage) {
        if (isNotificationDisturb()) {
            return true;
        }
        if (!foreground() && ! dontDisturb(ChatTarget.getSystemTarget(sysMessage.group))) {
            if (pcOnlineIntercept) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Strong reminds of type 22 skip the quiet-hours check; any other type, or a message whose
     * parsing throws (including a null parse result, whose field read throws), is blocked during
     * quiet hours. After that the result is just foreground(): blocked in the foreground, shown in
     * the background.
     */
    @Override
    public boolean intercept(NotifySendStrongRemindMsgResult result) {
        boolean nd;
        try {
            RemindDataValue value = RemindMsg.getRemindDataValueFromMsg(result.msg);
            nd = true;
            if (value.type == 22) {
                nd = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nd = true;
        }
        if (nd) {
            if (isNotificationDisturb()) {
                return true;
            }
        }

        return foreground();
    }

    /**
     * Reads the quiet-hours toggle and window from AppCacheUtils; an unstored window defaults to a
     * 23:00 start and 08:00 end, and with the toggle off, its default, nothing is blocked here.
     */
    private boolean isNotificationDisturb() {
        // 开启了免打扰，并且在免打扰的时间段，拦截
        if (AppCacheUtils.get("KEY_DISTURB_TOGGLE", false)) {
            return EtUtility.isTheCurrentTime(AppCacheUtils.get("KEY_DISTURB_START_HOUR", 23),AppCacheUtils.get("KEY_DISTURB_START_MINUTE", 0), AppCacheUtils.get("KEY_DISTURB_END_HOUR", 8),AppCacheUtils.get("KEY_DISTURB_END_MINUTE", 0));
        }
        return false;
    }

    /**
     * Returns true when the cached conversation is muted (disturb true). A conversation missing
     * from the cache is never treated as muted.
     */
    private boolean dontDisturb(ChatTarget target) {
        ConversationItem item = ConversationCache.getConversation(target);
        return item != null && item.disturb;
    }
}
