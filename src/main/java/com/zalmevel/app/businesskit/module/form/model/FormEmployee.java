/*
 * Colleague choice; the value stays whatever JSON shape Gson produced.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A colleague choice.
 */
public class FormEmployee extends FormBaseEntity {
    private Object value;

    public Object getValue() { return value; }
}
