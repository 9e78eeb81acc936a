package com.zalmevel.app.businesskit.module.form.model;


/**
 * A dividing line.
 */
public class DividingLine extends FormBaseEntity {
}
