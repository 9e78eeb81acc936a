/*
 * Stand-in for Firebase Cloud Messaging (FirebaseMessaging needs a configured FirebaseApp and
 * Google Play services): a Robolectric shadow that hands out the token of its own device
 * registration. Registered for the whole run in src/test/resources/robolectric.properties.
 */
package com.zalmevel.host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    private static FirebaseMessaging instance;
    private static String token = "fcm-" + UUID.randomUUID();
    private static boolean autoInitEnabled;

    @Implementation
    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseMessaging.class);
        }
        return instance;
    }

    @Implementation
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    @Implementation
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public static String currentToken() {
        return token;
    }

    public static boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
