/*
 * One extra chat menu entry as the server sends it: an id, a display name, an icon string and a
 * linkUrl. The class only stores these values and checks none of them.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * One extra chat menu entry.
 */
public class GetShareMenuListData {
    private String id;
    private String name;
    private String icon;
    private String linkUrl;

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

}
