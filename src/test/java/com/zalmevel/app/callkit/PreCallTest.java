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
 * Choosing how to call the members of a chat (pre-call screen).
 */
// The IM engine's start fixes FilePathType's directories (static final) to this test's temporary
// folder; a sandbox of their own keeps that from the tests that run after (ImageShareJobTest shares a file
// from those directories).
@RunWith(RobolectricTestRunner.class)
public class PreCallTest extends com.zalmevel.app.network.BackendTestSupport {

    @Before
    public void setUp() {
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

    private PreCallActivity openLoggedIn(com.zalmevel.app.imkit.ImkitTestSupport im, String colleague) {
        im.loggedIn("1", "1001");
        MeetingHelper.clearStatus();
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", colleague));
        return open(members);
    }

    /** The phone row dials the colleague's number from the IM server. */
    @Test
    public void phoneCallDialsTheNumber() {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        try {
            shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
            PreCallActivity activity = openLoggedIn(im, "1002");
            activity.findViewById(com.zalmevel.app.callkit.R.id.rl_phone_callout).performClick();
            Intent[] dialled = new Intent[1];
            com.zalmevel.app.imkit.ImkitTestSupport.await(() -> (dialled[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CALL, dialled[0].getAction());
            assertEquals("tel:13800001002", dialled[0].getDataString());
        } finally {
            im.tearDown();
        }
    }

    /** The colleague has no phone number on the IM server: the user is told, nothing is dialled. */
    @Test
    public void phoneCallWithoutNumber() {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        try {
            com.zalmevel.app.imlib.sdk.ImServerStandIn.get().addUser("1", "1005", "孙八");
            PreCallActivity activity = openLoggedIn(im, "1005");
            activity.findViewById(com.zalmevel.app.callkit.R.id.rl_phone_callout).performClick();
            com.zalmevel.app.imkit.ImkitTestSupport.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals("对方暂未设置号码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
        } finally {
            im.tearDown();
        }
    }

    /** With the meeting SDK chosen, the backend creates the meeting; the call joins it with the account given and invites the colleague. */
    @Test
    public void meetingSdkCallJoins() throws Exception {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "1";
        com.prirozo.conference.host.ShadowConfCtrlJni.reset();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        try {
            PreCallActivity activity = openLoggedIn(im, "1002");
            login("alice", "alice-pass"); // the backend session (the IM set-up gave the client a session of its own)
            activity.findViewById(com.zalmevel.app.callkit.R.id.iv_video_precall_bottom).performClick();
            com.zalmevel.app.imkit.ImkitTestSupport.await(activity::isFinishing);
            assertTrue(com.prirozo.conference.host.ShadowConfCtrlJni.isJoined());
            assertEquals("alice", com.prirozo.conference.confmanage.jni.ConfManageService.getInstance().getUid());
            String meeting = backend.meetings.get(0).get("id").getAsString();
            assertTrue(com.zalmevel.app.imlib.sdk.ImServerStandIn.get().signals().stream()
                    .anyMatch(s -> "1_1002".equals(s.toKey) && s.content.contains("\"entityId\":\"" + meeting + "\"")));
        } finally {
            com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "0";
            im.tearDown();
        }
    }

    /** The backend cannot be reached when the meeting is to be created: the waiting dialog goes and the user is told. */
    @Test
    public void meetingSdkCallFailingTellsTheUser() throws Exception {
        com.zalmevel.app.imkit.ImkitTestSupport im = new com.zalmevel.app.imkit.ImkitTestSupport();
        com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "1";
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        try {
            PreCallActivity activity = openLoggedIn(im, "1002");
            login("alice", "alice-pass");
            backend.stop(); // the server goes away
            activity.findViewById(com.zalmevel.app.callkit.R.id.iv_video_precall_bottom).performClick();
            com.zalmevel.app.imkit.ImkitTestSupport.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the dialog's delay
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog == null || !dialog.isShowing());
        } finally {
            com.zalmevel.app.util.AppCommonParams.Config.isMeetingVideo = "0";
            im.tearDown();
        }
    }
}
