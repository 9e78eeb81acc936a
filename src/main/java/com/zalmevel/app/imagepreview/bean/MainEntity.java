/*
 * Pairs a public name with a selection flag that starts false and changes only through setSelect.
 */
package com.zalmevel.app.imagepreview.bean;

public class MainEntity {
    private boolean mIsSelect;

    public MainEntity(String name) {
        mName = name;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public String mName;
}
