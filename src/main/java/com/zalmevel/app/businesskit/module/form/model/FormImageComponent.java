package com.zalmevel.app.businesskit.module.form.model;


/**
 * A picture shown in the form.
 */
public class FormImageComponent extends FormBaseEntity {
    private String imageUrl;

    public String getImageUrl() { return imageUrl; }
}
