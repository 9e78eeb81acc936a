/*
 * Holds open conversations in one static map keyed by ChatTarget; the map is replaced or merged as
 * lists arrive and is summed for an unread count. Writers lock the map, so a clear-and-refill runs
 * as one step against remove and clear. getConversation and getUnreadCountSum read without the
 * lock.
 */
package com.zalmevel.app.imlib.cache;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationCache {

  private static final ConcurrentHashMap<ChatTarget,ConversationItem> conversationMap = new ConcurrentHashMap<>(50);

  /**
   * With clear true, the map is emptied first. Items without a chatTarget are skipped, and a
   * repeated target keeps the last item.
   */
  public static void cacheConversation(Collection<ConversationItem> list, boolean clear){
    synchronized (conversationMap) {
      if (clear){
        conversationMap.clear();
      }
      for (ConversationItem conversation : list) {
        if (conversation.chatTarget != null){
          conversationMap.put(conversation.chatTarget,conversation);
        }
      }
    }
  }

  public static  void remove(ChatTarget chatTarget){
    synchronized (conversationMap) {
      conversationMap.remove(chatTarget);
    }
  }

  public static void clear(){
    synchronized (conversationMap) {
      conversationMap.clear();
    }
  }

  public static ConversationItem getConversation(ChatTarget chatTarget) {
    return conversationMap.get(chatTarget);
  }


  /**
   * 获取所有会话的未读总和 todo 区分私信，群聊
   */
  public static int getUnreadCountSum() {
    int sum = 0;
    for (ConversationItem item : conversationMap.values()) {
      // Counts only own-team conversations that are not muted (disturb false). Unread counts from
      // the other conversations are left out.
      if (item.chatTarget!= null && !item.chatTarget.isOtherTeam() && !item.disturb){
        sum += item.unreadCount;
      }
    }

    return sum;
  }
}
