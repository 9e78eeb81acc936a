/*
 * Event payload for a message id, an integer type and emoji reply data; the constructor never sets
 * isSuccess, so it stays false until assigned.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.model.EmojiReplyData;

public class NotifyEmojiReplyMessage {
    public String messageId;
    public EmojiReplyData emojiReplyData;
    public int type;
    public boolean isSuccess;

    public NotifyEmojiReplyMessage(String messageId, int type, EmojiReplyData emojiReplyData) {
        this.messageId = messageId;
        this.type = type;
        this.emojiReplyData = emojiReplyData;
    }
}
