package com.zalmevel.app.imkit.widget.stickyheader.listener;

import android.view.View;

/**
 * Adds a custom header view on top of the group name, for headers that are not plain text.
 */
public interface PowerGroupListener extends GroupListener {
    /**
     * The view for the creating group
     *
     * @param newPosition the position of group
     * @return the view of group
     */
    View getGroupView(int newPosition);
}
