/*
 * Joins FragmentListener and ConversationListRender into one interface, so an implementer gets the
 * view-created hook, the render contract, and conversation-list callbacks for item clicks, top
 * changes and refresh.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imkit.provider.ConversationListRender;
import com.zalmevel.app.imlib.domain.ConversationItem;

public interface ConversationListBehaviorListener extends FragmentListener ,ConversationListRender {

    /**
     * 会话项点击事件
     * @return true被消费了  false 没被消费
     */
    boolean onConversationItemClick(View view ,ConversationItem conversationItem);

    /**
     * Gets the item whose top state changed, and returns nothing.
     */
    void onTopChanged(ConversationItem conversationItem);

    void onRefresh();
}
