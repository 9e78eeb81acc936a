/*
 * Star rating component; the value is a float, so it can hold half stars, and the maximum is an
 * int. Both read 0 when the JSON leaves them out.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A star rating.
 */
public class RatingBarVo extends FormBaseEntity {
    private float value;
    private int maxValue;

    public float getValue() { return value; }
    public int getMaxValue() { return maxValue; }
}
