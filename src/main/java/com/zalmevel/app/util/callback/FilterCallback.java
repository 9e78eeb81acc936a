package com.zalmevel.app.util.callback;

/**
 * Result of a sensitive-word check: the text that may be sent, or that sending is forbidden.
 */
public interface FilterCallback {
    void onResult(String message);

    void onForbid();
}
