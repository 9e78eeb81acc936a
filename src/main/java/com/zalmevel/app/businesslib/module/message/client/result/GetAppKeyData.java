/*
 * Plain holder for two strings, appId and channelKey, each with a getter and a setter and null
 * until set.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class GetAppKeyData {
    private String appId;
    private String channelKey;

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
