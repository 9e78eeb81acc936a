/*
 * Mutable pair of string id lists, userIdList and externalIdList, stored and returned by reference
 * with no copying or null checks.
 */
package com.zalmevel.app.util.bean;

import java.util.List;

public class CommonUserIds {

    private List<String> userIdList;
    private List<String> externalIdList;

    /**
     * Either list may be null; each is kept exactly as passed.
     */
    public CommonUserIds(List<String> userIdList, List<String> externalIdList) {
        this.userIdList = userIdList;
        this.externalIdList = externalIdList;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<String> getExternalIdList() {
        return externalIdList;
    }

    public void setExternalIdList(List<String> externalIdList) {
        this.externalIdList = externalIdList;
    }
}
