/*
 * One entry of the session menu configuration, delivered in
 * GetSessionMenuConfigResultData.groupList and also used as a row of a multi-type list adapter
 * through MultiItemEntity. Group ids "-2" and "-1" become header rows and every other id becomes
 * an item row. isVisible applies local rules on top of the server list, asking
 * IGetBusinessKitService whether secret chat, group info and topics are turned on.
 */
package com.zalmevel.app.imkit.module.client.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.io.Serializable;

public class GetSessionMenuConfigData implements MultiItemEntity, Serializable {

    /**
     * Group ids are strings, and getItemType and isVisible compare groupId against them with
     * equals, so only an exact string match counts.
     */
    public static final String ID_UNREAD = "1";
    public static final String ID_SINGLE = "2";
    public static final String ID_GROUP = "3";
    public static final String ID_TOPIC_GROUP = "8";
    public static final String ID_SYSTEM_PUSH = "4";
    public static final String ID_AT_ME = "5";
    public static final String ID_DISPLAY = "-2";
    public static final String ID_NO_DISTURB = "6";
    public static final String ID_MORE = "-1";
    public static final String ID_SECRET_CHAT = "7";

    /**
     * View types returned by getItemType to the adapter.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private String groupId;
    private String groupName;
    private String iconUrl;
    private String iconName;
    private int enabled;

    public GetSessionMenuConfigData(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getItemType() {
        // For example, groupId "-1" gives TYPE_HEADER and "5" gives TYPE_ITEM; a null groupId also
        // gives TYPE_ITEM.
        if (ID_DISPLAY.equals(groupId) || ID_MORE.equals(groupId)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Secret chat ("7") shows only when the service is non-null and isOpenSecretChat is true.
     * Group ("3") and topic group ("8") are hidden when chat info is open but group info is
     * disabled. Otherwise "3" shows, while "8" also needs a non-null service reporting isHasTopic.
     * A null service therefore hides "7" and "8" but leaves "3" visible. Every other id shows, and
     * the enabled field is not consulted.
     */
    public boolean isVisible(IGetBusinessKitService iGetBusinessKitService) {
        //本地需要判断是否隐藏的id
        if (ID_SECRET_CHAT.equals(getGroupId())) {
            return iGetBusinessKitService != null
                    && iGetBusinessKitService.isOpenSecretChat();
        } else if (ID_GROUP.equals(getGroupId()) || ID_TOPIC_GROUP.equals(getGroupId())) {
            if ((iGetBusinessKitService != null
                    && iGetBusinessKitService.isChatInfoOpen()
                    && !iGetBusinessKitService.isGroupInfoEnable())) {
                return false;
            } else {
                if (ID_TOPIC_GROUP.equals(getGroupId())) {
                    return iGetBusinessKitService != null
                            && iGetBusinessKitService.isHasTopic();
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
