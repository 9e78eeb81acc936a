/*
 * Robolectric tests for the static member-status rules and for the floating window's
 * overlay-permission check. Before each test, setUp clears the AgoraApi cache and resets the
 * shadow RTC engine, so a status set in one test cannot show up in the next. After each test,
 * tearDown destroys the engine and removes the window built under the "test" tag, so every run
 * registers that tag from scratch.
 */
package com.zalmevel.app.callkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.widget.floatwindow.FloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.IFloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.PermissionListener;
import com.zalmevel.app.imlib.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;


import io.agora.rtc.RtcEngine;
import io.agora.rtc.host.ShadowRtcEngineImpl;

/**
 * Rules the calls rest on: member states and the floating window's overlay permission.
 * The calls themselves are in CallSignalTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CallkitTest {

    private Context context;

    @Before
    public void setUp() {
        // Robolectric's application context; the TextView shown in the floating window is built
        // from it.
        context = RuntimeEnvironment.getApplication();
        AgoraApi.clearCache();
        // Resets the shadow engine's static state, which tearDown's RtcEngine.destroy would
        // otherwise carry into the next test.
        ShadowRtcEngineImpl.reset();
    }

    @After
    public void tearDown() {
        RtcEngine.destroy();
        // Removes the window registered by build() under "test", so FloatWindow.get("test") starts
        // empty in the next run.
        FloatWindow.destroy("test");
    }

    /** Member states; left, refused, timed out and busy members are out of the call. */
    @Test
    public void memberStates() {
        User user = new User("c1", "u3");
        // A member with no status set yet reads as 0.
        assertEquals(0, AgoraApi.getUserStatus(user));
        AgoraApi.setUserStatus(user, 2);
        assertEquals(2, AgoraApi.getUserStatus(user));
        // Status 2 still counts as in the call, while 3 and 6 count as removed.
        assertFalse(AgoraApi.isRemovedStatus(2));
        assertTrue(AgoraApi.isRemovedStatus(3));
        assertTrue(AgoraApi.isRemovedStatus(6));
        assertNull(AgoraApi.getUserByAccount("no-separator"));
        assertEquals("CONNECTED", ChatLogger.getAvStatusDisplay(3));
        assertEquals("HOST_MUTE", ChatLogger.getTransportMsgTypeDisplay(41));
    }

    /** The floating window needs the overlay permission; with it, it shows and hides. */
    @Test
    public void floatingWindowNeedsOverlayPermission() {
        // The anonymous listener can only capture effectively final locals, so it records its
        // calls in this array: index 0 for onSuccess, index 1 for onFail.
        final boolean[] result = new boolean[2];
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFail() {
                result[1] = true;
            }
        };
        TextView view = new TextView(context);
        IFloatWindow window = FloatWindow.with(context).setView(view).setTag("test").setMoveType(2)
                .setPermissionListener(listener).build();
        // With overlays denied, show() reports onFail and the window stays hidden.
        ShadowSettings.setCanDrawOverlays(false);
        window.show();
        assertTrue(result[1]);
        assertFalse(window.isShowing());

        // The same window object is shown again once the permission is granted.
        ShadowSettings.setCanDrawOverlays(true);
        window.show();
        assertTrue(result[0]);
        assertTrue(window.isShowing());
        assertEquals(window, FloatWindow.get("test"));
        window.hide();
        assertFalse(window.isShowing());
    }
}
