/*
 * Money component whose amount and currency code are both kept as the raw strings from the layout
 * JSON.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * An amount of money.
 */
public class FormCash extends FormBaseEntity {
    private String value;
    private String currency;

    public String getValue() { return value; }
    public String getCurrency() { return currency; }
}
