/*
 * Base class for every form component model: Gson fills these fields from a component's layout
 * JSON, and each subclass adds only its own value fields. Fields that have setters can be changed
 * after parsing; the conditions and custom style fields have only getters, so parsing is the only
 * way they get a value. The class implements Serializable, so whatever Gson puts into the Object
 * fields must be serializable too.
 */
package com.zalmevel.app.businesskit.module.form.model;

import java.io.Serializable;

/**
 * What every form component has (read by Gson from the layout JSON): its field id and type, title,
 * the field it is related to, the fold or tab it lies in, its conditions and its style.
 */
public class FormBaseEntity implements Serializable {
    private String fieldId;
    private String componentKey;
    private String title;
    /**
     * With no annotation and no setter, Gson names the JSON key after the field and fills an
     * Object field with maps, lists, strings, numbers or booleans, depending on the JSON shape.
     */
    private Object relateField;
    /**
     * Primitive flags stay false when the JSON leaves them out, so a component counts as optional
     * and editable by default.
     */
    private boolean required;
    private boolean readOnly;
    private Object requiredCondition;
    private Object readonlyCondition;
    private Object condition;
    /**
     * Unless Gson is set up with another naming policy, this is read from the key
     * "mTempCondition", and the getter drops the prefix. The same holds for mFoldId below.
     */
    private Object mTempCondition;
    private String mFoldId;
    private String tabUid;
    private String customBgColor;
    private String customBgOpacty;
    private String customTitleColor;
    private String customTitleSize;
    private String customInfoColor;
    private String customInfoSize;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getComponentKey() { return componentKey; }
    public void setComponentKey(String componentKey) { this.componentKey = componentKey; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Object getRelateField() { return relateField; }
    public void setRelateField(Object relateField) { this.relateField = relateField; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public Object getRequiredCondition() { return requiredCondition; }
    public Object getReadonlyCondition() { return readonlyCondition; }
    public Object getCondition() { return condition; }
    public Object getTempCondition() { return mTempCondition; }
    public String getFoldId() { return mFoldId; }
    public void setFoldId(String foldId) { this.mFoldId = foldId; }
    public String getTabUid() { return tabUid; }
    public void setTabUid(String tabUid) { this.tabUid = tabUid; }
    public String getCustomBgColor() { return customBgColor; }
    public String getCustomBgOpacty() { return customBgOpacty; }
    public String getCustomTitleColor() { return customTitleColor; }
    public String getCustomTitleSize() { return customTitleSize; }
    public String getCustomInfoColor() { return customInfoColor; }
    public String getCustomInfoSize() { return customInfoSize; }
}
