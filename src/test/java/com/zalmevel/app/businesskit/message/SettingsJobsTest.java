/*
 * Drives two message-tab screens under Robolectric. Each test builds a bare host activity, asks
 * AppLandModeManager to start a screen, opens the intent that was fired, and polls the rendered
 * views. The first test flips a top-conversation switch and checks both the request log of
 * `backend` and the list MessageManager returns afterwards. The second runs the network
 * diagnostics and reads the result text of the IM check.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.zalmevel.app.businesskit.activity.NetworkDiagnosticsActivity;
import com.zalmevel.app.businesskit.view.DiagnosticsView;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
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

/** The message tab's settings screens and the diagnostics' IM check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends MsgTestSupport {

    /** The top-conversation settings list the backend's entries; switching one on is saved there. */
    @Test
    public void topConversationSwitchedOn() throws Exception {
        // The plain set-up activity is only a launcher; the screen under test is whatever it
        // starts, picked up with nextStarted.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startTopConversationFragment(host);
        Intent intent = nextStarted(host);
        assertNotNull(intent);
        TopConversationConfigActivity screen = open(intent);
        RecyclerView list = ConversationJobsTest.find(screen.getWindow().getDecorView(), RecyclerView.class);
        // The list fills asynchronously, so each poll lays it out again before reading its texts,
        // until a row mentioning Notices appears.
        awaitTrue(() -> {
            ForwardJobsTest.layout(list);
            return ConversationJobsTest.texts(list).contains("Notices");
        });
        View notices = null;
        // Rows are matched by text rather than position, so the order of the backend's entries
        // does not matter; if several rows contain the text, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ConversationJobsTest.texts(list.getChildAt(i)).contains("Notices")) notices = list.getChildAt(i);
        }
        CompoundButton sw = notices.findViewById(R.id.sw_message);
        // The switch must start off, so the click below turns it on rather than off.
        assertTrue(!sw.isChecked());
        sw.performClick();
        settle();
        assertTrue(backend.requests.contains("/api/im/top/set"));
        // The list is read back after the click, so the check covers saved state (isenable 1 on
        // the entry whose id is tm-notice), not just the switch's look.
        TopConversationInfo now = await(MessageManager.getInstance().getTopConversation(true));
        assertTrue(now.originList.stream().anyMatch(d -> "tm-notice".equals(d.getId()) && d.getIsenable() == 1));
    }

    /** With the IM logged in, the diagnostics check the IM server its login named; the stand-in has no message port, so that check fails. */
    @Test
    public void diagnosticsCheckTheImServerOfTheLogin() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startNetworkDiagnostics(host, 3, NewAPIConst.HOST);
        NetworkDiagnosticsActivity screen = open(nextStarted(host));
        DiagnosticsView im = screen.findViewById(R.id.im_service_diagnostics_layout);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the screen's first run waits 100 ms
        awaitTrue(() -> im.getResult().contains("服务状态"));
        assertEquals(View.VISIBLE, im.getVisibility());
        // The result text is the assertion message, so a failure prints the whole diagnostics
        // output; both the server address line and the unreachable-port line must be present.
        assertTrue(im.getResult(), im.getResult().contains("服务地址：127.0.0.1:0") && im.getResult().contains("消息端口不可达"));
    }
}
