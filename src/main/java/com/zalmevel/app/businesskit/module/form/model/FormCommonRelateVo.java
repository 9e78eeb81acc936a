package com.zalmevel.app.businesskit.module.form.model;


/**
 * A link to records of another module or form (related documents, workflows, lists...).
 */
public class FormCommonRelateVo extends FormBaseEntity {
    private String relateModule;
    private String filterParams;

    public String getRelateModule() { return relateModule; }
    public String getFilterParams() { return filterParams; }
    public void setFilterParams(String filterParams) { this.filterParams = filterParams; }
}
