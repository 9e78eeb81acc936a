package com.zalmevel.app.util.permission;

/**
 * Outcome of a permission request: all granted, or the permissions still denied.
 */
public interface PermissionCallBack {
    void onAllGrant();

    void onAtLeastOneDeny(String... deniedPermissions);
}
