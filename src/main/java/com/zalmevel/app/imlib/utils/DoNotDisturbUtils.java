package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.cache.ConversationCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;

/** Do-not-disturb state of conversations. */
public final class DoNotDisturbUtils {
    private DoNotDisturbUtils() {
    }

    /** True when the conversation is set to do-not-disturb (its messages do not notify). */
    public static boolean getDoNotDisturbSetting(ChatTarget target) {
        if (target == null) {
            return false;
        }
        ConversationItem item = ConversationCache.getConversation(target);
        return item != null && item.disturb;
    }
}
