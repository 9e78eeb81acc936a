/*
 * Holder that wraps a list of SysGroup under the JSON key systemList, mapped by Gson from a
 * response body.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.imlib.model.SysGroup;

import java.util.List;

public class GetSystemByIdsData {
    private List<SysGroup> systemList;

    public List<SysGroup> getSystemList() {
        return systemList;
    }

    public void setSystemList(List<SysGroup> systemList) {
        this.systemList = systemList;
    }
}
