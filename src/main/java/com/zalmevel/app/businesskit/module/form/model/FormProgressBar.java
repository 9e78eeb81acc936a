package com.zalmevel.app.businesskit.module.form.model;


/**
 * A progress bar (percent).
 */
public class FormProgressBar extends FormBaseEntity {
    private int value;

    public int getValue() { return value; }
}
