/*
 * Carries a type code, a URL, a chat target, a message, remind data and several id strings
 * (currentUid, currentCid, menuId) as one serializable object. Every member is a plain accessor
 * with no validation, so object fields stay null and type stays 0 until they are set.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;

import java.io.Serializable;

public class EmptyParam implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 7344042233974201398L;

    /**
     * No meaning is attached to its values here; it defaults to 0 when never set.
     */
    private int type;
    private String url;
    private ChatTarget chatTarget;
    private String currentUid;
    private String currentCid;
    private String menuId; // 应用菜单id
    private Message message;
    private RemindDataValue remindDataValue;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public String getCurrentCid() {
        return currentCid;
    }

    public void setCurrentCid(String currentCid) {
        this.currentCid = currentCid;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public RemindDataValue getRemindDataValue() {
        return remindDataValue;
    }

    public void setRemindDataValue(RemindDataValue remindDataValue) {
        this.remindDataValue = remindDataValue;
    }
}
