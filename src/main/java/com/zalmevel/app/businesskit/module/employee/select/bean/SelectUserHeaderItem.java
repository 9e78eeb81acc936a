/*
 * Plain row model for a picker header: a title, a type code and a click handler, with checked and
 * showDivider left false by the constructor.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.view.View;

public class SelectUserHeaderItem {
    public String title;
    public int type;
    public boolean checked;
    public boolean showDivider;
    public View.OnClickListener onClickListener;

    public SelectUserHeaderItem(String title, int type, View.OnClickListener onClickListener) {
        this.title = title;
        this.type = type;
        this.onClickListener = onClickListener;
    }
}
