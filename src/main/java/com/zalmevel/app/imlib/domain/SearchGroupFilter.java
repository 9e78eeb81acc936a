/*
 * Describes a public-group search by name text, the id to page from and a page size. Alias getters
 * return the same values under other names and types.
 */
package com.zalmevel.app.imlib.domain;

/** Search of public groups: name, paging by start id and page size. */
public class SearchGroupFilter {
    public String groupName;
    public String startId;
    public int pageSize;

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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public String getKeyword() {
        return groupName;
    }

    /**
     * Treats the name as a numeric id: "12345" gives 12345, while null, "abc" or a number too
     * large for long all give 0.
     */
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

    /**
     * Returns pageSize widened to long, with no bound applied.
     */
    public long getNumLimit() {
        return pageSize;
    }
}
