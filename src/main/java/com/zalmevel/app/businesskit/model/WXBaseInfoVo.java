package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * The WeChat app id that the server gives for WeChat sign-in.
 */
public class WXBaseInfoVo implements Serializable {
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
