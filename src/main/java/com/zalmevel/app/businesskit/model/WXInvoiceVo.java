/*
 * Serializable holder for invoice-selection signing data that keeps the whole answer as a JSON
 * string for serialization and rebuilds a JSONObject from that string on first read.
 */
package com.zalmevel.app.businesskit.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signing data for WeChat invoice selection (getWXInvoiceApi); the whole answer is kept as
 * JSON to go back to the page.
 */
public class WXInvoiceVo implements Serializable {
    private String appId;
    private long timestamp;
    private String nonceStr;
    private String signature;
    /**
     * Transient because JSONObject is not Serializable; after deserialization it is null, and
     * getJsonObject rebuilds it from json.
     */
    private transient JSONObject jsonObject;
    private String json;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getNonceStr() { return nonceStr; }
    public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }

    public JSONObject getJsonObject() {
        if (jsonObject == null && json != null) {
            try {
                // A parse failure is swallowed and leaves the cache null, so the method returns
                // null and tries to parse again on the next call.
                jsonObject = new JSONObject(json);
            } catch (Exception ignored) {
            }
        }
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        this.json = jsonObject == null ? null : jsonObject.toString();
    }
}
