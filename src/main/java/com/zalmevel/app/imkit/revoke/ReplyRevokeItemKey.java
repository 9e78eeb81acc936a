/*
 * Pairs a message id with its chat target; the private constructor leaves obtain as the only way
 * to build one, and both fields stay public and can be reassigned.
 */
package com.zalmevel.app.imkit.revoke;

import com.zalmevel.app.imlib.domain.ChatTarget;

public class ReplyRevokeItemKey {
    private ReplyRevokeItemKey() {}

    public String messageId;
    public ChatTarget chatTarget;

    public static ReplyRevokeItemKey obtain(String messageId, ChatTarget chatTarget) {
        ReplyRevokeItemKey key = new ReplyRevokeItemKey();
        key.messageId = messageId;
        key.chatTarget = chatTarget;
        return key;
    }
}
