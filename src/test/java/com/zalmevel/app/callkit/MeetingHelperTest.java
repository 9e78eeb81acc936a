/*
 * Tests the static call state that MeetingHelper shares across call screens: how it orders the
 * member strip, how it updates and removes members, and how it tells host and user apart. Before
 * each test, setUp initialises the IM preferences, where the call state reads the login user, then
 * clears the AgoraApi cache and MeetingHelper's status. The member-strip test counts list entries,
 * so it relies on starting from this cleared state.
 */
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

import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.widget.floatwindow.FloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.IFloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.PermissionListener;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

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
 * The call state shared by the call screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingHelperTest {

    @Before
    public void setUp() {
        // the IM client sets up its preferences at start; the call state reads the login user there
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        AgoraApi.clearCache();
        MeetingHelper.clearStatus();
    }

    /** The host sees members in the call before those still called or gone. */
    @Test
    public void hostAndMemberStrip() {
        User host = new User("c1", "host");
        // Host is set to a user other than the logged-in one, so isHost() below is false.
        MeetingHelper.Host = host;
        MemberInfo waiting = new MemberInfo(new User("c1", "w"), "W", null);
        waiting.status = 1;
        MemberInfo gone = new MemberInfo(new User("c1", "g"), "G", null);
        gone.status = 3;
        MemberInfo inCall = new MemberInfo(new User("c1", "i"), "I", null);
        inCall.status = 2;
        MemberInfo hostInfo = new MemberInfo(host, "H", null);
        hostInfo.status = 2;
        // The members are added in scrambled order so that the sort has work to do.
        MeetingHelper.memberViewList.add(gone);
        MeetingHelper.memberViewList.add(waiting);
        MeetingHelper.memberViewList.add(inCall);
        MeetingHelper.memberViewList.add(hostInfo);
        // Expected order: host first, then in-call (2), waiting (1), gone (3).
        MeetingHelper.sortMemberViewList();
        assertEquals(hostInfo, MeetingHelper.memberViewList.get(0));
        assertEquals(inCall, MeetingHelper.memberViewList.get(1));
        assertEquals(waiting, MeetingHelper.memberViewList.get(2));
        assertEquals(gone, MeetingHelper.memberViewList.get(3));
        // The status change lands on the same MemberInfo object the test holds.
        MeetingHelper.notifyMemberStaus(waiting, 2);
        assertEquals(2, waiting.status);
        // A null first argument still removes "gone", so the list drops from 4 entries to 3.
        MeetingHelper.notifyRemoveMember(null, gone);
        assertEquals(3, MeetingHelper.memberViewList.size());
        assertFalse(MeetingHelper.isHost());
        // Two separate User objects with the same ids count as the same user.
        assertTrue(MeetingHelper.isCurrentUser(host, new User("c1", "host")));
    }

}
