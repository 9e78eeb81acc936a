package com.zalmevel.app.businesskit.module.form.model;


/**
 * A date (or date and time).
 */
public class DateComponent extends FormBaseEntity {
    private String value;
    private String dateFormat;

    public String getValue() { return value; }
    public String getDateFormat() { return dateFormat; }
}
