/*
 * Receives Firebase token changes and holds the shared token cache that the other push classes
 * use. When Firebase issues a new token, it is saved under KEY_GOOGLE_TOKEN and then sent to the
 * IM client together with the push tag. Success and failure of that update are only logged. The
 * static token and tag accessors are also called by GooglePushApi and
 * IGetGooglePushInfoServiceImp.
 */
package com.zalmevel.app.googlepush;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

public class GooglePushMessageService extends FirebaseMessagingService {
    public static final String TAG = "GOOGLE_PUSH";

    public static final String KEY_GOOGLE_TOKEN = "key_google_token";

    public static String getGooglePushToken() {
        // When no token has been saved yet, this returns the empty default passed here.
        return AppCacheUtils.get(KEY_GOOGLE_TOKEN, "");
    }

    public static void saveGooglePushToken(String pushToken) {
        AppCacheUtils.putString(KEY_GOOGLE_TOKEN, pushToken);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(final String token) {
        AppLog.d(TAG, "HmsMessageService ----> onNewToken: " + token);
        // Saving comes before the IM update, so the cached token is current even when that update
        // fails.
        saveGooglePushToken(token);
        WeaverIMClient.getInstance().updatePushConfig(getPushTag(), token, new Callback() {
            @Override
            public void onSuccess() {
                AppLog.d(TAG, "im updatePushConfig success! pushTag: " + getPushTag() + ", pushToken: " + token);
            }

            @Override
            public void onError(ErrorMsg e) {
                AppLog.e(TAG, "im updatePushConfig failed! error: " + (e == null ? "" : e.toString()));
            }
        });
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

    }

    public static String getPushTag() {
        return "";
    }
}
