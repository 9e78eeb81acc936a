/*
 * Reads this push channel's token and sets or clears tags, with each tag call taking a Context.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

/**
 * 华为推送
 */

public interface IGetHuaweiPushInfoService {
    String getHuaweiPushToken();

    void setTag(Context context, String tag);

    void clearTag(Context context, String tag);
}
