/*
 * File attachment component; its value is a list of raw Gson-parsed entries.
 */
package com.zalmevel.app.businesskit.module.form.model;

import java.util.List;

/**
 * Attached files.
 */
public class FormFileComponent extends FormBaseEntity {
    private List<Object> value;

    public List<Object> getValue() { return value; }
}
