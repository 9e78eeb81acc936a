/*
 * Payload of the get-config response: the ordered list of menu entries plus an int groupEnabled
 * flag. SessionMenuManager caches this object as JSON for each account.
 */
package com.zalmevel.app.imkit.module.client.result;

import java.io.Serializable;
import java.util.List;

public class GetSessionMenuConfigResultData implements Serializable {

    private List<GetSessionMenuConfigData> groupList;
    private int groupEnabled;

    public List<GetSessionMenuConfigData> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GetSessionMenuConfigData> groupList) {
        this.groupList = groupList;
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public void setGroupEnabled(int groupEnabled) {
        this.groupEnabled = groupEnabled;
    }
}
