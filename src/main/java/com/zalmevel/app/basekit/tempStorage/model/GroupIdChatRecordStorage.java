/*
 * Mutable pair of a group id and a flag saying whether that group's messages are empty, built
 * through its constructor and stored by CommonTempStorage.
 */
package com.zalmevel.app.basekit.tempStorage.model;

public class GroupIdChatRecordStorage {
    private long groupId;
    private boolean isMessageEmpty;

    public GroupIdChatRecordStorage(long groupId, boolean isMessageEmpty) {
        this.groupId = groupId;
        this.isMessageEmpty = isMessageEmpty;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isMessageEmpty() {
        return isMessageEmpty;
    }

    public void setMessageEmpty(boolean messageEmpty) {
        isMessageEmpty = messageEmpty;
    }
}
