/*
 * Holds eleven fields for one item as a plain mutable record, with one getter and one setter per
 * field and no logic, checks or copying.
 */
package com.zalmevel.app.businesskit.module.message.model;

public class TopConversationItemInfo {
    /**
     * Unset fields keep Java defaults: the ints read 0, the booleans false and the strings null.
     */
    private int showorder;
    private String group;
    /**
     * Stored as an int, so the largest value it can hold is 2147483647.
     */
    private int time;
    /**
     * The accessor names keep the underscore, so they are getTop_status and setTop_status rather
     * than camel case.
     */
    private int top_status;
    private int reminder;
    private String url;
    private String refreshUrl;
    /**
     * No range is checked, so zero or negative values are stored as given.
     */
    private int refreshInterval;
    private boolean enable;
    private boolean configurable;

    private int showType;

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
