/*
 * Declares one callback that reports a new unread total as an int.
 */
package com.zalmevel.app.imkit.listener;

public interface OnUnreadSumChangeListener {
    void onUnreadSumChange(int count);
}
