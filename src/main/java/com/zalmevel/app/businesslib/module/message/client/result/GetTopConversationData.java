/*
 * Holds a flat record of string fields for ids, names and links, and int fields for flags and
 * counts, each with a plain getter and setter. No field has an initializer, so a string stays null
 * and an int stays 0 until it is set or parsed. Only toString adds behaviour: it builds a one-line
 * summary for logs.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class GetTopConversationData {

    /**
     * No field has a name annotation, so a mapper that reads JSON by field name takes each key
     * from the field's exact spelling, such as showorder or isenable. Renaming a field would
     * change the key it reads.
     */
    private int showorder;
    private String groupId;
    private String id;
    private String name;
    /**
     * setTopConversation sends a parameter of the same name as 1 or 0. This int holds whatever
     * value the response gives, or 0 when the key is absent.
     */
    private int isenable;
    private String description;
    private String icon;
    private String linkUrl;
    /**
     * Both URL fields are stored as raw strings with no check, and each is null when its key is
     * missing.
     */
    private String countUrl;
    private int countCycle;
    private int top;
    private int remind;
    private int clear;
    /**
     * Each count-like int keeps the response value as given. No range is checked, so a negative or
     * missing value arrives unchanged, a missing one as 0.
     */
    private int unread;
    private int sunread;
    private int subscript;
    private int ssource;
    private int sshow;
    private int pageOpen;

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsenable() {
        return isenable;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCountUrl() {
        return countUrl;
    }

    public void setCountUrl(String countUrl) {
        this.countUrl = countUrl;
    }

    public int getCountCycle() {
        return countCycle;
    }

    public void setCountCycle(int countCycle) {
        this.countCycle = countCycle;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSunread() {
        return sunread;
    }

    public void setSunread(int sunread) {
        this.sunread = sunread;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public int getSsource() {
        return ssource;
    }

    public void setSsource(int ssource) {
        this.ssource = ssource;
    }

    public int getSshow() {
        return sshow;
    }

    public void setSshow(int sshow) {
        this.sshow = sshow;
    }

    public int getPageOpen() {
        return pageOpen;
    }

    public void setPageOpen(int pageOpen) {
        this.pageOpen = pageOpen;
    }

    /**
     * Lists every field except showorder and groupId, so those two never appear in log output.
     * Unset string fields print as the text null inside quotes, e.g. name='null', while unset ints
     * print 0.
     */
    @Override
    public String toString() {
        return "GetTopConversationData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isenable=" + isenable +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", countUrl='" + countUrl + '\'' +
                ", countCycle=" + countCycle +
                ", top=" + top +
                ", remind=" + remind +
                ", clear=" + clear +
                ", unread=" + unread +
                ", sunread=" + sunread +
                ", subscript=" + subscript +
                ", ssource=" + ssource +
                ", sshow=" + sshow +
                ", pageOpen=" + pageOpen +
                '}';
    }
}
