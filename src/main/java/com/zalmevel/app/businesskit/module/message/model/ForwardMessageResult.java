/*
 * Immutable result of forwarding messages, built only through three factories that each fix one
 * status. Success carries the original messages, the new messages and the targets. Both failure
 * kinds carry only the originals and leave newMessageList and chatTargetList null, so callers
 * should check isSuccess before reading those.
 */
package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.Collection;
import java.util.List;

public class ForwardMessageResult {

    public static final int SUCCESS = 3;

    public static final int ADD_SHARE_FAILED = 1;

    public static final int SEND_FAILED = 2;

    private final int status;

    private final String message;

    public final Collection<UIMessage> messageList;

    public final Collection<UIMessage> newMessageList;

    public final List<ChatTarget> chatTargetList;

    /**
     * Private, so every instance comes from a factory with a consistent pairing of status and
     * fields.
     */
    private ForwardMessageResult(int status, Collection<UIMessage> messageList, Collection<UIMessage> newMessageList, List<ChatTarget> chatTargetList, String message) {
        this.status = status;
        this.messageList = messageList;
        this.newMessageList = newMessageList;
        this.chatTargetList = chatTargetList;
        this.message = message;
    }

    /**
     * Only this factory carries a caller-supplied message; forwardFailed and success set it to an
     * empty string.
     */
    public static ForwardMessageResult addShareFailed(Collection<UIMessage> messageList, String message) {
        return new ForwardMessageResult(ADD_SHARE_FAILED, messageList, null, null, message);
    }

    public static ForwardMessageResult forwardFailed(Collection<UIMessage> messageList) {
        return new ForwardMessageResult(SEND_FAILED, messageList, null, null, "");
    }

    public static ForwardMessageResult success(Collection<UIMessage> messageList, Collection<UIMessage> newMessageList, List<ChatTarget> chatTargetList) {
        return new ForwardMessageResult(SUCCESS, messageList, newMessageList, chatTargetList, "");
    }

    /**
     * Exactly one of the three status checks is true for any instance, since each factory sets a
     * single status.
     */
    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isAddShareFailed() {
        return status == ADD_SHARE_FAILED;
    }

    public boolean isSendFailed() {
        return status == SEND_FAILED;
    }

    public String getMessage() {
        return message;
    }
}
