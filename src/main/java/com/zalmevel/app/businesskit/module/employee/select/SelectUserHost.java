/*
 * Declares what a selection screen's host must provide: opening department, group, subordinate and
 * outer-contact pickers, running a flagged action on a selected item, and returning the current
 * selection.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.model.SelectedUserListItem;

import java.util.List;

public interface SelectUserHost {

    void selectDepartment();

    void selectFromDepartment();

    void selectFromDepartment(String parentUid);

    void selectGroup();

    void selectFromGroup();

    void selectFromGroup(String cid);

    void selectFromSubordinate();

    void selectFromOuterContacts();

    boolean proceedAction(int flag, @NonNull SelectedUserListItem item);

    List<SelectedUserListItem> getSelectedList();
}
