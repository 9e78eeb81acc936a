/*
 * Exercises the conference flows end to end through ConfAPI under Robolectric: the permission
 * prompt before a join, the incoming-call answer screen, a 1:1 call started through the app's
 * meeting service, and actions in a meeting driven from the more menu. Each test inherits its
 * fresh setup, result counters and join helpers from ConfTestBase. The tests drive the shadow
 * engine to simulate remote attendees, then idle the main looper so posted work has run before
 * they assert. Several checks read private activity fields by reflection, so renaming those fields
 * breaks the tests.
 */
package com.draritec.conference;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.draritec.conference.ui.activity.PermissionActivity;
import com.draritec.conference.ui.activity.inconf.AcceptActivity;
import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.R;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.host.ShadowConfCtrlJni;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallAndEntryTest extends ConfTestBase {

    /**
     * Looks only at fields declared on the object's own class, not inherited ones, and turns any
     * lookup or access failure into an AssertionError so the test fails rather than erroring.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the site before logging in, because ConfAPI refuses a login without a site, as
     * loginWithoutSiteFails checks; the base class's host activity is passed along.
     */
    private void login() {
        ConfAPI.getInstance().initSite("https://meeting.test", host);
        ConfAPI.getInstance().login("alice", "pw", "Alice");
    }

    /** Without camera and mic rights the prompt comes first; a refusal ends the join. */
    @Test
    public void permissionDenied() {
        // Overrides the grant made in baseSetUp, so the join has to go through PermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        login();
        ConfAPI.getInstance().joinConf("8001", "", "Alice", 2, 1, "alice", null, null, null, false, callback);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The shared callback stores the failure code plus one, so ERR_PERMISSION + 1 proves
        // onFailure ran with exactly that code, even if the code is zero.
        ConfAPI.getInstance().onPermissionsDenied(0, Collections.singletonList(Manifest.permission.CAMERA));
        assertEquals(ConfAPI.ERR_PERMISSION + 1, result[1]);
        assertFalse(ShadowConfCtrlJni.isJoined());
    }

    @Test
    public void permissionGrantedJoins() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        login();
        ConfAPI.getInstance().joinConf("8001", "", "Alice", 2, 1, "alice", null, null, null, false, callback);
        // Takes the PermissionActivity start off the queue so it is not left as the next started
        // activity.
        shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        List<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.CAMERA);
        // The rights are granted on the shadow first and this callback then resumes the join; idle
        // runs the queued work so the success count reaches 1.
        ConfAPI.getInstance().onPermissionsGranted(0, perms);
        idle();
        assertTrue(ShadowConfCtrlJni.isJoined());
        assertEquals(1, result[0]);
    }

    /** An incoming call shows the answer screen; accepting joins and closes it. */
    @Test
    public void acceptIncomingCall() {
        login();
        // The callee name together with the final true flag makes this an incoming P2P video call,
        // so the answer screen opens instead of an immediate join.
        ConfAPI.getInstance().joinConf("8002", "", "Alice", ConfAPI.CONF_TYPE_P2P_VIDEO, 1, "alice", "Bob", null, null, true, callback);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptActivity.class.getName(), next.getComponent().getClassName());
        final int[] notified = new int[1];
        // Installed before accepting; the equality check after the click proves that accepting
        // leaves this handler as ConfAPI's notify handler.
        Handler original = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                notified[0] = msg.what;
            }
        };
        ConfAPI.getInstance().setNotifyHandler(original);
        AcceptActivity accept = Robolectric.buildActivity(AcceptActivity.class, next).setup().get();
        assertEquals("Bob", ((TextView) accept.findViewById(R.id.tv_inconf_ctrl_profile_name)).getText().toString());
        // A single accept click must join the engine, finish the answer screen and start
        // ConferenceActivity.
        accept.findViewById(R.id.ll_inconf_ctrl_accept).performClick();
        idle();
        assertTrue(ShadowConfCtrlJni.isJoined());
        assertTrue(accept.isFinishing());
        assertEquals(original, ConfAPI.getInstance().getNotifyHandler());
        assertEquals(ConferenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineIncomingCall() {
        login();
        ConfAPI.getInstance().joinConf("8002", "", "Alice", ConfAPI.CONF_TYPE_P2P_VIDEO, 1, "alice", "Bob", null, null, true, callback);
        AcceptActivity accept = Robolectric.buildActivity(AcceptActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Hang-up finishes the answer screen without joining.
        accept.findViewById(R.id.ll_inconf_ctrl_hangup).performClick();
        assertTrue(accept.isFinishing());
        assertFalse(ShadowConfCtrlJni.isJoined());
        // a voice call's answer screen invites to a call, not a video call
        ConfAPI.getInstance().joinConf("8003", "", "Alice", ConfAPI.CONF_TYPE_P2P_AUDIO, 1, "alice", "Bob", null, null, true, callback);
        // The same flow with the audio P2P type checks that the invitation text depends on the
        // call type.
        AcceptActivity voice = Robolectric.buildActivity(AcceptActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Invites you to a call", ((TextView) voice.findViewById(R.id.tv_inconf_ctrl_profile_text)).getText().toString());
    }

    /** A 1:1 video call placed through the app's meeting service (as PreCallActivity does)
     *  names the other side, waits for the peer, runs a timer, and ends when the peer goes. */
    @Test
    public void oneToOneCall() {
        IVideoMeetingService meeting = EmobileServiceLoader.load(IVideoMeetingService.class);
        meeting.getMethodString("createVideoMeeting");
        // Passes the base host activity and meeting 8001 with the peer's display name; the join
        // completes only after idle drains the main looper.
        meeting.initAndJoinMeeting(null, host, null, "pw", "alice", "8001", "Bob", "", "https://meeting.test",
                true, false, false, true, null);
        idle();
        ConferenceActivity act = Robolectric.buildActivity(ConferenceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(act.isP2PVideo());
        assertEquals("Bob", ((TextView) act.findViewById(R.id.tv_inconf_ctrl_profile_name)).getText().toString());
        // Simulates the peer joining on the engine; peer() already idles, so the remote count
        // below is up to date.
        int bob = peer("Bob");
        assertEquals(1, (int) (Integer) field(act, "mRemoteUserCount"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_inconf_ctrl_time).getVisibility());
        ShadowConfCtrlJni.remoteLeave(bob);
        idle();
        assertEquals(0, (int) (Integer) field(act, "mRemoteUserCount"));
        // The clock moves on two seconds and the looper is idled again, so any delayed close work
        // has run before finishing is checked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertTrue(act.isFinishing());
        assertFalse(ShadowConfCtrlJni.isJoined());
    }

    /** The more menu opens the info and settings pages. */
    @Test
    public void infoAndSettings() {
        ConferenceActivity act = openMeeting(ConfAPI.CONF_TYPE_MEETING).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(R.id.ll_inconf_ctrl_index_5).performClick();
        PopIndex5 pop = field(act, "popIndex5");
        // Item 1 shows the Info fragment and leaves curPage at 5; item 2 below shows the Setting
        // fragment.
        pop.select(1);
        idle();
        ConfInfoView info = (ConfInfoView) act.getSupportFragmentManager().findFragmentByTag("Info");
        assertTrue(info.isVisible());
        assertTrue(info.getInfo().contains("8001"));
        assertEquals(5, (int) (Integer) field(act, "curPage"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(R.id.ll_inconf_ctrl_index_5).performClick();
        pop = field(act, "popIndex5");
        pop.select(2);
        idle();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("Setting").isVisible());
    }

    /** Giving the host role away and taking it back. */
    @Test
    public void hostRoleBack() {
        ConferenceActivity act = openMeeting(ConfAPI.CONF_TYPE_MEETING).get();
        UserCommonImpl users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        int bob = peer("Bob");
        // Hands the host role to the peer through the user model; idle delivers the change, so
        // isHost turns false.
        users.setUser2Host(bob);
        idle();
        assertFalse(users.isHost());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(R.id.ll_inconf_ctrl_index_5).performClick();
        PopIndex5 pop = field(act, "popIndex5");
        // Item 7 of the more menu takes the host role back, after which the peer's engine role
        // reads 0.
        pop.select(7);
        idle();
        assertTrue(users.isHost());
        assertEquals(0, ShadowConfCtrlJni.getRole(bob));
    }

    /** Leaving from the host app while the meeting screen is up closes it and reports the end. */
    @Test
    public void leaveFromHostApp() {
        ConferenceActivity act = openMeeting(ConfAPI.CONF_TYPE_MEETING).get();
        // Leaving through ConfAPI rather than from the screen must still finish the screen, leave
        // the engine and report one completion.
        ConfAPI.getInstance().leaveConf();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertTrue(act.isFinishing());
        assertFalse(ShadowConfCtrlJni.isJoined());
        // result[2] counts onCompleted calls, so exactly one end report is expected.
        assertEquals(1, result[2]);
        assertFalse(ConfAPI.getInstance().isInConf());
    }

    /** The host ending the meeting closes everyone's screen. */
    @Test
    public void meetingEndedByHost() {
        ConferenceActivity act = openMeeting(ConfAPI.CONF_TYPE_MEETING).get();
        // The engine reports that the host ended the meeting; the toast id must be the plain leave
        // message, not the forced-removal one that removedByHost expects.
        ShadowConfCtrlJni.remoteEnd();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertTrue(act.isFinishing());
        assertEquals(R.string.leave, (int) (Integer) field(act, "toastMessageId"));
    }

    /** A share from another attendee (PC) ending closes nothing of this device's. */
    @Test
    public void remoteShare() {
        ConferenceActivity act = openMeeting(ConfAPI.CONF_TYPE_MEETING).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Opens the share tab before the remote share starts; fragAs must then hold the remote
        // share and be empty again once it stops.
        act.findViewById(R.id.ll_inconf_ctrl_index_3).performClick();
        idle();
        ShadowConfCtrlJni.remoteShareStart();
        idle();
        assertFalse(((com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment) field(act, "fragAs")).isEmpty());
        ShadowConfCtrlJni.remoteShareStop();
        idle();
        assertTrue(((com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment) field(act, "fragAs")).isEmpty());
    }
}
