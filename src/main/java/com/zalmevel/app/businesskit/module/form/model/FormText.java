package com.zalmevel.app.businesskit.module.form.model;


/**
 * A text field (or plain words).
 */
public class FormText extends FormBaseEntity {
    private String value;
    private String placeholder;

    public String getValue() { return value; }
    public String getPlaceholder() { return placeholder; }
}
