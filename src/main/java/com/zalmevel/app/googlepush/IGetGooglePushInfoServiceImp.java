/*
 * Exposes the cached Google push token to other modules and re-sends it to the IM client on
 * request. setTag does not use its context or user id. It reads the token cached by
 * GooglePushMessageService and, when one exists, updates the IM push configuration with it,
 * logging the outcome.
 */
package com.zalmevel.app.googlepush;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.log.AppLog;

public class IGetGooglePushInfoServiceImp implements IGetGooglePushInfoService {

    @Override
    public String getGooglePushToken() {
        return GooglePushMessageService.getGooglePushToken();
    }

    @Override
    public void setTag(Context context, String userId) {
        String pushToken = GooglePushMessageService.getGooglePushToken();
        // Returns without any IM call while no token has been fetched, whether the cached value is
        // null or empty.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        WeaverIMClient.getInstance().updatePushConfig(GooglePushMessageService.getPushTag(), pushToken, new Callback() {
            @Override
            public void onSuccess() {
                AppLog.d("GOOGLE_PUSH", "im updatePushConfig success! pushTag: " + GooglePushMessageService.getPushTag() + ", pushToken: " + pushToken);
            }

            @Override
            public void onError(ErrorMsg e) {
                AppLog.e("GOOGLE_PUSH", "im updatePushConfig failed! error: " + (e == null ? "" : e.toString()));
            }
        });
    }
}
