/*
 * Stores and reads the tenant name through AppCacheUtils under one fixed key. The methods are
 * static, so the singleton instance holds no state they use.
 */
package com.zalmevel.app.businesslib.module.tenant.client;

import com.zalmevel.app.util.cache.AppCacheUtils;

public class TenantClient {

    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";

    private TenantClient() {

    }

    public static TenantClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void saveTenantName(String tenantName) {
        AppCacheUtils.putString(KEY_TENANT_NAME, tenantName);
    }

    public static String getTenantName() {
        return AppCacheUtils.get(KEY_TENANT_NAME, "");
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so exactly one instance is ever built.
     */
    private static class SingletonHolder {
        private static final TenantClient sInstance = new TenantClient();
    }
}
