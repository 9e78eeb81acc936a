package com.zalmevel.app.businesslib.result;

import java.util.List;

/**
 * Subordinates of one user. The list is null when it was never set.
 */
public class GetSubordinateResult {
    private String subordinateType;
    /**
     * 0 when not sent.
     */
    private long userId;
    private List<EmployeeData> subordinates;

    public String getSubordinateType() {
        return subordinateType;
    }

    public void setSubordinateType(String subordinateType) {
        this.subordinateType = subordinateType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<EmployeeData> getSubordinates() {
        return subordinates;
    }

    public void setSubordinates(List<EmployeeData> subordinates) {
        this.subordinates = subordinates;
    }
}
