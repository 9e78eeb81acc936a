package com.zalmevel.app.callkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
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

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.host.ShadowRtcEngineImpl;
import io.agora.rtc.models.UserInfo;

/**
 * The call module on the RTC engine stand-in: joining and leaving a channel, members of the
 * channel, member states, the floating window (CK-02, CK-05, CK-06, CK-08, CK-09, CK-10).
 */
@RunWith(RobolectricTestRunner.class)
public class CallkitTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AgoraApi.clearCache();
        ShadowRtcEngineImpl.reset();
    }

    @After
    public void tearDown() {
        RtcEngine.destroy();
        FloatWindow.destroy("test");
    }

    /** Events the engine reports, in order. */
    private static class Recorder extends IRtcEngineEventHandler {
        final List<String> events = new ArrayList<>();

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            events.add("join:" + channel);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            events.add("userJoined:" + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            events.add("offline:" + uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            events.add("leave");
        }
    }

    /** CK-02 / CK-10: a call joins the channel with the user's account and leaves it. */
    @Test
    public void engineJoinsAndLeavesTheChannel() throws Exception {
        Recorder recorder = new Recorder();
        RtcEngine engine = RtcEngine.create(context, "app-id", recorder);
        assertNotNull(engine);
        User me = new User("c1", "u1");
        assertEquals(0, engine.joinChannelWithUserAccount("token", "channel-1", AgoraApi.getUserAccount(me)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("join:channel-1", recorder.events.get(0));
        ShadowRtcEngineImpl engineStandIn = ShadowRtcEngineImpl.current();
        assertEquals("channel-1", engineStandIn.getChannel());

        engine.muteLocalAudioStream(true);
        assertTrue(engineStandIn.isAudioMuted());

        engine.leaveChannel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("leave", recorder.events.get(recorder.events.size() - 1));
        assertNull(engineStandIn.getChannel());
    }

    /** CK-05 / CK-06: a member joining is known by account; leaving is reported by uid. */
    @Test
    public void remoteMembersAreKnownByAccount() throws Exception {
        Recorder recorder = new Recorder();
        RtcEngine engine = RtcEngine.create(context, "app-id", recorder);
        engine.joinChannelWithUserAccount("token", "channel-2", "c1_u1");
        int uid = ShadowRtcEngineImpl.current().remoteJoin("c1_u2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events.contains("userJoined:" + uid));

        UserInfo info = new UserInfo();
        assertEquals(0, engine.getUserInfoByUid(uid, info));
        User user = AgoraApi.getUserByAccount(info.userAccount);
        assertEquals(new User("c1", "u2"), user);
        AgoraApi.cacheUserWithUid(uid, user);
        assertEquals(uid, AgoraApi.getCachedUid(user));

        ShadowRtcEngineImpl.current().remoteLeave(uid);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events.contains("offline:" + uid));
        AgoraApi.deleteUserUid(user, uid);
        assertNull(AgoraApi.getCachedUser(uid));
    }

    /** CK-08: member states; left, refused, timed out and busy members are out of the call. */
    @Test
    public void memberStates() {
        User user = new User("c1", "u3");
        assertEquals(0, AgoraApi.getUserStatus(user));
        AgoraApi.setUserStatus(user, 2);
        assertEquals(2, AgoraApi.getUserStatus(user));
        assertFalse(AgoraApi.removeMember(2));
        assertTrue(AgoraApi.removeMember(3));
        assertTrue(AgoraApi.removeMember(6));
        assertNull(AgoraApi.getUserByAccount("no-separator"));
        assertEquals("CONNECTED", ChatLogger.getAvStatusDisplay(3));
        assertEquals("HOST_MUTE", ChatLogger.getTransportMsgTypeDisplay(41));
    }

    /** CK-09: the floating window needs the overlay permission; with it, it shows and hides. */
    @Test
    public void floatingWindowNeedsOverlayPermission() {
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
        ShadowSettings.setCanDrawOverlays(false);
        window.show();
        assertTrue(result[1]);
        assertFalse(window.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        window.show();
        assertTrue(result[0]);
        assertTrue(window.isShowing());
        assertEquals(window, FloatWindow.get("test"));
        window.hide();
        assertFalse(window.isShowing());
    }
}
