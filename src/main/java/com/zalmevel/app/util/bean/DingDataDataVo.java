/*
 * Carries one strong reminder as plain fields, with a getter and setter for each. It is
 * Serializable, so it can travel in an Intent or Bundle. A DingVo reply nests it as the latest
 * entry. Fields that were never set stay null, or 0 for the numbers.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

/**
 * One strong reminder ("ding"): who sent what, and the chat it belongs to (targetType "2" is a
 * group, then targetId is the group id).
 */
public class DingDataDataVo implements Serializable {
    private String id;
    private String content;
    private String senderId;
    private String senderName;
    /**
     * Stays 0 when the source gives no time.
     */
    private long createTime;
    /**
     * A string, so a group must be matched against "2" as text, not as a number.
     */
    private String targetType;
    /**
     * Read together with targetType: for a group it is the group id.
     */
    private String targetId;
    /**
     * Paired with targetId when the target is a group.
     */
    private String groupName;
    /**
     * A plain int that defaults to 0 when not set.
     */
    private int secretMode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSecretMode() {
        return secretMode;
    }

    public void setSecretMode(int secretMode) {
        this.secretMode = secretMode;
    }
}
