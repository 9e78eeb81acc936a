/*
 * Reads this push channel's token and sets a tag on it.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

/**
 * 获取google推送Token
 */
public interface IGetGooglePushInfoService {
    String getGooglePushToken();

    void setTag(Context context, String tag);
}
