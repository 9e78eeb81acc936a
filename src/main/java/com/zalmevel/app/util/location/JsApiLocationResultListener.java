package com.zalmevel.app.util.location;

import org.json.JSONObject;

/**
 * Location result as JSON, for a web page's location request; googleKey is the page's Google Maps
 * key, when it gave one. Subclasses answer the page and call these first (they do nothing more).
 */
public abstract class JsApiLocationResultListener implements LocationResultListener {
    public String googleKey;

    @Override
    public void success(JSONObject content) {
    }

    @Override
    public void faile(JSONObject content) {
    }
}
