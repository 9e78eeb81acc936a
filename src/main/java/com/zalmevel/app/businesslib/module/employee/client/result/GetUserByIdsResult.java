/*
 * Parsed response of getEmployeeByIds; EmployeeMapper reads it to build rows, and it is then
 * returned to the subscriber unchanged.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

public class GetUserByIdsResult extends BaseResult2 {
    private GetUserByIdsData data;

    public GetUserByIdsData getData() {
        return data;
    }

    public void setData(GetUserByIdsData data) {
        this.data = data;
    }
}
