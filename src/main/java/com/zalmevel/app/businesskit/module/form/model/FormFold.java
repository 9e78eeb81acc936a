package com.zalmevel.app.businesskit.module.form.model;


/**
 * A fold (collapsible block); its components follow it.
 */
public class FormFold extends FormBaseEntity {
    private boolean folded;

    public boolean isFolded() { return folded; }
}
