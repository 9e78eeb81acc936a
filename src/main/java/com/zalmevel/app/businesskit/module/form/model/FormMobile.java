/*
 * Mobile number component; the number is kept as the raw string.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A mobile number.
 */
public class FormMobile extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
