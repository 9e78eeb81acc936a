/*
 * Event payload carrying a message id, an integer load status and a RepeatMsgResult, all three set
 * once by its only constructor and left public.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;

public class NotifyAddOneMessage {
    public String messageId;
    public int repeatMsgResultLoadedStatus;
    public RepeatMsgResult repeatMsgResult;

    public NotifyAddOneMessage(String messageId, int repeatMsgResultLoadedStatus, RepeatMsgResult repeatMsgResult) {
        this.messageId = messageId;
        this.repeatMsgResultLoadedStatus = repeatMsgResultLoadedStatus;
        this.repeatMsgResult = repeatMsgResult;
    }
}
