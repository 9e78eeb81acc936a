/*
 * Single picture component; the picture is kept as one string value.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * One uploaded picture.
 */
public class FormSingleImageVo extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
