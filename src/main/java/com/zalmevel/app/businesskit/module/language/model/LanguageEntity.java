/*
 * Holds one language option as a serializable value: a display name, an id, a type and a
 * langdescCn text, plus flags for whether it is selected and whether it is the last entry. Every
 * field is set by the constructor and changed through plain setters, with no validation, so any
 * string may be null.
 */
package com.zalmevel.app.businesskit.module.language.model;

import java.io.Serializable;

public class LanguageEntity implements Serializable {

    /**
     * Fixing the id keeps previously serialized instances readable after recompiling, as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = -912108701823184988L;
    private   String name;

    public String getLangdescCn() {
        return langdescCn;
    }

    public void setLangdescCn(String langdescCn) {
        this.langdescCn = langdescCn;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    private String langType;
    private String langId;
    private String langdescCn;
    private boolean isSelected;
    private boolean isLastOne;

    /**
     * The argument order (name, langId, langType, langdescCn) differs from the field declaration
     * order, so callers must pass the id before the type.
     */
    public LanguageEntity(String name, String langId, String langType,String langdescCn, boolean isSelected, boolean isLastOne) {
        this.name = name;
        this.langType = langType;
        this.langId = langId;
        this.langdescCn = langdescCn;
        this.isSelected = isSelected;
        this.isLastOne = isLastOne;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setIsLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }
}
