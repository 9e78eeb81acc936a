/*
 * Push channel contract in which the token read and the config update take a Context, and init
 * takes an app id and a key.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IGetXiaomiPushInfoService {
    String getXiaomiPushToken(Context context);

    void setTag(Context context, String tag);

    void clearTag(Context context, String tag);

    void init(Context context, String appId, String appKey);

    void updatePushConfig(Context context);
}
