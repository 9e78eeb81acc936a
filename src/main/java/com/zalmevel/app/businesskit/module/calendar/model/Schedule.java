/*
 * Serializable schedule bean with a title, content, creator, visibility and two time pairs.
 * getStart and getEnd fall back to the real times when the planned ones are 0, while getRealStart
 * and getRealEnd return the raw fields.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import com.zalmevel.app.businesskit.model.EmployeeInfo;

import java.io.Serializable;

/**
 * A calendar schedule: title, content, creator, who may see it, start and end (planned and real).
 */
public class Schedule implements Serializable {

    /** Who can see a schedule. */
    public enum ScheduleOpenness {
        all, normal, watcher, dept, secret
    }

    private String id;
    private String title;
    private String content;
    private EmployeeInfo creator;
    /**
     * visibleType is null until set, so code that switches on it must handle null.
     */
    private ScheduleOpenness visibleType;
    private long start;
    private long end;
    private long realStart;
    private long realEnd;
    private boolean allDay;
    /**
     * permission is a bare int code that is 0 when unset; createrSuperior is a separate flag.
     */
    private int permission;
    private boolean createrSuperior;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public EmployeeInfo getCreator() { return creator; }
    public void setCreator(EmployeeInfo creator) { this.creator = creator; }
    public ScheduleOpenness getVisibleType() { return visibleType; }
    public void setVisibleType(ScheduleOpenness visibleType) { this.visibleType = visibleType; }
    /**
     * 0 counts as unset: with start 0 and realStart 1700, getStart returns 1700, and a start that
     * really is 0 can never be returned.
     */
    public long getStart() { return start != 0 ? start : realStart; }
    public void setStart(long start) { this.start = start; }
    /**
     * The end uses the same fallback, so getEnd and getRealEnd agree whenever end is 0.
     */
    public long getEnd() { return end != 0 ? end : realEnd; }
    public void setEnd(long end) { this.end = end; }
    public long getRealStart() { return realStart; }
    public void setRealStart(long realStart) { this.realStart = realStart; }
    public long getRealEnd() { return realEnd; }
    public void setRealEnd(long realEnd) { this.realEnd = realEnd; }
    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public int getPermission() { return permission; }
    public void setPermission(int permission) { this.permission = permission; }
    public boolean isCreaterSuperior() { return createrSuperior; }
    public void setCreaterSuperior(boolean createrSuperior) { this.createrSuperior = createrSuperior; }
}
