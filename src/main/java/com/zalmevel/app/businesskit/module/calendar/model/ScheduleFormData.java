/*
 * Serializable bean for a form record shown in the calendar, naming its module and id, the record
 * name and a user name, with start and end times kept as strings.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import java.io.Serializable;

/**
 * A form record with start and end time shown in the calendar.
 */
public class ScheduleFormData implements Serializable {
    private String id;
    private String module;
    private String name;
    private String userName;
    /**
     * The times are Strings, not longs like Schedule's, so no format is fixed here and any parsing
     * or ordering is left to the code that reads them.
     */
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
