package com.zalmevel.app.util.callback;

/**
 * Result of preparing an offline web app.
 */
public interface OfflineAppInitCallback {
    void onSuccess();

    void onFail(String errorBack);
}
