/*
 * Connects the app to Firebase Cloud Messaging. Registration turns on Firebase auto-init only when
 * Google Play services reports success; otherwise it only logs an error. Fetching the token is
 * asynchronous: a successful, non-empty token is first cached through GooglePushMessageService and
 * then sent to the IM client as its push configuration. Failed or empty token results are dropped
 * without logging.
 */
package com.zalmevel.app.googlepush;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.push.PushApi;

public class GooglePushApi implements PushApi {
    @Override
    public void register(Context application) {
        // Without usable Play services, auto-init stays as it was, so no token is produced through
        // this path.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) ==
            ConnectionResult.SUCCESS) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } else {
            AppLog.e("GOOGLE_PUSH", "GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable" +
                "(application) = false");
        }
    }

    @Override
    public void getToken() {
        // The listener runs later, on completion, so getToken returns before any token is cached
        // or sent.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                final String result = task.getResult();
                if (!TextUtils.isEmpty(result)) {
                    // The token is cached before the IM update so that other readers, such as
                    // setTag, have it even if the update fails.
                    GooglePushMessageService.saveGooglePushToken(result);
                    WeaverIMClient.getInstance().updatePushConfig(GooglePushMessageService.getPushTag(), result, new Callback() {
                        @Override
                        public void onSuccess() {
                            AppLog.d("GOOGLE_PUSH", "im updatePushConfig success! pushTag: " + GooglePushMessageService.getPushTag() + ", pushToken: " + result);
                        }

                        @Override
                        public void onError(ErrorMsg e) {
                            AppLog.e("GOOGLE_PUSH", "im updatePushConfig failed! error: " + (e == null ? "" : e.toString()));
                        }
                    });
                }
            }
        });
    }
}
