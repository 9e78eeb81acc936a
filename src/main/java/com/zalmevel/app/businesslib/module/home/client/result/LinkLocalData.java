package com.zalmevel.app.businesslib.module.home.client.result;

/**
 * Where a menu link is served offline: the offline app and the page in it.
 */
public class LinkLocalData {
    private String appId;
    private String path;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
