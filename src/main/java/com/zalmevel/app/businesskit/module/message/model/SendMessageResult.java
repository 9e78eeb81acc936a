/*
 * Immutable result of sending one MsgObject, built only through three factories. Success stores
 * the sent UI message and its chat target. Both failure kinds keep only the MsgObject and leave
 * message and chatTarget null. The status codes have the same values as those in
 * ForwardMessageResult.
 */
package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;

public class SendMessageResult {

    public static final int SUCCESS = 3;

    public static final int ADD_SHARE_FAILED = 1;

    public static final int SEND_FAILED = 2;

    private final int status;

    public final MsgObject msgObject;

    public final ChatTarget chatTarget;

    public final UIMessage message;

    /**
     * Private, so status and the nullable fields always match one of the factories.
     */
    private SendMessageResult(MsgObject msgObject, int status, UIMessage message, ChatTarget chatTarget) {
        this.msgObject = msgObject;
        this.status = status;
        this.message = message;
        this.chatTarget = chatTarget;
    }

    /**
     * The two failure factories differ only in the status code they store.
     */
    public static SendMessageResult addShareFailed(MsgObject msgObject) {
        return new SendMessageResult(msgObject, ADD_SHARE_FAILED, null, null);
    }

    public static SendMessageResult sendFailed(MsgObject msgObject) {
        return new SendMessageResult(msgObject, SEND_FAILED, null, null);
    }

    public static SendMessageResult success(MsgObject msgObject, UIMessage message, ChatTarget chatTarget) {
        return new SendMessageResult(msgObject, SUCCESS, message, chatTarget);
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isAddShareFailed() {
        return status == ADD_SHARE_FAILED;
    }

    public boolean isSendFailed() {
        return status == SEND_FAILED;
    }

    /**
     * Returns null unless the result came from success.
     */
    public ChatTarget getChatTarget() {
        return chatTarget;
    }
}
