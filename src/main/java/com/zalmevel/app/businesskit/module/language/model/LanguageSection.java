/*
 * Wraps either a header string or a LanguageEntity as one row of a sectioned list, using the
 * library's SectionEntity.
 */
package com.zalmevel.app.businesskit.module.language.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class LanguageSection extends SectionEntity<LanguageEntity> {


    public LanguageSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public LanguageSection(LanguageEntity t) {
        super(t);
    }
}
