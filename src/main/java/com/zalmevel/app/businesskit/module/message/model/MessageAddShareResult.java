/*
 * Immutable outcome of an add-share step for a list of UI messages: the messages, a success flag
 * and an accompanying message string.
 */
package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

public class MessageAddShareResult {
    public final List<UIMessage> messageList;
    public final boolean result;
    public final String message;


    public MessageAddShareResult(List<UIMessage> messageList, boolean result, String message) {
        this.messageList = messageList;
        this.result = result;
        this.message = message;
    }
}
