package com.zalmevel.app.businesskit.module.scan.model;

import com.zalmevel.app.businesskit.common.Module;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event of a subscribed calendar, as written into the phone's calendar: what, when, how it repeats, and which module it comes from.
 */
public class CalendarEvent implements Serializable {
    private String eventId;
    private Module module;
    private String summary;
    private String description;
    private String location;
    private long startTime;
    private long endTime;
    private boolean allDay;
    private boolean repeat;
    private String repeatType;
    private int frequency;
    private ArrayList<String> weekCycles;
    private String endRepeatType;
    private int endRepeatCount;
    private long endRepeatTime;
    private String repeatRule;
    private boolean opaque;
    private Integer sequence;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public ArrayList<String> getWeekCycles() {
        return weekCycles;
    }

    public void setWeekCycles(ArrayList<String> weekCycles) {
        this.weekCycles = weekCycles;
    }

    public String getEndRepeatType() {
        return endRepeatType;
    }

    public void setEndRepeatType(String endRepeatType) {
        this.endRepeatType = endRepeatType;
    }

    public int getEndRepeatCount() {
        return endRepeatCount;
    }

    public void setEndRepeatCount(int endRepeatCount) {
        this.endRepeatCount = endRepeatCount;
    }

    public long getEndRepeatTime() {
        return endRepeatTime;
    }

    public void setEndRepeatTime(long endRepeatTime) {
        this.endRepeatTime = endRepeatTime;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
