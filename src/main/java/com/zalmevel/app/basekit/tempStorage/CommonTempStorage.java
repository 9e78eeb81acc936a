/*
 * Holds at most one GroupIdChatRecordStorage and one TimedTaskOpenLink at a time, so that one part
 * of the code can leave a value for another part to pick up later. Each slot has a setter, a
 * getter and a clear method. Setting a slot replaces its earlier value, and a get after a clear
 * returns null.
 */
package com.zalmevel.app.basekit.tempStorage;

import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;
import com.zalmevel.app.basekit.tempStorage.model.TimedTaskOpenLink;

public class CommonTempStorage {
    private GroupIdChatRecordStorage groupIdChatRecordStorage;
    private TimedTaskOpenLink timedTaskOpenLink;

    public TimedTaskOpenLink getTimedTaskOpenLink() {
        return timedTaskOpenLink;
    }

    public void setTimedTaskOpenLink(TimedTaskOpenLink timedTaskOpenLink) {
        this.timedTaskOpenLink = timedTaskOpenLink;
    }
    /**
     * description: 清空Timed_Storage
     */
    public void clearTimedTaskOpenLink() {
        // Clearing drops the only reference held here, so any later getter call returns null until
        // a new value is set.
        timedTaskOpenLink = null;
    }

    public GroupIdChatRecordStorage getGroupIdChatRecordStorage() {
        return groupIdChatRecordStorage;
    }

    public void setGroupIdChatRecordStorage(GroupIdChatRecordStorage groupIdChatRecordStorage) {
        this.groupIdChatRecordStorage = groupIdChatRecordStorage;
    }

    /**
     * Same as above: getGroupIdChatRecordStorage returns null after this until the slot is set
     * again.
     */
    public void clearGroupIdChatRecordStorage() {
        groupIdChatRecordStorage = null;
    }
}
