/*
 * Gson request body for getSystemEmployeeByIds, holding a single list of ids that is serialized
 * under the field name idList.
 */
package com.zalmevel.app.businesslib.module.employee.client.param;

import java.util.List;

public class GetSystemByIdsParam {

    private List<String> idList;

    public GetSystemByIdsParam(List<String> idList) {
        this.idList = idList;
    }

    public List<String> getSystemIds() {
        return idList;
    }

    public void setSystemIds(List<String> userIds) {
        this.idList = userIds;
    }
}
