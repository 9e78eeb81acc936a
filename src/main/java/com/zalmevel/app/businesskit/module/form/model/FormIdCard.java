package com.zalmevel.app.businesskit.module.form.model;


/**
 * An identity card number.
 */
public class FormIdCard extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
