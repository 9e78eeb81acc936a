package com.zalmevel.app.businesskit.module.form.model;

import java.util.List;

/**
 * Tab pages; the components of each page carry its uid.
 */
public class FormTabVo extends FormBaseEntity {
    private List<Object> layoutDetail;

    public List<Object> getLayoutDetail() { return layoutDetail; }
}
