package com.zalmevel.app.imlib.domain;

/** (written from its callers) */
public class SearchGroupFilter {
    public String keyword;
    public long exactId;
    public String lastId;
    public long numLimit;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getExactId() {
        return exactId;
    }

    public void setExactId(long exactId) {
        this.exactId = exactId;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public long getNumLimit() {
        return numLimit;
    }

    public void setNumLimit(long numLimit) {
        this.numLimit = numLimit;
    }

}
