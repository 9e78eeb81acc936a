/*
 * Telephone component; the number is kept as the raw string.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A telephone number.
 */
public class FormTelphone extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
