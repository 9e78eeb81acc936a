/*
 * Action button component; its action type and its settings are both kept as the raw strings from
 * the layout JSON.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * An action button of the form.
 */
public class FormOperatorVo extends FormBaseEntity {
    private String actionType;
    private String actionSetting;

    public String getActionType() { return actionType; }
    public String getActionSetting() { return actionSetting; }
}
