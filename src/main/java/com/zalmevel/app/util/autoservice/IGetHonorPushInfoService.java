/*
 * Push channel contract: init with a Context, check support, request, read and clear the token,
 * and update config.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IGetHonorPushInfoService {

    void init(Context context);

    boolean isSupportHonorPush();

    void obtainTokenFromHonor();

    void clearToken();

    void updatePushConfig();

    String getHonorPushToken();
}
