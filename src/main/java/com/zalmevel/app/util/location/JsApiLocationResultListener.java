package com.zalmevel.app.util.location;

/**
 * Location result as JSON, for a web page's location request.
 */
public interface JsApiLocationResultListener extends LocationResultListener {
}
