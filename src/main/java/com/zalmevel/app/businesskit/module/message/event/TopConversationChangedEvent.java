/*
 * Immutable event pairing a conversation with a boolean flag; both fields are final and set only
 * in the constructor.
 */
package com.zalmevel.app.businesskit.module.message.event;

import com.zalmevel.app.imlib.domain.ConversationItem;

public class TopConversationChangedEvent {
    public final ConversationItem item;
    public final boolean enabled;

    public TopConversationChangedEvent(ConversationItem item, boolean enabled) {
        this.item = item;
        this.enabled = enabled;
    }
}
