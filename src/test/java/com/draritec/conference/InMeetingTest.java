package com.draritec.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.notice.MediaService;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.conference.ui.view.UserOperationDialog;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.R;
import com.prirozo.conference.audio.AudioService;
import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confmanage.jni.ConfManageService;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.host.ShadowConfCtrlJni;
import com.prirozo.conference.video.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import com.hd.screencapture.help.ScreenCaptureState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InMeetingTest extends ConfTestBase {

    private ActivityController<ConferenceActivity> controller;
    private ConferenceActivity act;

    @Before
    public void setUp() {
        controller = openMeeting(ConfAPI.CONF_TYPE_MEETING);
        act = controller.get();
    }

    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        act.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field f = ConferenceActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(act);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private UserCommonImpl users() {
        return (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
    }

    /** The video page is shown first, the attendee page is added hidden. */
    @Test
    public void videoPageFirst() {
        Fragment video = act.getSupportFragmentManager().findFragmentByTag("Video");
        Fragment att = act.getSupportFragmentManager().findFragmentByTag("Att");
        assertTrue(video instanceof ConfVideoFragment);
        assertTrue(video.isVisible());
        assertTrue(att.isHidden());
        assertEquals(2, (int) (Integer) field("curPage"));
    }

    /** Going to the background and back keeps the meeting and the page. */
    @Test
    public void backgroundAndBack() {
        controller.pause().stop();
        idle();
        controller.restart().start().resume();
        idle();
        assertTrue(ShadowConfCtrlJni.isJoined());
        assertFalse(act.isFinishing());
        android.content.res.Configuration land = new android.content.res.Configuration(act.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        idle();
        assertEquals(2, (int) (Integer) field("curPage"));
    }

    /** The mic tab starts and stops sending; the speaker button routes audio. */
    @Test
    public void micAndSpeaker() {
        click(R.id.ll_inconf_ctrl_index_1);
        assertTrue(AudioService.getInstance().isSending());
        assertTrue((Boolean) field("mMicOnConfirmed"));
        click(R.id.ll_inconf_ctrl_index_1);
        assertFalse(AudioService.getInstance().isSending());

        click(R.id.ll_inconf_ctrl_speaker);
        assertFalse((Boolean) field("handsFree"));
        assertEquals(act.getString(R.string.volume_off), ((TextView) act.findViewById(R.id.tv_inconf_ctrl_speaker)).getText().toString());
    }

    /** On the video page the camera tab opens and sends the camera, then stops it. */
    @Test
    public void cameraOnOff() {
        click(R.id.ll_inconf_ctrl_index_2);
        ConfVideoFragment video = field("fragVideo");
        assertTrue(video.isLocalVideoOpened());
        assertTrue(video.isLocalVideoSynced());
        assertTrue(VideoService.getInstance().isMyVideoOpen());
        click(R.id.iv_inconf_ctrl_camera_switch);
        assertFalse(video.isFrontCamera());
        click(R.id.ll_inconf_ctrl_index_2);
        assertFalse(VideoService.getInstance().isMyVideoOpen());
    }

    /** Another attendee's video is synced to everyone and watched. */
    @Test
    public void remoteVideo() {
        int bob = peer("Bob");
        act.onCallParentView("action_sync_video_on", bob);
        assertTrue(VideoService.getInstance().isSynced(bob));
        act.onCallParentView("action_sync_video_off", bob);
        assertFalse(VideoService.getInstance().isSynced(bob));
    }

    /** Sharing this screen starts the service and sends the H.264 header and frames. */
    @Test
    public void shareScreen() {
        act.onShare();
        idle();
        ShareDtCommonImpl sd = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
        assertTrue(sd.isSharing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaService.class.getName(), service.getComponent().getClassName());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        assertTrue(sd.getFramesSent() >= 2);
        act.closeShare();
        assertFalse(sd.isSharing());
    }

    /** The host's share tab shows the share page and puts the meeting in layout 3. */
    @Test
    public void sharePage() {
        click(R.id.ll_inconf_ctrl_index_3);
        assertEquals(3, (int) (Integer) field("curPage"));
        assertEquals(3, ShadowConfCtrlJni.getLayout());
    }

    /** The rows the attendee page shows: its attendee list, or the chat when one is open. */
    private List<String> rows() {
        ViewGroup root = (ViewGroup) ((Fragment) field("fragAtt")).getView();
        ViewGroup chat = (ViewGroup) root.getChildAt(1);
        ListView list = (ListView) (chat.getVisibility() == View.VISIBLE ? chat.getChildAt(0) : root.getChildAt(0));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return rows;
    }

    /** Types a line into the open chat and taps Send. */
    private void type(String text) {
        ViewGroup chat = (ViewGroup) ((ViewGroup) ((Fragment) field("fragAtt")).getView()).getChildAt(1);
        ((EditText) chat.getChildAt(1)).setText(text);
        chat.getChildAt(2).performClick();
        idle();
    }

    private MessageBean lastSent() {
        List<MessageBean> sent = ChatService.getInstance().getSent();
        return sent.get(sent.size() - 1);
    }

    /** The attendee page follows joins and leaves; the host hands over the role and removes one. */
    @Test
    public void attendees() {
        click(R.id.ll_inconf_ctrl_index_4);
        int bob = peer("Bob");
        int carol = peer("Carol");
        assertTrue(rows().containsAll(Arrays.asList("Alice", "Bob", "Carol")));
        assertEquals(3, users().getUserCount());
        ConfAttendersView att = field("fragAtt");
        UserOperationDialog d = att.showOperations(users().getUser(bob));
        d.findViewById(R.id.ll_set_as_host).performClick();
        idle();
        assertEquals(1, ShadowConfCtrlJni.getRole(bob));
        assertFalse(users().isHost());
        users().setUser2Host(users().getOwnID());
        idle();
        d = att.showOperations(users().getUser(carol));
        d.findViewById(R.id.ll_kick_out).performClick();
        idle();
        assertEquals(2, rows().size());
        assertFalse(rows().contains("Carol"));
        assertEquals(2, users().getUserCount());
    }

    /** Leaving with the mic on releases the voice engine, also once the screen is destroyed. */
    @Test
    public void leaveReleasesVoiceEngine() {
        click(R.id.ll_inconf_ctrl_index_1);
        assertTrue(AudioService.getInstance().isSending());
        act.exit(true);
        idle();
        controller.pause().stop().destroy();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertFalse(AudioService.getInstance().isSending());
    }

    /** More, Chatting opens the public chat; a line typed goes to everyone, a reply shows. */
    @Test
    public void chat() {
        int bob = peer("Bob");
        click(R.id.ll_inconf_ctrl_index_5);
        ((PopIndex5) field("popIndex5")).select(8);
        idle();
        type("hello all");
        assertEquals("hello all", lastSent().getMessage());
        assertTrue(lastSent().isPublic());
        ShadowConfCtrlJni.remoteChat(bob, true, "hi Alice");
        idle();
        assertTrue(rows().get(0).endsWith("Alice: hello all"));
        assertEquals("Bob: hi Alice", rows().get(1));
        act.onBackPressed();
        assertTrue(rows().contains("Bob"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** An attendee's private chat shows only the two of them and sends to that one. */
    @Test
    public void privateChat() {
        int bob = peer("Bob");
        ShadowConfCtrlJni.remoteChat(bob, true, "hi all");
        ShadowConfCtrlJni.remoteChat(bob, false, "psst");
        idle();
        click(R.id.ll_inconf_ctrl_index_4);
        ConfAttendersView att = field("fragAtt");
        att.showOperations(users().getUser(bob)).findViewById(R.id.ll_private_chat).performClick();
        idle();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).endsWith("Bob: psst"));
        assertEquals(0, users().getNotReadedMessage(bob));
        type("what?");
        assertEquals(bob, lastSent().getUid());
        assertFalse(lastSent().isPublic());
        assertTrue(rows().get(1).endsWith("Alice: what?"));
    }

    /** An attendee whose join is reported again (reconnect) is gone from the list once he leaves. */
    @Test
    public void rejoinThenLeave() {
        click(R.id.ll_inconf_ctrl_index_4);
        int bob = peer("Bob");
        ShadowConfCtrlJni.callback().onRosterUpdate(0, bob, "Bob", 0x100);
        idle();
        ShadowConfCtrlJni.remoteLeave(bob);
        idle();
        assertFalse(rows().contains("Bob"));
    }

    /** A private line from an attendee who has just left is still kept. */
    @Test
    public void privateChatFromLeftAttendee() {
        int bob = peer("Bob");
        ShadowConfCtrlJni.remoteLeave(bob);
        idle();
        ShadowConfCtrlJni.remoteChat(bob, false, "bye");
        idle();
        assertEquals(1, users().getMessageMap().get(bob).size());
    }

    /** Raising the hand reaches the attendee list. */
    @Test
    public void handUp() {
        users().handUp(users().getOwnID(), true);
        idle();
        assertTrue(users().getSelf().isHandUp());
    }

    /** Live broadcast on and off. */
    @Test
    public void broadcast() {
        CommonFactory.getInstance().getConferenceCommon().updateLiveState(0);
        assertEquals(0, CommonFactory.getInstance().getConferenceCommon().getLiveState());
        CommonFactory.getInstance().getConferenceCommon().updateLiveState(2);
        assertEquals(2, CommonFactory.getInstance().getConferenceCommon().getLiveState());
    }

    /** The host starts and stops cloud recording. */
    @Test
    public void recording() {
        click(R.id.ll_inconf_ctrl_index_5);
        PopIndex5 pop = field("popIndex5");
        pop.select(4);
        idle();
        assertTrue(ShadowConfCtrlJni.isRecording());
        assertTrue(CommonFactory.getInstance().getConferenceCommon().isCloudRecording());
        click(R.id.ll_inconf_ctrl_index_5);
        pop = field("popIndex5");
        pop.select(4);
        idle();
        assertFalse(CommonFactory.getInstance().getConferenceCommon().isCloudRecording());
    }

    /** A request to open the mic is answered yes, with the accept flag in its place. */
    @Test
    public void answerRequest() {
        int bob = peer("Bob");
        ShadowConfCtrlJni.callback().onRequest(1, bob, 7, 9, 0, "");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new int[]{1, 1, bob, 7, 9}, ConfManageService.getInstance().getLastResponse());
    }

    /** Asking another attendee to open the mic; a refusal is shown with the name. */
    @Test
    public void sendRequest() {
        int bob = peer("Bob");
        act.onCallParentView("action_sync_audio_on", bob);
        assertEquals(bob, ConfManageService.getInstance().getLastRequest()[1]);
        ShadowConfCtrlJni.callback().onResponse(1, bob, 0, 0, 0, "");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bob"));
    }

    /** A share the user cancels at the capture prompt is closed again. */
    @Test
    public void shareCancelled() {
        act.onShare();
        idle();
        act.captureState(ScreenCaptureState.CANCEL);
        assertFalse(((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon()).isSharing());
        assertFalse((Boolean) field("isShare"));
    }

    /** Back asks to leave; confirming leaves the meeting and reports the end. */
    @Test
    public void leave() {
        act.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertFalse(ShadowConfCtrlJni.isJoined());
        assertTrue(act.isFinishing());
        assertEquals(1, result[2]);
    }

    /** Removed by the host: the screen closes. */
    @Test
    public void removedByHost() {
        users().kickUser(users().getOwnID());
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertTrue(act.isFinishing());
        assertEquals(R.string.forceLeave, (int) (Integer) field("toastMessageId"));
    }

    /** Off Wi-Fi the meeting goes on with video (the audio-or-video prompt is off). */
    @Test
    public void offWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertEquals(2, (int) (Integer) field("netHabit"));
        assertTrue(ConferenceApplication.isVideoMeeting);
    }

    /** Call attention asked and answered. */
    @Test
    public void callAttention() {
        ShadowConfCtrlJni.callback().onCallAtt(true, 5, 1);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new int[]{5, 1}, ShadowConfCtrlJni.getLastCallReason());
    }

    /** Subtitles from the meeting are shown, and hidden when cleared. */
    @Test
    public void subtitles() {
        ShadowConfCtrlJni.callback().onSubtitles(true, "Welcome");
        idle();
        TextView sub = act.findViewById(R.id.subtitle_view);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("Welcome", sub.getText().toString());
        ShadowConfCtrlJni.callback().onSubtitles(false, "");
        idle();
        assertEquals(View.GONE, sub.getVisibility());
    }
}
