package com.zalmevel.app.imkit.widget.stickyheader.listener;

/**
 * Supplies the group title for an item position; used when a sticky group header is created.
 */
public interface GroupListener {
    /**
     * The title for the creating group
     *
     * @param newPosition the position of group
     * @return the name of group
     */
    String getGroupName(int newPosition);
}
