/*
 * Event pairing a tenant key with a tenant name, both public and assigned by the constructor.
 */
package com.zalmevel.app.businesskit.event;

public class TenantChangeEvent {
    public String tenantKey;
    public String tenantName;

    public TenantChangeEvent(String tenantKey, String tenantName) {
        this.tenantKey = tenantKey;
        this.tenantName = tenantName;
    }
}
