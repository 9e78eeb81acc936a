/*
 * Gson request body for getEmployeeByIds, serialized under the field names userIdList and
 * externalIdList. The constructor's second argument fills externalIdList, so renaming a field
 * changes the JSON key the server receives.
 */
package com.zalmevel.app.businesslib.module.employee.client.param;

import java.util.List;

public class GetUserByIdsParam {

    private List<String> userIdList;

    private List<String> externalIdList;

    public GetUserByIdsParam(List<String> userIdList, List<String> hyIdList) {
        this.userIdList = userIdList;
        this.externalIdList = hyIdList;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<String> getExternalIdList() {
        return externalIdList;
    }

    public void setExternalIdList(List<String> externalIdList) {
        this.externalIdList = externalIdList;
    }
}
