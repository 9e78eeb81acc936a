/*
 * Signature component; the signature is kept as one string value.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A handwritten signature.
 */
public class FormSignatureVo extends FormBaseEntity {
    private String value;

    public String getValue() { return value; }
}
