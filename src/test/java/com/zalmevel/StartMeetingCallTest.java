package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.prirozo.conference.host.ShadowConfCtrlJni;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.web.PageBridge;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** From the start (a class of its own: each start is a new process), in a team whose calls go through the meeting SDK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMeetingCallTest {
    /**
     * A call to bob from his chat is a 1:1 meeting, named a call once he answers (it is a voice call), which its 挂断
     * ends; from a group chat, the call button, the member picker and the meeting the backend creates: alice joins it and
     * the picked are invited.
     */
    @Test
    public void groupChatCallJoinsAMeeting() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        run.backend.data().getAsJsonObject("app").getAsJsonObject("initInfo").getAsJsonObject("teamConfigInfo").addProperty("isMeetingVideo", "1");
        try {
            Activity main = run.run();
            // a call to bob from his chat is a 1:1 meeting; its 挂断 ends it
            ConversationContainerFragment bobs = StartChatTest.chatFromList(run, main, "Call me?");
            bobs.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).performClick();
            Activity pre = run.next(bobs.requireActivity());
            assertTrue(StartChatTest.pictured(pre.findViewById(com.zalmevel.app.callkit.R.id.iv_video_precall_bottom))); // the video button's picture
            pre.findViewById(com.zalmevel.app.callkit.R.id.iv_voice_precall_bottom).performClick();
            Activity call = run.next(null);
            MsgTestSupport.awaitTrue(ShadowConfCtrlJni::isJoined);
            run.until(() -> StartChatTest.pictured(call.findViewById(com.zalmevel.app.callkit.R.id.iv_inconf_ctrl_profile_picture))
                    && StartChatTest.pictured(call.findViewById(com.zalmevel.app.callkit.R.id.iv_inconf_ctrl_camera_switch))); // bob's picture, the camera switch
            // bob answers the voice call: its screen names it a call, not a video call
            ShadowConfCtrlJni.remoteJoin("Bob Li");
            run.until(() -> ConversationJobsTest.find(call.getWindow().getDecorView(), "Bob Li's call") != null);
            assertFalse(ConversationJobsTest.texts(call.getWindow().getDecorView()).contains("video"));
            ImkitTestSupport.tap(ConversationJobsTest.find(call.getWindow().getDecorView(), "Hang up"));
            run.until(() -> call.isFinishing() && !ShadowConfCtrlJni.isJoined());
            run.follow(call);
            bobs.requireActivity().onBackPressed();
            run.follow(bobs.requireActivity());
            // bob makes a group with alice and carol and writes in it
            ConversationContainerFragment chat = StartChatTest.launchTeam(run, main);
            chat.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).performClick();
            WebViewActivity picker = (WebViewActivity) run.next(chat.requireActivity());
            BridgeWebView page = picker.getFragment().getView().findViewById(com.zalmevel.app.web.R.id.webview);
            // the picker page names its top-right button; the user taps the name and the page is told
            PageBridge.call(page, "setMoreButton", new JSONObject().put("isShow", true).put("name", "Select all").put("params", new JSONObject().put("id", "all")));
            ImkitTestSupport.tap(ConversationJobsTest.find(picker.getFragment().getTopBar(), "Select all"));
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("setMoreButton"));
            // the picker page's script hands back who was picked
            PageBridge.call(page, "selectCallback", new JSONObject().put("selectedIds", new JSONArray().put("1001").put("1002").put("1003")));
            // the meeting SDK asks for camera and microphone (the user allows) and shows the meeting, joined
            Activity meetingScreen = run.next(chat.requireActivity());
            assertEquals(ConferenceActivity.class, meetingScreen.getClass());
            MsgTestSupport.awaitTrue(ShadowConfCtrlJni::isJoined);
            // the meeting's title, its tabs (the first turns the microphone on and off) and the way out
            java.util.List<String> labels = new java.util.ArrayList<>();
            AppRun.texts(meetingScreen.getWindow().getDecorView(), labels);
            assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("Video", "Mic", "Share", "Attenders", "More info", "Leave")));
            // an unselected tab's label reads on the bar drawn behind it
            android.widget.TextView share = ConversationJobsTest.find(meetingScreen.getWindow().getDecorView(), "Share");
            android.view.View root = share.getRootView();
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            new android.graphics.Canvas(drawn).drawColor(android.graphics.Color.WHITE);
            root.draw(new android.graphics.Canvas(drawn));
            int[] at = new int[2];
            share.getLocationInWindow(at);
            assertTrue(Math.abs(luma(drawn.getPixel(at[0], at[1])) - luma(share.getCurrentTextColor())) > 100);
            String meeting = run.backend.meetings.get(run.backend.meetings.size() - 1).get("id").getAsString();
            MsgTestSupport.awaitTrue(() -> ImServerStandIn.get().signals().stream()
                    .anyMatch(s -> "100_1003".equals(s.toKey) && s.content.contains("\"entityId\":\"" + meeting + "\"")));
        } finally {
            run.stop();
        }
    }

    private static double luma(int colour) {
        return 0.299 * android.graphics.Color.red(colour) + 0.587 * android.graphics.Color.green(colour) + 0.114 * android.graphics.Color.blue(colour);
    }
}
