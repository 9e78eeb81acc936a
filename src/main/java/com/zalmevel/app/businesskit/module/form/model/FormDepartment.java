/*
 * Department choice; the value stays whatever JSON shape Gson produced.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A department choice.
 */
public class FormDepartment extends FormBaseEntity {
    private Object value;

    public Object getValue() { return value; }
}
