package com.draritec.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.hd.screencapture.autoservice.VideoMeetingHelper;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.host.ShadowConfCtrlJni;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.callback.CommonCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Inviting a colleague from a joined meeting sends the invitation over IM. */
// The IM engine's start fixes FilePathType's directories (static final) to this test's temporary
// folder; a sandbox of their own keeps that from the tests that run after (ImageShareJobTest shares a file
// from those directories).
@RunWith(RobolectricTestRunner.class)
public class ConfInviteTest extends ConfTestBase {

    private final ImkitTestSupport im = new ImkitTestSupport();

    @After
    public void tearDown() {
        im.tearDown();
    }

    @Test
    public void inviteReachesTheColleague() throws Exception {
        im.loggedIn("1", "1001");
        ImkitTestSupport.await(() -> !SharedPreferencesUtil.getLoginName().isEmpty()); // the user's name follows the login
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the meeting's invitation card and the colleague proposed in the picker
        JSONObject param = new JSONObject()
                .put("msgList", new JSONArray().put(new JSONObject().put("type", 8).put("entityId", "m-77")
                        .put("entityName", "Weekly").put("module", "meetingVideo").put("imType", 210)))
                .put("target", new JSONObject().put("toUser", "1002"));
        final boolean[] joined = new boolean[1];
        EmobileServiceLoader.load(IVideoMeetingService.class).initAndJoinMeeting(param, screen, null, "pw", "alice",
                "8001", "Alice", "", "https://meeting.test", false, false, false, false, new CommonCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        joined[0] = true;
                    }

                    @Override
                    public void onFail(Object o) {
                    }
                });
        idle();
        assertTrue(joined[0] && ShadowConfCtrlJni.isJoined());
        // the meeting shows the user's own name, the one the IM server gave at login
        assertEquals("张三", ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).getSelf().getUsername());

        VideoMeetingHelper.getInstance().inviteMember(screen);
        // the user confirms the colleague and a group in the conversation picker
        long group = im.createGroup("项目组", "1003").groupId;
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<User> chosen = new ArrayList<>();
        chosen.add(new User("1", "1002"));
        ArrayList<String> groups = new ArrayList<>();
        groups.add(String.valueOf(group));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_SELECTED_USER", chosen)
                .putStringArrayListExtra("EXTRA_SELECTED_GROUP", groups));
        // the meeting invitation goes to the colleague, and to the group's member, as an IM transport message (type 3)
        for (String key : new String[]{"1_1002", "1_1003"}) {
            ImkitTestSupport.await(() -> ImServerStandIn.get().signals().stream()
                    .anyMatch(s -> key.equals(s.toKey) && s.type == 3 && s.content.contains("\"entityId\":\"m-77\"")));
        }
    }
}
