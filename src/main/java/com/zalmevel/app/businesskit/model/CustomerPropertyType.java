/*
 * Enumerates customer property categories and ties each one to a string resource id;
 * getDescription returns that id, and getName returns the declared name, such as visittype.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.R;

public enum CustomerPropertyType {
    status(R.string.str_status),
    type(R.string.str_type),
    industry(R.string.str_business),
    region(R.string.str_area),
    visittype(R.string.contacttype);


    private int description;

    CustomerPropertyType(int description) {
        this.description = description;
    }

    public int getDescription() {
        return description;
    }

    public String getName() {
        return this.name();
    }
}
