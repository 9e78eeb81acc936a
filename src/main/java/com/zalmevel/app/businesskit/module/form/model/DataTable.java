package com.zalmevel.app.businesskit.module.form.model;


/**
 * A data table; its rows' layout is kept as the JSON text.
 */
public class DataTable extends FormBaseEntity {
    private String layoutDetailStr;

    public String getLayoutDetailStr() { return layoutDetailStr; }
    public void setLayoutDetailStr(String layoutDetailStr) { this.layoutDetailStr = layoutDetailStr; }
}
