/*
 * Mutable holder for two unfinished counts, one for schedules and one for notes, plus a type
 * string for which TYPE_SCHEDULE and TYPE_NOTE give ready values. Each getter and setter reads or
 * writes only its own field, with no checks on the values.
 */
package com.zalmevel.app.businesskit.event;

public class CooperateNumberEvent {

    public static final String TYPE_SCHEDULE = "schedule";
    public static final String TYPE_NOTE = "note";

    private int unFinishedSchedule;
    private int unFinishedNote;
    private String type;


    public int getUnFinishedSchedule() {
        return unFinishedSchedule;
    }

    public void setUnFinishedSchedule(int unFinishedSchedule) {
        this.unFinishedSchedule = unFinishedSchedule;
    }

    public int getUnFinishedNote() {
        return unFinishedNote;
    }

    public void setUnFinishedNote(int unFinishedNote) {
        this.unFinishedNote = unFinishedNote;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
