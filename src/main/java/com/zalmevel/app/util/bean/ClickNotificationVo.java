package com.zalmevel.app.util.bean;

import java.io.Serializable;

/**
 * A tapped push notification, handed to the web page that listens for it.
 */
public class ClickNotificationVo implements Serializable {
    private String badge;
    private String body;
    private String title;
    private String subTitle;
    private String userInfo;
    /** "remote" for a push from the server, "local" for a notification of the app. */
    private String pushType;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
