package com.zalmevel.app.businesskit.module.form.model;


/**
 * A serial number given by the server.
 */
public class FormSerialNumberVo extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
