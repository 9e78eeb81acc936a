package com.zalmevel.app.businesskit.module.form.model;


/**
 * A component of a type this client does not know; shown by title only.
 */
public class FormOthers extends FormBaseEntity {
}
