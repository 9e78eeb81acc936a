package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;

import java.util.List;

/**
 * The open chat and the message a page was started from, cached for the JS API (getMsgInfo,
 * sendMessage...): target type ("1" person, "2" group, "9" external), ids, name, the user's role
 * in the group, the message id, its selected text and mentioned user ids.
 */
public class GetMsgInfoVo {

    private ChatTarget chatTarget;
    private String targetType;
    private String cid;
    private String uid;
    private String groupId;
    private String targetName;
    private int roleType;
    private String msgId;
    private String selectedTxt;
    private List<String> atUids;

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSelectedTxt() {
        return selectedTxt;
    }

    public void setSelectedTxt(String selectedTxt) {
        this.selectedTxt = selectedTxt;
    }

    public List<String> getAtUids() {
        return atUids;
    }

    public void setAtUids(List<String> atUids) {
        this.atUids = atUids;
    }
}
