package com.zalmevel.app.callkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * CK-01: choosing how to call the members of a chat (pre-call screen).
 */
// The IM engine's start fixes FilePathType's directories (static final) to this test's temporary
// folder; a sandbox of their own keeps that from the tests that run after (IMGP-02 shares a file
// from those directories).
@RunWith(RobolectricTestRunner.class)
public class PreCallTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app);
        MeetingHelper.clearStatus();
    }

    private PreCallActivity open(ArrayList<User> members) {
        // the chat screen opens it
        androidx.appcompat.app.AppCompatActivity chat = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PreCallActivity.newInstance(chat, members, ChatTarget.getSingleMsgTarget("1", "1002"));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(PreCallActivity.class, intent).setup().get();
    }

    /** Two members: the member grid (with the add button), and the phone row with its own label. */
    @Test
    public void twoMembersOfferPhoneCall() {
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", "1002"));
        PreCallActivity activity = open(members);
        RecyclerView grid = activity.findViewById(com.zalmevel.app.callkit.R.id.rc_video_precall);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(com.zalmevel.app.callkit.R.id.rl_phone_callout).getVisibility());
        TextView phone = activity.findViewById(com.zalmevel.app.callkit.R.id.tv_phone_precall_bottom);
        TextView voice = activity.findViewById(com.zalmevel.app.callkit.R.id.tv_voice_precall_bottom);
        assertTrue(phone.getText().length() > 0);
        assertTrue(!phone.getText().toString().equals(voice.getText().toString()));
    }

    /** More members: no phone call; the close button (wired in the layout) leaves the screen. */
    @Test
    public void groupCallHidesPhoneAndCloses() {
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", "1002"));
        members.add(new User("1", "1003"));
        members.add(new User("1", "1004"));
        PreCallActivity activity = open(members);
        assertEquals(View.GONE, activity.findViewById(com.zalmevel.app.callkit.R.id.rl_phone_callout).getVisibility());
        activity.findViewById(com.zalmevel.app.callkit.R.id.iv_precall_close).performClick();
        assertTrue(activity.isFinishing());
    }

    private PreCallActivity openLoggedIn(com.zalmevel.app.imkit.ImkitTestSupport im) {
        im.loggedIn("1", "1001");
        MeetingHelper.clearStatus();
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", "1002"));
        return open(members);
    }

    /** CK-04: the colleague has no phone number on the IM server: the user is told, nothing is dialled. */
    @Test
    public void phoneCallWithoutNumber() {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        try {
            PreCallActivity activity = openLoggedIn(im);
            activity.findViewById(com.zalmevel.app.callkit.R.id.rl_phone_callout).performClick();
            com.zalmevel.app.imkit.ImkitTestSupport.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals("对方暂未设置号码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
        } finally {
            im.tearDown();
        }
    }

    /** CK-03: with the meeting SDK chosen, a call the IM server gives no meeting account for joins nothing and invites no one. */
    @Test
    public void meetingSdkCallWithoutAccount() {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "1";
        com.prirozo.conference.host.ShadowConfCtrlJni.reset();
        try {
            PreCallActivity activity = openLoggedIn(im);
            activity.findViewById(com.zalmevel.app.callkit.R.id.iv_video_precall_bottom).performClick();
            com.zalmevel.app.imkit.ImkitTestSupport.await(activity::isFinishing);
            assertEquals("joinmeeting error,userAccount is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(!com.prirozo.conference.host.ShadowConfCtrlJni.isJoined());
            assertTrue(com.zalmevel.app.imlib.sdk.ImServerStandIn.get().signals().isEmpty());
        } finally {
            com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "0";
            im.tearDown();
        }
    }
}
