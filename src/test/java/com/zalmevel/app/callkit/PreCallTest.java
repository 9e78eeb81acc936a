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
}
