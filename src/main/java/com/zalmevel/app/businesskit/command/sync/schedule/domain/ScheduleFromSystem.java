/*
 * Plain holder that pairs a calendar Schedule with two strings, uniqueId and customAppUri; nothing
 * is checked or defaulted, so each field stays null until set.
 */
package com.zalmevel.app.businesskit.command.sync.schedule.domain;

import com.zalmevel.app.businesskit.module.calendar.model.Schedule;

public class ScheduleFromSystem {

    Schedule schedule;
    String uniqueId;
    String customAppUri;


    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCustomAppUri() {
        return customAppUri;
    }

    public void setCustomAppUri(String customAppUri) {
        this.customAppUri = customAppUri;
    }



}
