/*
 * Splits a user-by-ids reply into two lists of the same UserData shape: userList for colleagues
 * and externalList for external contacts. Neither is initialised here, so a getter returns null
 * when the reply leaves that list out.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import java.util.List;

/**
 * Colleagues and external contacts found for the ids asked.
 */
public class GetUserByIdsData {
    private List<UserData> userList;
    private List<UserData> externalList;

    public List<UserData> getUserList() {
        return userList;
    }

    public void setUserList(List<UserData> userList) {
        this.userList = userList;
    }

    public List<UserData> getExternalList() {
        return externalList;
    }

    public void setExternalList(List<UserData> externalList) {
        this.externalList = externalList;
    }

}
