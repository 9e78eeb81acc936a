/*
 * Push channel contract: support check, token request and read, token clearing and config update,
 * all without a Context.
 */
package com.zalmevel.app.util.autoservice;

public interface IGetVivoPushInfoService {
    boolean isSupportVivoPush();

    void obtainTokenFromVivo();

    void clearToken();

    void updatePushConfig();

    String getVivoPushToken();
}
