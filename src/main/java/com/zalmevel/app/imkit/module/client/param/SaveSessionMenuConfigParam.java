/*
 * Request body for saving the session menu configuration, serialized to JSON by
 * SessionMenuClient.saveSessionMenuConfig. It holds an int groupEnabled flag and three lists of
 * group ids: all, opened and closed.
 */
package com.zalmevel.app.imkit.module.client.param;

import java.util.List;

public class SaveSessionMenuConfigParam {

    private int groupEnabled;
    private List<String> groupIds;
    private List<String> groupIdsOpened;
    private List<String> groupIdsClosed;

    /**
     * The constructor and setters keep the given list references rather than copies, so later
     * changes the caller makes to those lists appear in the request that gets serialized.
     */
    public SaveSessionMenuConfigParam(int groupEnabled, List<String> groupIds,
            List<String> groupIdsOpened,
            List<String> groupIdsClosed) {
        this.groupEnabled = groupEnabled;
        this.groupIds = groupIds;
        this.groupIdsOpened = groupIdsOpened;
        this.groupIdsClosed = groupIdsClosed;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public List<String> getGroupIdsOpened() {
        return groupIdsOpened;
    }

    public void setGroupIdsOpened(List<String> groupIdsOpened) {
        this.groupIdsOpened = groupIdsOpened;
    }

    public List<String> getGroupIdsClosed() {
        return groupIdsClosed;
    }

    public void setGroupIdsClosed(List<String> groupIdsClosed) {
        this.groupIdsClosed = groupIdsClosed;
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public void setGroupEnabled(int groupEnabled) {
        this.groupEnabled = groupEnabled;
    }
}
