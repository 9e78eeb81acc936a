/*
 * Push channel contract: support check, token request and read, token clearing and config update,
 * none of them needing a Context.
 */
package com.zalmevel.app.util.autoservice;

public interface IGetOppoPushInfoService {
    boolean isSupportOppoPush();

    void obtainTokenFromOppo();

    void clearToken();

    void updatePushConfig();

    String getOppoPushToken();
}
