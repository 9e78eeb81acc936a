/*
 * Serializable bean for a colleague's work state over a time span, with state as a free-text code,
 * name as its label, and start and end times as long values.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A colleague's work state (in office, on leave, on a trip...).
 */
public class UserState implements Serializable {
    private String id;
    private String state;
    private String name;
    /**
     * Both times default to 0 when unset, and nothing here checks that endTime is not before
     * startTime.
     */
    private long startTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
