/*
 * Carries the open type, the conversation type and name, the chat target and a message, and turns
 * them into one JSON string. Nested objects are written only for a non-null chat target or
 * message, and the sender fields only when the message has a sender. Any JSONException is printed,
 * and the JSON built up to that point is still returned.
 */
package com.zalmevel.app.businesskit.interaction.domain;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the collaboration module gets when a message is turned into an arrangement or a memo: how
 * to open, the chat and the message, as JSON.
 */
public class WrapCooperateOpen {
    /**
     * Written to JSON as is; the values it can take are set by callers.
     */
    private String openType;
    private UIMessage message;
    private ChatTarget chatTarget;
    private String conversationType;
    private String chatTargetName;

    public String getOpenType() { return openType; }
    public void setOpenType(String openType) { this.openType = openType; }
    public UIMessage getMessage() { return message; }
    public void setMessage(UIMessage message) { this.message = message; }
    public ChatTarget getChatTarget() { return chatTarget; }
    public void setChatTarget(ChatTarget chatTarget) { this.chatTarget = chatTarget; }
    public String getConversationType() { return conversationType; }
    public void setConversationType(String conversationType) { this.conversationType = conversationType; }
    public String getChatTargetName() { return chatTargetName; }
    public void setChatTargetName(String chatTargetName) { this.chatTargetName = chatTargetName; }

    /**
     * Builds a new JSONObject on every call, so changes made through the setters show up in the
     * next call.
     */
    public String generateJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put removes the key for a null value, so unset string fields
            // are left out rather than written as null.
            json.put("openType", openType);
            json.put("conversationType", conversationType);
            json.put("chatTargetName", chatTargetName);
            if (chatTarget != null) {
                JSONObject target = new JSONObject();
                // The target's id fields and name are copied one by one, and the same null rule
                // applies to each of them.
                target.put("id", chatTarget.getId());
                target.put("cid", chatTarget.getCid());
                target.put("uid", chatTarget.getUid());
                target.put("groupId", chatTarget.getGroupId());
                target.put("name", chatTarget.getName());
                json.put("chatTarget", target);
            }
            if (message != null) {
                JSONObject msg = new JSONObject();
                // The message is read through its public fields. The time is written with whatever
                // type that field has.
                msg.put("id", message.id);
                msg.put("messageType", message.messageType);
                msg.put("content", message.content);
                msg.put("time", message.time);
                // Without a sender, the senderId and senderName keys are left out.
                if (message.sender != null) {
                    msg.put("senderId", message.sender.getUid());
                    msg.put("senderName", message.sender.getName());
                }
                json.put("message", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
