/*
 * Holds at most one ChatMessageHistory in a process-wide singleton, so a value set in one place
 * can be read anywhere through getInstance. Setting a value replaces any previous one.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.sdk.param.ChatMessageHistory;

public class ChatMessageHistoryTempCache {
    private ChatMessageHistoryTempCache() {
    }

    public static ChatMessageHistoryTempCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ChatMessageHistoryTempCache INSTANCE = new ChatMessageHistoryTempCache();
    }

    /**
     * Null until set and again after clearChatMessageHistory, so callers of getChatMessageHistory
     * must handle null.
     */
    private ChatMessageHistory chatMessageHistory;

    public void setChatMessageHistory(ChatMessageHistory chatMessageHistory) {
        this.chatMessageHistory = chatMessageHistory;
    }

    public ChatMessageHistory getChatMessageHistory() {
        return chatMessageHistory;
    }

    public void clearChatMessageHistory() {
        this.chatMessageHistory = null;
    }
}
