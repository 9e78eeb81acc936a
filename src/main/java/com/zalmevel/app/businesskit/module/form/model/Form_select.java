/*
 * Drop-down component; the options list and the selected value both keep whatever JSON shape Gson
 * produced.
 */
package com.zalmevel.app.businesskit.module.form.model;

import java.util.List;

/**
 * A drop-down choice.
 */
public class Form_select extends FormBaseEntity {
    private List<Object> options;
    private Object value;

    public List<Object> getOptions() { return options; }
    public Object getValue() { return value; }
}
