/*
 * Response holder that wraps a single EmployeeData under the JSON key user.
 */
package com.zalmevel.app.businesslib.module.employee.client.result;

import com.zalmevel.app.businesslib.result.EmployeeData;

public class GetEmployeeDetailResult {
    private EmployeeData user;

    public EmployeeData getUser() {
        return user;
    }

    public void setUser(EmployeeData user) {
        this.user = user;
    }
}
