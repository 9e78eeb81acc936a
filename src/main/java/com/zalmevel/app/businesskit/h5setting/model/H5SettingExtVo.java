/*
 * Holds a module's web page addresses as a serializable bean: a host plus list, create and detail
 * paths. Each field is read and written through plain getters and setters, with no checks or
 * defaults.
 */
package com.zalmevel.app.businesskit.h5setting.model;

import java.io.Serializable;

/**
 * The web pages of a module that is served as H5: host and list, create, detail paths.
 */
public class H5SettingExtVo implements Serializable {
    /**
     * All four fields stay null until their setter runs, and nothing here joins the host to a
     * path.
     */
    private String host;
    private String listUrl;
    private String createUrl;
    private String detailUrl;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public String getCreateUrl() {
        return createUrl;
    }

    public void setCreateUrl(String createUrl) {
        this.createUrl = createUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
