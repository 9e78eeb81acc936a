package com.zalmevel.app.web.offlineApp;

/**
 * The address to load for an offline app, or why it cannot be opened.
 */
public interface OpenCallback {

    void onSuccess(String url);

    void onFail(String reason);
}
