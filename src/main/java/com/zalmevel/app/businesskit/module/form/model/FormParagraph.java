/*
 * Paragraph component; its content is the raw text from the JSON.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A paragraph of text.
 */
public class FormParagraph extends FormBaseEntity {
    private String content;

    public String getContent() { return content; }
}
