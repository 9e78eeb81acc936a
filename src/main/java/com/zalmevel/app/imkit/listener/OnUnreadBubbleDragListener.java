/*
 * Declares callbacks for dragging a conversation's unread badge.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.ConversationItem;

import q.rorbin.badgeview.Badge;

public interface OnUnreadBubbleDragListener {

    void onStartDrag(ConversationItem message, int position);

    void onCancelDrag(ConversationItem message, int position);

    /**
     * Gets the drop target view, the item, its position, the dragged Badge from the badgeview
     * library and the unread count.
     */
    void onComplete(View target, ConversationItem message, int position, Badge badge, int unreadCount);
}
