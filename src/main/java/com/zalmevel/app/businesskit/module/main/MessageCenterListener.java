/*
 * Sits between the conversation list fragment and the rest of the app. It keeps its own list of
 * pinned conversations, which getTopConversationList fills from MessageManager, and which
 * onTopConversationChanged edits one item at a time. After every change, and on resume,
 * postUnreadCount sums the list's unread counts and posts the sum on EventBus. A tapped
 * conversation is handed to AppLandModeManager, and a pin toggle from the list is re-posted as a
 * TopConversationChangedEvent.
 */
package com.zalmevel.app.businesskit.module.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.event.TopConversationUnreadCountChangedEvent;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.log.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Host side of the message tab: opens a tapped conversation (in an Activity or in the right pane),
 * keeps the list of pinned (top) conversations from the server and tells the main screen their
 * unread sum.
 */
public class MessageCenterListener implements ConversationListBehaviorListener {

    private static final String TAG = "MessageCenterListener";

    private final Activity activity;
    private final ConversationListFragment conversationListFragment;
    /**
     * Shared by the loader, the pin or unpin update and the unread sum. getTopConversations hands
     * out this live list itself, so callers see later changes.
     */
    private final List<ConversationItem> topConversationList = new ArrayList<>();

    public MessageCenterListener(Activity activity, ConversationListFragment conversationListFragment) {
        this.activity = activity;
        this.conversationListFragment = conversationListFragment;
    }

    /** Loads the pinned conversations once the message tab is set up. */
    public void setupTopConversation() {
        getTopConversationList();
    }

    @SuppressLint("CheckResult")
    public void getTopConversationList() {
        // The returned subscription is not kept, which is why CheckResult is suppressed here. If
        // the call errors, only a log line is written, and the previous list and sum stay as they
        // were.
        MessageManager.getInstance().getTopConversationWithCache(false)
                .subscribe(info -> {
                    // The list is rebuilt wholesale, so a null result or a null itemList leaves it
                    // empty, and the posted sum then drops to 0.
                    topConversationList.clear();
                    if (info != null && info.itemList != null) {
                        topConversationList.addAll(info.itemList);
                    }
                    postUnreadCount();
                }, e -> AppLog.e(TAG, "getTopConversationList: " + e.getMessage()));
    }

    public List<ConversationItem> getTopConversations() {
        return topConversationList;
    }

    /** A conversation was pinned or unpinned in the settings. */
    public void onTopConversationChanged(ConversationItem item, boolean enabled) {
        if (item == null) {
            return;
        }
        // Walks backwards so that removing index i does not shift an element into a slot the loop
        // has yet to check. Every entry with the same id goes, duplicates included. Re-adding
        // happens at the end, so pinning a conversation that is already listed moves it to the
        // last place.
        for (int i = topConversationList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(topConversationList.get(i).id, item.id)) {
                topConversationList.remove(i);
            }
        }
        if (enabled) {
            topConversationList.add(item);
        }
        postUnreadCount();
    }

    public void onResume() {
        postUnreadCount();
    }

    private void postUnreadCount() {
        // Only conversations whose disturb flag is false count. For example, unread counts of 3
        // (disturb false) and 5 (disturb true) give a sum of 3. A sum of 0 is posted too, so
        // listeners also hear when the count falls back to zero.
        int sum = 0;
        for (ConversationItem item : topConversationList) {
            if (!item.disturb) {
                sum += item.unreadCount;
            }
        }
        EventBus.getDefault().post(new TopConversationUnreadCountChangedEvent(sum));
    }

    @Override
    public boolean onConversationItemClick(View view, ConversationItem conversationItem) {
        // Returns false without opening anything when there is no activity, no item or no chat
        // target.
        if (activity == null || conversationItem == null || conversationItem.chatTarget == null) {
            return false;
        }
        AppLandModeManager.getInstance().startConversation(activity, conversationItem, null);
        return true;
    }

    @Override
    public void onTopChanged(ConversationItem conversationItem) {
        if (conversationItem != null) {
            // top == 1 becomes the enabled flag of the event; any other value of top is posted as
            // unpinned.
            EventBus.getDefault().post(new TopConversationChangedEvent(conversationItem, conversationItem.top == 1));
        }
    }

    @Override
    public void onRefresh() {
        // A pull to refresh also reloads the pinned list, and through it the posted sum.
        getTopConversationList();
    }

    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public boolean preRender(BaseViewHolder helper, ConversationItem item) {
        return true;
    }

    @Override
    public void afterRender(BaseViewHolder helper, ConversationItem item) {
    }
}
