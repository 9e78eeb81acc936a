/*
 * Callback receiving a clicked header view's id and its group position.
 */
package com.zalmevel.app.imkit.widget.stickyheader.listener;

public interface OnGroupClickListener {
    void onClick(int headerViewId, int newPosition);
}
