/*
 * Number component; the value stays a string, and decimalPlaces reads 0 when the JSON leaves it
 * out.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A number field.
 */
public class FormNumber extends FormBaseEntity {
    private String value;
    private int decimalPlaces;

    public String getValue() { return value; }
    public int getDecimalPlaces() { return decimalPlaces; }
}
