/*
 * Mutable pair of a chat target and a UI message. It is filled either through the two-argument
 * constructor or through the empty constructor followed by the setters.
 */
package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

public class ChatTargetAndUIMessage {

    private ChatTarget chatTarget;
    private UIMessage uiMessage;

    public ChatTargetAndUIMessage(ChatTarget chatTarget, UIMessage uiMessage) {
        this.chatTarget = chatTarget;
        this.uiMessage = uiMessage;
    }

    /**
     * Both fields stay null until their setters are called.
     */
    public ChatTargetAndUIMessage() {
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }

    public void setUiMessage(UIMessage uiMessage) {
        this.uiMessage = uiMessage;
    }
}
