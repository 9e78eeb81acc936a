/*
 * Buffers incoming message notifications in a queue of at most five and shows them one at a time,
 * two seconds apart, while the convenient reply window is hidden. addNotification folds a
 * notification into an already queued one for the same chat target, or drops the oldest entry to
 * make room. It starts the display cycle when the queue holds exactly one item.
 * checkOrShowNotification waits 500 ms and then starts an Rx interval that polls the queue on the
 * main thread and disposes itself once the queue is empty. Callers keep the visibility flag and
 * current chat target up to date through the setters so that notifications for the open
 * conversation are suppressed.
 */
package com.zalmevel.app.businesskit.convenientReply.manager;

import android.os.Handler;

import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class ConvenientReplyManager {
    //定时任务  显示一系列 的 消息通知。
    private Disposable disposable;
    //吐司队列的最大值
    private static final int QUEUE_SIZE = 5;

    /**
     * Shared between callers of addNotification and the interval ticks; adds and polls synchronize
     * on this instance, while peeks and the emptiness checks in the delayed callback do not.
     */
    private final Queue<MessageNotificationContent> notificationList = new LinkedList<>();
    private boolean isConvenientReplyVisible = false;
    private ChatTarget currentChatTarget;
    private ConversationDialogFragment conversationDialogFragment;

    private ConvenientReplyManager() {
    }

    public static ConvenientReplyManager getInstance() {
        return ConvenientReplyManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ConvenientReplyManager INSTANCE =
            new ConvenientReplyManager();
    }

    public synchronized void addNotification(MessageNotificationContent notification) {
        if (notification == null) {
            return;
        }

        //会话窗口 是开启的。 而且是同一个 chatTarget 不重复显示
        if (isConvenientReplyVisible && currentChatTarget != null && currentChatTarget.equals(notification.getChatTarget())) {
            return;
        }

        // The check also merges as a side effect. With five distinct targets queued, a sixth new
        // target evicts the head, so the size stays at five.
        if (!existSameChatTarget(notification)) {     //如果已经存在 替换掉
            if (notificationList.size() >= QUEUE_SIZE) {
                notificationList.poll();
            }
            notificationList.offer(notification);
        }

        // One item means the queue was empty or holds only the merged entry; later additions are
        // picked up by the running interval, and a second start is blocked by the disposable
        // check.
        if (notificationList.size() == 1) {
            checkOrShowNotification();
        }
    }

    /**
     * Scans in queue order and stops at the first entry whose chat target equals the new one, so
     * at most one entry is updated.
     */
    private boolean existSameChatTarget(MessageNotificationContent notification) {
        if (notification == null) {
            return false;
        }
        MessageNotificationContent tempMessage = null;
        //如果是同一个会话。那么 就替换掉原来的 notification
        boolean flag = false;
        for (MessageNotificationContent message : notificationList) {
            if (message != null && message.getChatTarget() != null && message.getChatTarget().equals(notification.getChatTarget())) {
                tempMessage = message;
                flag = true;
                break;
            }
        }
        if (flag) {
            // The count grows by one per merge, so a target queued once and then merged twice
            // reaches 3, and only the latest content is kept.
            tempMessage.setCount(tempMessage.getCount() + 1);
            tempMessage.setContent(notification.getContent());
        }

        return flag;
    }

    public synchronized MessageNotificationContent getNotification() {
        return notificationList.poll();
    }

    public MessageNotificationContent getNotificationPurely() {
        return notificationList.peek();
    }

    //停留500ms 再检测一次  是否为 最小化弹窗的状态
    public void checkOrShowNotification() {
        // A Handler built with no arguments uses the calling thread's Looper, so this must run on
        // a thread that has one.
        new Handler().postDelayed(() -> {
            if (notificationList.isEmpty()) {
                return;
            }
            //如果窗口已经展示  那么不做任何操作
            if (isConvenientReplyVisible) {
                return;
            } else {
                intervalShowNotification();
            }
        }, 500);
    }

    private void intervalShowNotification() {
        if (notificationList.isEmpty()) {
            return;
        }
        // A live subscription is already draining the queue, so a second interval would show items
        // twice as fast.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        // The first tick fires immediately and later ticks fire every 2000 ms; observeOn moves the
        // display work to the main thread.
        Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<Long>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so the tick handler can stop the interval and intervalShowNotification
                    // can tell whether one is running.
                    disposable = d;
                }

                @Override
                public void onSuccess(Long aLong) {
                    MessageNotificationContent notify = getNotification();
                    if (notify != null) {
                        // The count prefix is written into the polled object itself, which is no
                        // longer queued and cannot be merged again.
                        if (notify.getCount() > 1) {
                            notify.setContent(LanguageUtil.getTextFromIdFormat(AppActivityManager.getInstance().getCurrentActivity(), "155205", "[%d条]", notify.getCount()) + notify.getContent());
                        }
                        MessageNotificationManager.showNotification(WeaverIMClient.getContext(), notify);
                    }

                    // Stops once the queue is empty, e.g. 3 queued items show at
                    // 0, 2 and 4 seconds.
                    synchronized (ConvenientReplyManager.this) {
                        if (notificationList.isEmpty()) {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    }
                }

                @Override
                public void onFail(Throwable t) {
                }
            });
    }

    //便捷回复 聊天窗口的开启 关闭状态  --- 用来判断 消息通知 吐司展示的。
    public void setConvenientReplyVisible(boolean visible) {
        // Read by addNotification and by the delayed check; it is not synchronized.
        isConvenientReplyVisible = visible;
    }

    //当前展示的chatTarget  用来防止一个窗口 展示出2个相同的chatTarget的。
    public void setConvenientReplyChatTarget(ChatTarget chatTarget) {
        this.currentChatTarget = chatTarget;
    }

    public boolean isConvenientReplyVisible() {
        return isConvenientReplyVisible;
    }

    public void setConversationDialogFragment(ConversationDialogFragment conversationDialogFragment) {
        this.conversationDialogFragment = conversationDialogFragment;
    }

    public ConversationDialogFragment getConversationDialogFragment() {
        return conversationDialogFragment;
    }

    public void clearConversationDialogFragment() {
        this.conversationDialogFragment = null;
    }
}
