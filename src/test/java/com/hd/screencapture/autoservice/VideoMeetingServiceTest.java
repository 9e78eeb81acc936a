/*
 * Tests the meeting service that EmobileServiceLoader returns: a join that reaches the meeting
 * screen, a method string that overrides the conference type, a failing join with an empty
 * account, leaving, and the switch-meeting confirm dialog. Most tests join through joinAsPreCall,
 * which loads and initialises the service, joins, and idles so that queued work has run before the
 * assertions. The shared callback counts successes and failures in one two-slot array.
 */
package com.hd.screencapture.autoservice;

import com.draritec.conference.ConfTestBase;
import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.draritec.hongshantongphone.ConfAPI;
import com.prirozo.conference.host.ShadowConfCtrlJni;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.callback.CommonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingServiceTest extends ConfTestBase {

    /**
     * Slot 0 counts onSuccess calls and slot 1 counts onFail calls; JUnit makes a new instance for
     * each test, so both start at zero.
     */
    private final int[] cb = new int[2];

    private final CommonCallback<Integer, Integer> callBack = new CommonCallback<Integer, Integer>() {
        @Override
        public void onSuccess(Integer data) {
            cb[0]++;
        }

        @Override
        public void onFail(Integer error) {
            cb[1]++;
        }
    };

    /** As PreCallActivity calls it for a 1:1 video call (type 2). */
    private IVideoMeetingService joinAsPreCall() {
        IVideoMeetingService s = EmobileServiceLoader.load(IVideoMeetingService.class);
        s.initTencentSdk(app);
        s.initAndJoinMeeting(null, host, null, "pw", "alice", "8001", "Bob", "", "https://meeting.test",
                true, false, false, false, callBack);
        // Idling here lets the join's queued work finish, so callers can assert on its outcome at
        // once.
        idle();
        return s;
    }

    /** The registered service logs in and joins the meeting; the meeting screen starts. */
    @Test
    public void joinThroughService() {
        IVideoMeetingService s = joinAsPreCall();
        // The loader must resolve the interface to this package's implementation.
        assertTrue(s instanceof IVideoMeetingServiceImp);
        assertEquals(1, cb[0]);
        assertTrue(s.isInMeeting());
        assertFalse(s.getIsJoinningMeeting());
        assertTrue(ShadowConfCtrlJni.isJoined());
        assertEquals(ConfAPI.CONF_TYPE_P2P_VIDEO, ConfAPI.getInstance().confType());
        assertEquals(ConferenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The kind of meeting from a remind overrides the camera choice for one join. */
    @Test
    public void methodOverridesType() {
        IVideoMeetingService s = EmobileServiceLoader.load(IVideoMeetingService.class);
        // The method is set before the join and is read by that join.
        s.getMethodString("multiAudioMeeting");
        joinAsPreCall();
        assertEquals(ConfAPI.CONF_TYPE_MEETING, ConfAPI.getInstance().confType());
        // After the join the helper's method is empty again.
        assertEquals("", VideoMeetingHelper.getInstance().method);
    }

    @Test
    public void emptyAccountFails() {
        IVideoMeetingService s = EmobileServiceLoader.load(IVideoMeetingService.class);
        // The account argument is "" here, where joinAsPreCall passes "alice"; the join must
        // report exactly one failure and no engine join.
        s.initAndJoinMeeting(null, host, null, "pw", "", "8001", "Bob", "", "https://meeting.test",
                true, false, false, false, callBack);
        idle();
        assertEquals(1, cb[1]);
        assertFalse(ShadowConfCtrlJni.isJoined());
    }

    /** Leaving from the host app ends the meeting and clears the in-meeting flag. */
    @Test
    public void leaveThroughService() {
        IVideoMeetingService s = joinAsPreCall();
        // The Activity is built from the intent that the join started, so a meeting screen is live
        // when leaving.
        Robolectric.buildActivity(ConferenceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        s.leaveMeeting("");
        // The shadow clock moves two seconds ahead so that work delayed by up to that long is due
        // when idle runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertFalse(s.isInMeeting());
        assertFalse(ShadowConfCtrlJni.isJoined());
    }

    /** "leave and join the new meeting?" confirmed raises the switch flag. */
    @Test
    public void switchMeetingPrompt() {
        // The static flag starts false, so the final assertion shows that the click raised it.
        VideoMeetingHelper.IS_SWITCH_MEETING = false;
        VideoMeetingHelper.getInstance().switchMeeting(host);
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(com.draritec.hongshantongphone.R.id.confirm_button).performClick();
        idle();
        assertTrue(VideoMeetingHelper.IS_SWITCH_MEETING);
        assertFalse(d.isShowing());
    }
}
