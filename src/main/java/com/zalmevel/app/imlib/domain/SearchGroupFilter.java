package com.zalmevel.app.imlib.domain;

/** Search of public groups: name, paging by start id and page number. */
public class SearchGroupFilter {
    public String groupName;
    public String startId;
    public int pageNumber;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    public String getKeyword() {
        return groupName;
    }

    public long getExactId() {
        try {
            return Long.parseLong(groupName);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getLastId() {
        return startId;
    }

    public long getNumLimit() {
        return pageNumber;
    }
}
