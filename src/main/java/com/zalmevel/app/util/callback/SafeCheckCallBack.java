package com.zalmevel.app.util.callback;

/**
 * Result of a safety check (URL, Wi-Fi, malicious apps).
 */
public interface SafeCheckCallBack {
    void onSuccess(String msg);

    void onFailure();
}
