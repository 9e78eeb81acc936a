package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.module.message.ui.TopConversationConfigActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab's settings screens (MSG-38). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends MsgTestSupport {

    /** MSG-38: the top-conversation settings list the backend's entries; switching one on is saved there. */
    @Test
    public void topConversationSwitchedOn() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startTopConversationFragment(host);
        Intent intent = nextStarted(host);
        assertNotNull(intent);
        TopConversationConfigActivity screen = open(intent);
        RecyclerView list = ConversationJobsTest.find(screen.getWindow().getDecorView(), RecyclerView.class);
        awaitTrue(() -> {
            ForwardJobsTest.layout(list);
            return ConversationJobsTest.texts(list).contains("Notices");
        });
        View notices = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ConversationJobsTest.texts(list.getChildAt(i)).contains("Notices")) notices = list.getChildAt(i);
        }
        CompoundButton sw = notices.findViewById(R.id.sw_message);
        assertTrue(!sw.isChecked());
        sw.performClick();
        settle();
        assertTrue(backend.requests.contains("/api/im/top/set"));
        TopConversationInfo now = await(MessageManager.getInstance().getTopConversation(true));
        assertTrue(now.originList.stream().anyMatch(d -> "tm-notice".equals(d.getId()) && d.getIsenable() == 1));
    }
}
