package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.googlepush.GooglePushMessageService;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.host.ShadowFirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** BKM-04, BKM-05, BKM-09, BKM-11, BKM-13, GPUSH-01: the launcher, through consent, server and web login, reaches the main screen with IM connected, its push token handed to the IM server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {
    @Test
    public void firstRunReachesMainAfterLoginAgainstTheStandIn() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity last = run.run();
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof ServerActivity));
            assertTrue(run.screens.stream().anyMatch(a -> a instanceof H5LoginActivity));
            assertTrue("ended on " + last, last instanceof MainActivity);
            // the app's own IM login, as the backend's alice (team 100), is accepted: the title is no longer "not connected"
            assertEquals("100_1001", ImServerStandIn.get().loginKey());
            assertTrue(ImServerStandIn.get().isLoggedIn());
            List<String> shown = new ArrayList<>();
            AppRun.texts(last.getWindow().getDecorView(), shown);
            assertFalse(shown.toString(), shown.contains("未连接"));
            // GPUSH-01: the start fetched a push token, kept it and gave it to the IM server
            assertEquals(ShadowFirebaseMessaging.currentToken(), GooglePushMessageService.getGooglePushToken());
            assertTrue(ImServerStandIn.get().deviceExtends, ImServerStandIn.get().deviceExtends.contains(ShadowFirebaseMessaging.currentToken()));
        } finally {
            run.stop();
        }
    }
}
