/*
 * Checks the join entry points against the shadow engine. A full site, login and join starts
 * ConferenceActivity and reports success with the user as host. A missing login, an empty site or
 * a refusal by the engine each fail without joining. Failure codes are compared plus one, to match
 * how ConfTestBase's callback stores them.
 */
package com.draritec.conference;

import android.content.Intent;

import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.draritec.hongshantongphone.ConfAPI;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.host.ShadowConfCtrlJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConferenceJoinTest extends ConfTestBase {

    /** Site, login, join; the meeting screen starts and the caller hears of success. */
    @Test
    public void joinStartsMeetingScreen() {
        Intent started = join(ConfAPI.CONF_TYPE_MEETING);
        assertNotNull(started);
        assertEquals(ConferenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, result[0]);
        assertTrue(ShadowConfCtrlJni.isJoined());
        UserCommonImpl users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        assertTrue(users.isHost());
        assertEquals("Alice", users.getSelf().getUsername());
    }

    @Test
    public void joinWithoutLoginFails() {
        ConfAPI.getInstance().initSite("https://meeting.test", host);
        // No login was made and baseSetUp logged out, so the join fails with ERR_NOT_LOGGED_IN and
        // the engine stays unjoined.
        ConfAPI.getInstance().joinConf("8001", "", "Alice", 2, 1, "alice", null, null, null, false, callback);
        idle();
        assertEquals(0, result[0]);
        assertEquals(ConfAPI.ERR_NOT_LOGGED_IN + 1, result[1]);
        assertFalse(ShadowConfCtrlJni.isJoined());
    }

    @Test
    public void loginWithoutSiteFails() {
        // An empty site URL is rejected, and login then fails because no site is set.
        assertFalse(ConfAPI.getInstance().initSite("", host));
        assertFalse(ConfAPI.getInstance().login("alice", "pw", "Alice"));
    }

    @Test
    public void engineRefusingJoinReportsFailure() {
        // Makes only the next engine join fail; the callback receives code 40100 and no activity
        // starts, so join() returns null.
        ShadowConfCtrlJni.failNextJoin();
        Intent started = join(ConfAPI.CONF_TYPE_MEETING);
        assertEquals(null, started);
        assertEquals(40100 + 1, result[1]);
    }

    /** The meeting screen comes up on the video page. */
    @Test
    public void meetingScreenOpens() {
        ActivityController<ConferenceActivity> c = openMeeting(ConfAPI.CONF_TYPE_MEETING);
        assertFalse(c.get().isFinishing());
    }
}
