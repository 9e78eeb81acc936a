package com.zalmevel.app.imlib.model;

/**
 * Gson-mapped holder of a channel key and an app id, with getters and setters.
 */
public class AvCallKey2 {
    /**
     * When parsing, Gson fills this field from either a "channelKey" or a "key" JSON field. When
     * writing, Gson always uses "channelKey".
     */
    @com.google.gson.annotations.SerializedName(value = "channelKey", alternate = "key") // the engine's GetAppKey answer
    private String channelKey;
    private String appId;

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
