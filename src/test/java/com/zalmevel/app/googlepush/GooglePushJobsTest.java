/*
 * Checks that the push token is kept in a static holder on GooglePushMessageService and reaches
 * other code, running on a plain Application with Robolectric's paused main looper. One test
 * registers GooglePushApi and asks it for a token. Another feeds a refreshed token through
 * onNewToken. A third stores a token directly and reads it back through the
 * IGetGooglePushInfoService that EmobileServiceLoader returns. Because the kept token is static,
 * each test writes its own value before it reads one.
 */
package com.zalmevel.app.googlepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.host.ShadowFirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push token from Firebase (stand-in) is kept and handed to other parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // push alone, without the app's start-up token fetch
public class GooglePushJobsTest {

    @Test
    public void tokenIsFetchedAndKept() {
        GooglePushApi api = new GooglePushApi();
        // Registration is done before the auto-init check and the token request, the order the API
        // is used in here.
        api.register(RuntimeEnvironment.getApplication());
        // no Google Play services on this device: auto-init stays off
        assertFalse(ShadowFirebaseMessaging.isAutoInitEnabled());
        api.getToken();
        // Idling runs any work queued on the main looper before the kept token is compared with
        // ShadowFirebaseMessaging's current one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowFirebaseMessaging.currentToken(), GooglePushMessageService.getGooglePushToken());
    }

    @Test
    public void refreshedTokenReplacesTheKeptOne() {
        new GooglePushMessageService().onNewToken("fcm-refreshed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-refreshed", GooglePushMessageService.getGooglePushToken());
    }

    @Test
    public void otherPartsReadTheTokenThroughTheService() {
        GooglePushMessageService.saveGooglePushToken("fcm-kept");
        IGetGooglePushInfoService service = EmobileServiceLoader.load(IGetGooglePushInfoService.class);
        assertEquals("fcm-kept", service.getGooglePushToken());
        // Nothing is asserted after setTag; the idle only runs whatever the call queued on the
        // main looper.
        service.setTag(RuntimeEnvironment.getApplication(), "u1");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
