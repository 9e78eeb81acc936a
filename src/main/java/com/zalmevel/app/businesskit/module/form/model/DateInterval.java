package com.zalmevel.app.businesskit.module.form.model;


/**
 * A date range: its start and end dates.
 */
public class DateInterval extends FormBaseEntity {
    private DateComponent start;
    private DateComponent end;

    public DateComponent getStart() { return start; }
    public DateComponent getEnd() { return end; }
}
