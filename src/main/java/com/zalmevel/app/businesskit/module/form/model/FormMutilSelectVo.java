package com.zalmevel.app.businesskit.module.form.model;

import java.util.List;

/**
 * A multiple choice bound to other fields: selectIds are the fields it stands for.
 */
public class FormMutilSelectVo extends FormBaseEntity {
    private List<String> selectIds;

    public List<String> getSelectIds() { return selectIds; }
}
