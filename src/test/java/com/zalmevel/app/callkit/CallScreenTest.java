/*
 * Opens CallActivity directly with a LaunchParams intent and the normal-calling action. It checks
 * which call view and controls are built for a one-to-one and for a group voice call. setUp
 * initialises shared preferences and clears MeetingHelper's status and AgoraApi's cache, static
 * state that would otherwise carry from one test into the next.
 */
package com.zalmevel.app.callkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.CallActivity;
import com.zalmevel.app.callkit.view.PrivateCallView;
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
 * The in-call screen shows the call view of the call type with its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    @Before
    public void setUp() {
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        MeetingHelper.clearStatus();
        AgoraApi.clearCache();
    }

    /**
     * Builds the user plus `members` colleagues with uids 2000, 2001 and so on; the chat target is
     * always the single chat with 2000. multiUser is true only for more than one colleague, so
     * open(1, 1) is one-to-one and open(1, 3) a group call.
     */
    private CallActivity open(int callType, int members) {
        ArrayList<User> list = new ArrayList<>();
        list.add(MeetingHelper.Me);
        for (int i = 0; i < members; i++) {
            list.add(new User("1", String.valueOf(2000 + i)));
        }
        LaunchParams params = new LaunchParams(callType, ChatTarget.getSingleMsgTarget("1", "2000"),
                MeetingHelper.Me, MeetingHelper.Me, list, "app", "channel-9", "", MeetingHelper.Me, "1");
        params.multiUser = members > 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class);
        intent.putExtra(CallService.EXTRA_LAUNCH_PARAMS, params);
        intent.putExtra(CallService.EXTRA_LAUNCH_ACTION_TYPE, CallService.ACTION_TYPE_CALLING_NORMAL);
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    /** A one-to-one voice call opens the one-to-one view with the hang-up and mute controls. */
    @Test
    public void privateVoiceCall() {
        CallActivity activity = open(1, 1);
        assertNotNull(activity.getCallView());
        assertTrue(activity.getCallView() instanceof PrivateCallView);
        assertNotNull(activity.findViewById(R.id.iv_video_bottom_end));
        assertNotNull(activity.findViewById(R.id.iv_video_bottom_mute));
        assertNotNull(activity.findViewById(R.id.center_btn_image));
        // hands-free starts off in a voice call: the first tap switches it on
        activity.findViewById(R.id.iv_video_bottom_handsfree).performClick();
        assertEquals("关闭免提", ((android.widget.TextView) activity.findViewById(R.id.tv_video_bottom_handsfree)).getText().toString());
    }

    /** A voice call with several members shows a member grid of the others and the user. */
    @Test
    public void groupVoiceCallShowsMembers() {
        CallActivity activity = open(1, 3);
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.rv_member_list);
        assertNotNull(grid);
        // The grid holds the user plus the three colleagues, so 4 items.
        assertEquals(4, grid.getAdapter().getItemCount());
        // In the group layout the single chat target's header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.view_chat_target_vertical).getVisibility());
    }
}
