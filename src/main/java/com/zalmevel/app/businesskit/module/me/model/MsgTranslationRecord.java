/*
 * Holds a message's translated text together with the message, user and group ids it belongs to,
 * each with a getter and setter.
 */
package com.zalmevel.app.businesskit.module.me.model;

import android.text.TextUtils;

public class MsgTranslationRecord {
    private String msgId;

    private String translation_str;

    private String uid;

    private String groupId;

    public MsgTranslationRecord() {
        super();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTranslation_str() {
        return translation_str;
    }

    public void setTranslation_str(String translation_str) {
        this.translation_str = translation_str;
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

    @Override
    public int hashCode() {
        return (msgId + msgId + groupId).hashCode();
    }

    /**
     * Two records are equal when msgId, uid and groupId all match; TextUtils.equals treats two
     * nulls as equal, and translation_str is left out, so the same message with a different
     * translation still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgTranslationRecord)) {
            return false;
        }
        MsgTranslationRecord record = (MsgTranslationRecord) o;
        return (TextUtils.equals(msgId, record.msgId)) && TextUtils.equals(uid, record.uid) && TextUtils.equals(groupId, record.groupId);
    }

    @Override
    public String toString() {
        return "MsgTranslationRecord{" +
                "msgId='" + msgId + '\'' +
                ", translation_str='" + translation_str + '\'' +
                ", uid='" + uid + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
