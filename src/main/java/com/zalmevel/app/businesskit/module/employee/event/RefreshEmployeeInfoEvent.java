/*
 * Carries one EmployeeInfo, passed to the constructor and returned by the getter; nothing in the
 * class changes it afterwards.
 */
package com.zalmevel.app.businesskit.module.employee.event;

import com.zalmevel.app.businesskit.model.EmployeeInfo;

public class RefreshEmployeeInfoEvent {

  private EmployeeInfo employeeInfo;

  public RefreshEmployeeInfoEvent(EmployeeInfo employeeInfo) {
    this.employeeInfo = employeeInfo;
  }

  public EmployeeInfo getEmployeeInfo() {
    return employeeInfo;
  }
}
