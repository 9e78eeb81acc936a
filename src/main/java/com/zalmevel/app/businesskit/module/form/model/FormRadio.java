package com.zalmevel.app.businesskit.module.form.model;

import java.util.List;

/**
 * A single or multiple choice with its options.
 */
public class FormRadio extends FormBaseEntity {
    private List<Object> options;
    private Object value;

    public List<Object> getOptions() { return options; }
    public Object getValue() { return value; }
}
