package com.zalmevel.app.util.location;

/**
 * Location result as JSON, for a web page's location request; googleKey is the page's Google Maps
 * key, when it gave one.
 */
public abstract class JsApiLocationResultListener implements LocationResultListener {
    public String googleKey;
}
