package com.zalmevel.app.businesslib.module.home.client.result;

/**
 * Where a top-bar button link is served offline: the offline app and the page in it.
 */
public class PageTopBarMenuLinkLocalConfigData {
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
