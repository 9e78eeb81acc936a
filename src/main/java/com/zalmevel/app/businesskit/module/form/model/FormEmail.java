/*
 * E-mail component; the address is the raw string, with no validation.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * An e-mail address.
 */
public class FormEmail extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
