package com.zalmevel.app.businesskit.module.form.model;


/**
 * A slider between a minimum and a maximum.
 */
public class FormSlider extends FormBaseEntity {
    private float value;
    private float min;
    private float max;

    public float getValue() { return value; }
    public float getMin() { return min; }
    public float getMax() { return max; }
}
