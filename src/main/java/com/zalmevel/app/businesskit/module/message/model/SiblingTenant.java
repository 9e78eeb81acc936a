/*
 * Plain data holder for one team entry in the team switch list, with string key, name, cid and
 * employeeId, plus a current flag, each with a getter and setter.
 */
package com.zalmevel.app.businesskit.module.message.model;

/**
 * A team of the same user on this server (team switch list).
 */
public class SiblingTenant {
    private String tenantKey;
    private String tenantName;
    private String cid;
    private String employeeId;
    /**
     * false until setCurrent(true) is called.
     */
    private boolean current;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
