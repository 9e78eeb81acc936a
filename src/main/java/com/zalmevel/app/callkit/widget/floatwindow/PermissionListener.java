package com.zalmevel.app.callkit.widget.floatwindow;

/**
 * Result of asking for the overlay permission a floating window needs.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
