package com.zalmevel.app.callkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.module.message.MessageNotificationListenerImpl;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.CallActivity;
import com.zalmevel.app.callkit.view.CustomDialogFragment;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.host.ShadowRtcEngineImpl;

/**
 * Calls signalled over the IM stand-in between the user (1_1001) and colleagues (1_1002, 1_1003),
 * with the call service started as the app starts it.
 */
// The IM engine's start fixes FilePathType's directories (static final) to this test's temporary
// folder; a sandbox of their own keeps that from the tests that run after (ImageShareJobTest shares a file
// from those directories).
@RunWith(RobolectricTestRunner.class)
public class CallSignalTest {

    private final ImkitTestSupport im = new ImkitTestSupport();
    private Application app;
    private ServiceController<CallService> service;

    @Before
    public void setUp() {
        app = im.app;
        im.loggedIn("1", "1001");
        ShadowRtcEngineImpl.reset();
        AgoraApi.clearCache();
        MeetingHelper.clearStatus();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // what the app's IMContext registers at start
        CallService.init(app);
        MessageNotificationHandler.init(app);
        MessageNotificationHandler.setMessageNotificationListener(MessageNotificationListenerImpl.getInstance());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        com.zalmevel.app.callkit.utils.AppLifecycleTracker.registerOnTopActivityChangedListener(null);
        RtcEngine.destroy();
        im.tearDown();
    }

    /** The system's part: the service the app asked to start is created and bound. */
    private CallService startedService() {
        Intent[] started = new Intent[1];
        ImkitTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.hasExtra(CallService.EXTRA_LAUNCH_PARAMS)) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        if (service != null) {
            service.destroy(); // the last call's service has stopped itself
        }
        service = Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CallService.class),
                new ComponentName(app, CallService.class), service.get().onBind(intent));
        ImkitTestSupport.idle();
        return service.get();
    }

    private List<JSONObject> signalsTo(String key, String kind) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (ImServerStandIn.SignalRec s : ImServerStandIn.get().signals()) {
            if (s.toKey.equals(key) && s.kind.equals(kind)) {
                // a strong remind carries the call data as its notice's content, read as the receiving side reads it
                list.add(new JSONObject(s.kind.equals("remind") ? RemindMsg.getRemindDataValueFromMsg(s.content).content : s.content));
            }
        }
        return list;
    }

    private static String signal(String msgType, String channelId) throws Exception {
        return new JSONObject().put("msgType", msgType).put("channelId", channelId).toString();
    }

    /** The call service created while a call is on the speaker keeps it on: no headset was ever plugged. */
    @Test
    public void speakerStaysOnWhenNoHeadsetWasPlugged() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(true);
        service = Robolectric.buildService(CallService.class).create();
        ImkitTestSupport.idle();
        assertTrue(audio.isSpeakerphoneOn());
    }

    /** A voice call from the pre-call screen joins the channel and invites the colleague; their hang-up ends it. */
    @Test
    public void placedCallInvitesAndEndsOnHangUp() throws Exception {
        call(R.id.iv_voice_precall_bottom);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        String channel = CallService.channelId;
        assertEquals(channel, engine.getChannel());
        List<JSONObject> invites = signalsTo("1_1002", "remind");
        assertEquals(1, invites.size());
        assertEquals("1", invites.get(0).getString("msgType"));
        assertEquals(channel, invites.get(0).getString("channelId"));
        assertEquals(engine.getAppId(), invites.get(0).getString("appId")); // the IM server's RTC app

        engine.remoteJoin("1_1002");
        ImkitTestSupport.idle();
        assertEquals(3, VideoChatHandler.Stub.asInterface(service.get().onBind(null)).getStatus());

        ImServerStandIn.get().signalFrom("1", "1002", signal("4", channel));
        ImkitTestSupport.await(() -> engine.getChannel() == null);
        // the caller leaves the call's record in the chat
        ImkitTestSupport.await(() -> ImServerStandIn.get().messages().stream()
                .anyMatch(m -> "1_1002".equals(m.toKey) && "1_1001".equals(m.fromKey)));
    }

    /** Opens the pre-call screen for the user and the colleague and taps a call button; returns the started service. */
    private CallService call(int button) {
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", "1002"));
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreCallActivity.newInstance(chat, members, ChatTarget.getSingleMsgTarget("1", "1002"));
        Robolectric.buildActivity(PreCallActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get()
                .findViewById(button).performClick();
        return startedService();
    }

    /** In a video call the colleague's switch to voice turns the video off; their busy reply ends the call. */
    @Test
    public void calleeSwitchesToVoiceThenBusy() throws Exception {
        call(R.id.iv_video_precall_bottom);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        assertTrue(engine.isVideoEnabled());
        ImServerStandIn.get().signalFrom("1", "1002", signal("5", CallService.channelId));
        ImkitTestSupport.idle();
        assertTrue(!engine.isVideoEnabled());
        ImServerStandIn.get().signalFrom("1", "1002", signal("6", CallService.channelId));
        ImkitTestSupport.await(() -> engine.getChannel() == null);
    }

    private static JSONObject user(String uid) throws Exception {
        return new JSONObject().put("cid", "1").put("uid", uid);
    }

    /** A colleague (1_1002) calls the user (and in a group call 1_1003 too): the call data of an invitation. */
    private static String invite(String channel, boolean group) throws Exception {
        org.json.JSONArray members = new org.json.JSONArray().put(user("1002")).put(user("1001"));
        if (group) {
            members.put(user("1003"));
        }
        return new JSONObject().put("msgType", "1").put("type", "1").put("channelId", channel)
                .put("appId", "app").put("token", "t").put("sessionType", group ? "2" : "1")
                .put("starter", user("1002")).put("host", user("1002")).put("memberList", members).toString();
    }

    private static String invite(String channel) throws Exception {
        return invite(channel, false);
    }

    private static String hostSignal(String msgType, String channelId) throws Exception {
        return new JSONObject(signal(msgType, channelId)).put("operatedUser", user("1001")).toString();
    }

    /** The invitation arrives while a chat screen is open; returns the receive prompt shown on it. */
    private CustomDialogFragment ring(String invitation) throws Exception {
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImServerStandIn.get().signalFrom("1", "1002", invitation);
        startedService();
        CustomDialogFragment prompt = (CustomDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(prompt);
        return prompt;
    }

    /** Taps a button of the prompt; the call screen it starts is opened and bound to the service. */
    private CallActivity tap(CustomDialogFragment prompt, int button) {
        prompt.getView().findViewById(button).performClick();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, screen).setup().get();
        ImkitTestSupport.idle();
        return activity;
    }

    private String lastSignalTo(String key) throws Exception {
        List<JSONObject> list = signalsTo(key, "transport");
        return list.isEmpty() ? null : list.get(list.size() - 1).getString("msgType");
    }

    /** A colleague's call opens the receive prompt naming the caller; accepting joins the channel and tells the caller. */
    @Test
    public void incomingCallIsAccepted() throws Exception {
        CustomDialogFragment prompt = ring(invite("ch-in"));
        ImkitTestSupport.idle();
        assertEquals("李四", ((TextView) prompt.getView().findViewById(R.id.tv_video_meeting_receive_calling_name)).getText().toString());
        CallActivity screen = tap(prompt, R.id.iv_video_meeting_receive_calling_accept);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        ImkitTestSupport.await(() -> "ch-in".equals(engine.getChannel()));
        assertEquals("2", lastSignalTo("1_1002"));
        // the user hangs up
        screen.findViewById(R.id.center_btn_image).performClick();
        assertNull(engine.getChannel());
        assertEquals("4", lastSignalTo("1_1002"));
    }

    /** Error path: an incoming call nobody answers within a minute ends and its prompt goes. */
    @Test
    public void unansweredIncomingCallEnds() throws Exception {
        CustomDialogFragment prompt = ring(invite("ch-u"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertNull(prompt.getDialog());
        assertEquals(4, VideoChatHandler.Stub.asInterface(service.get().onBind(null)).getStatus());
    }

    /** A video call answered as voice joins without video and tells the caller. */
    @Test
    public void videoCallAnsweredAsVoice() throws Exception {
        tap(ring(new JSONObject(invite("ch-v")).put("type", "2").toString()), R.id.iv_video_meeting_receive_calling_changevoice);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        ImkitTestSupport.await(() -> "ch-v".equals(engine.getChannel()));
        assertTrue(!engine.isVideoEnabled());
        assertTrue(signalsTo("1_1002", "transport").stream().anyMatch(j -> "5".equals(j.optString("msgType"))));
    }

    /** Refusing tells the caller; a second call meanwhile is answered busy; the caller's cancel ends the prompt. */
    @Test
    public void refuseBusyAndCancel() throws Exception {
        tap(ring(invite("ch-a")), R.id.iv_video_meeting_receive_calling_reject);
        assertEquals("32", lastSignalTo("1_1002"));

        CustomDialogFragment prompt = ring(invite("ch-b"));
        serviceRunning();
        ImServerStandIn.get().signalFrom("1", "1003", invite("ch-c").replace("1002", "1003"));
        ImkitTestSupport.idle();
        assertEquals("6", lastSignalTo("1_1003"));
        ImServerStandIn.get().signalFrom("1", "1002", signal("31", "ch-b"));
        ImkitTestSupport.await(() -> prompt.getDialog() == null);
    }

    /** The system lists the call service among the running ones. */
    private void serviceRunning() {
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallService.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
    }

    /** The host's mute, hand-over, cameras off and removal reach the member in a group call. */
    @Test
    public void hostControlsReachTheMember() throws Exception {
        CallActivity screen = tap(ring(invite("ch-g", true)), R.id.iv_video_meeting_receive_calling_accept);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        ImkitTestSupport.await(() -> "ch-g".equals(engine.getChannel()));
        ImServerStandIn.get().signalFrom("1", "1002", hostSignal("41", "ch-g"));
        ImkitTestSupport.idle();
        assertTrue(engine.isAudioMuted());
        ImServerStandIn.get().signalFrom("1", "1002", hostSignal("42", "ch-g"));
        ImkitTestSupport.idle();
        assertTrue(MeetingHelper.isHost());
        ImServerStandIn.get().signalFrom("1", "1002", signal("46", "ch-g"));
        ImkitTestSupport.idle();
        assertTrue(engine.isVideoMuted());
        // the host lifts it: the camera stays closed until the member opens it, and the screen says so
        ImServerStandIn.get().signalFrom("1", "1002", signal("47", "ch-g"));
        ImkitTestSupport.idle();
        assertTrue(engine.isVideoMuted());
        assertEquals("开摄像头", ((TextView) screen.findViewById(R.id.tv_video_bottom_camera_close)).getText().toString());
        ImServerStandIn.get().signalFrom("1", "1002", hostSignal("43", "ch-g"));
        ImkitTestSupport.await(() -> engine.getChannel() == null);
        assertEquals("4", lastSignalTo("1_1003"));
    }

    /** Starts a voice call in group 5000 with colleagues 1002 and 1003 from the pre-call screen; returns the chat screen. */
    private AppCompatActivity startGroupVoiceCall() {
        ArrayList<User> members = new ArrayList<>();
        members.add(MeetingHelper.Me);
        members.add(new User("1", "1002"));
        members.add(new User("1", "1003"));
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreCallActivity.newInstance(chat, members, ChatTarget.getGroupMsgTarget(5000));
        Robolectric.buildActivity(PreCallActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get()
                .findViewById(R.id.iv_voice_precall_bottom).performClick();
        return chat;
    }

    /** A group call invites every colleague; the host adds a member, and mutes one from the member's menu. */
    @Test
    public void hostMutesAMember() throws Exception {
        AppCompatActivity chat = startGroupVoiceCall();
        CallService callService = startedService();
        assertEquals("1", signalsTo("1_1003", "remind").get(0).getString("msgType")); // both colleagues invited
        ShadowRtcEngineImpl.current().remoteJoin("1_1002");
        ImkitTestSupport.idle();
        // the members' tiles name them; a member added from the call screen is invited too
        CallActivity screen = callScreen();
        assertTrue(((com.zalmevel.app.callkit.view.CallMemberAdapter) ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.rv_member_list))
                .getAdapter()).getData().stream().anyMatch(m -> "王五".equals(m.name)));
        screen.findViewById(R.id.iv_add_member).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<User> chosen = new ArrayList<>();
        chosen.add(new User("1", "1004"));
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_SELECTED_USER", chosen));
        ImkitTestSupport.idle();
        assertEquals(1, signalsTo("1_1004", "remind").size());
        callService.showOperationMenuCLickPerson(MeetingHelper.voiceOperationList, chat, new User("1", "1002"), 1,
                CallService.channelId);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = findList(menu.getWindow().getDecorView());
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        JSONObject mute = signalsTo("1_1003", "transport").get(0);
        assertEquals("41", mute.getString("msgType"));
        assertEquals("1002", mute.getJSONObject("operatedUser").getString("uid"));
    }

    /** In a group call a member who goes on speaking at one level shows the speaking icon again after it hid. */
    @Test
    public void speakingIconShowsAgainAtTheSameLevel() throws Exception {
        startGroupVoiceCall();
        startedService();
        androidx.recyclerview.widget.RecyclerView list = callScreen().findViewById(R.id.rv_member_list);
        com.zalmevel.app.callkit.view.CallMemberAdapter adapter = (com.zalmevel.app.callkit.view.CallMemberAdapter) list.getAdapter();
        android.view.View icon = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_volume);
        for (int spoken = 0; spoken < 2; spoken++) {
            adapter.getData().get(1).volume = 200; // what the call screen does with the engine's volume report
            adapter.notifyItemChanged(1, "volume");
            ImkitTestSupport.idle();
            assertEquals(android.view.View.VISIBLE, icon.getVisibility());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the icon hides
        }
    }

    private static androidx.recyclerview.widget.RecyclerView findList(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Minimising shows the floating window; tapping it brings the call screen back. */
    @Test
    public void minimiseAndRestore() throws Exception {
        CallService callService = call(R.id.iv_voice_precall_bottom);
        ShadowRtcEngineImpl.current().remoteJoin("1_1002");
        ImkitTestSupport.idle();
        shadowOf(app).clearNextStartedActivities();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        VideoChatHandler.Stub.asInterface(callService.onBind(null)).minimize();
        com.zalmevel.app.callkit.widget.floatwindow.IFloatWindow window =
                com.zalmevel.app.callkit.widget.floatwindow.FloatWindow.get(com.zalmevel.app.callkit.view.CallMiniWindow.TAG);
        assertTrue(window.isShowing());
        window.getView().performClick();
        ImkitTestSupport.idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
    }

    /** Logging out leaves a running call and tells the other member. */
    @Test
    public void logoutLeavesTheCall() throws Exception {
        call(R.id.iv_voice_precall_bottom);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        engine.remoteJoin("1_1002");
        ImkitTestSupport.idle();
        serviceRunning();
        com.zalmevel.app.businesskit.util.LoginOutUtil.loginOut(app);
        assertNull(engine.getChannel());
        assertEquals("4", lastSignalTo("1_1002"));
    }

    /** A call invitation delivered as a strong reminder starts the receiving call through the registered services. */
    @Test
    public void strongRemindInvitationRings() throws Exception {
        com.zalmevel.app.util.autoservice.IGetBusinessKitService business =
                com.zalmevel.app.util.autoservice.EmobileServiceLoader.load(com.zalmevel.app.util.autoservice.IGetBusinessKitService.class);
        business.dealStrongRemindVideoMeeting(invite("ch-r"));
        startedService();
        ImkitTestSupport.idle();
        assertEquals(2, VideoChatHandler.Stub.asInterface(service.get().onBind(null)).getStatus());
        // the strong-remind hook reads the same call data
        com.zalmevel.app.callkit.model.CallData[] parsed = new com.zalmevel.app.callkit.model.CallData[1];
        com.zalmevel.app.util.autoservice.EmobileServiceLoader.load(com.zalmevel.app.imkit.autoservice.VideoMeetingStrongRemindService.class)
                .getCalldata(invite("ch-r"), o -> parsed[0] = (com.zalmevel.app.callkit.model.CallData) o);
        assertEquals("ch-r", parsed[0].channelId);
    }

    /** Error path: nobody answers within a minute: the call ends and leaves an unanswered-call record. */
    @Test
    public void unansweredCallTimesOut() throws Exception {
        call(R.id.iv_voice_precall_bottom);
        ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertNull(engine.getChannel());
        ImkitTestSupport.await(() -> ImServerStandIn.get().messages().stream().anyMatch(m -> "1_1002".equals(m.toKey)));
    }

    /** The call screen the service started, opened and bound. */
    private CallActivity callScreen() {
        Intent screen = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (CallActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen = next;
            }
        }
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, screen).setup().get();
        ImkitTestSupport.idle();
        return activity;
    }

    /** The call screen names the colleague and counts the call's seconds; the call's record has its length. */
    @Test
    public void callScreenNamesAndTimesTheCall() throws Exception {
        call(R.id.iv_voice_precall_bottom);
        CallActivity screen = callScreen();
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_chat_target_name)).getText().toString());
        ShadowRtcEngineImpl.current().remoteJoin("1_1002");
        ImkitTestSupport.idle();
        Thread.sleep(2000); // the call's clock is the wall clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        String shown = ((TextView) screen.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(shown, shown.matches("0:0[2-5]"));
        screen.findViewById(R.id.center_btn_image).performClick();
        ImkitTestSupport.await(() -> ImServerStandIn.get().messages().stream().anyMatch(m -> "1_1002".equals(m.toKey)));
        String record = ImServerStandIn.get().messages().get(ImServerStandIn.get().messages().size() - 1).msg;
        assertTrue(record, record.matches(".*\"0:0[2-5]\".*"));
    }

    /** The caller hangs up before an answer: the colleague's invitation is cancelled. */
    @Test
    public void callerCancelsBeforeAnswer() throws Exception {
        call(R.id.iv_voice_precall_bottom);
        CallActivity activity = callScreen();
        activity.findViewById(R.id.center_btn_image).performClick();
        List<JSONObject> reminds = signalsTo("1_1002", "remind");
        assertEquals("31", reminds.get(reminds.size() - 1).getString("msgType"));
        ImkitTestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    /** Error path: the user refuses the microphone for an incoming call: the caller is told it was refused. */
    @Test
    public void microphoneRefusedRefusesTheCall() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ImServerStandIn.get().signalFrom("1", "1002", invite("ch-p"));
        ImkitTestSupport.idle();
        // the system's permission prompt, answered "deny"
        Intent prompt = shadowOf(app).getNextStartedActivity();
        android.app.Activity asking = Robolectric.buildActivity(
                Class.forName(prompt.getComponent().getClassName()).asSubclass(android.app.Activity.class), prompt).setup().get();
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        ImkitTestSupport.idle();
        assertEquals("32", lastSignalTo("1_1002"));
    }
}
