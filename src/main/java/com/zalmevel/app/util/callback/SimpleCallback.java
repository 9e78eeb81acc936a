package com.zalmevel.app.util.callback;

/**
 * Told that an operation has finished.
 */
public interface SimpleCallback {
    void onCallback();
}
