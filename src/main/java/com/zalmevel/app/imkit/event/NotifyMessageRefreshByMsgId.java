/*
 * Event payload carrying only a message id, set by its constructor.
 */
package com.zalmevel.app.imkit.event;

public class NotifyMessageRefreshByMsgId {
    public String messageId;

    public NotifyMessageRefreshByMsgId(String messageId) {
        this.messageId = messageId;
    }
}
