package com.zalmevel.app.util.callback;

/**
 * Result of loading base data: loaded, failed, or served from the cache.
 */
public interface BaseDataCallback {
    void onSuccess();

    void onFail(String msg);

    void onCached();
}
