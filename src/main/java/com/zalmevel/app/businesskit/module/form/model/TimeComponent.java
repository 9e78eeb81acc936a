package com.zalmevel.app.businesskit.module.form.model;


/**
 * A time range of the day.
 */
public class TimeComponent extends FormBaseEntity {
    private String startTime;
    private String endTime;

    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
}
