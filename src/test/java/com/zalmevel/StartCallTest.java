package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.view.CallMiniWindow;
import com.zalmevel.app.callkit.view.CustomDialogFragment;
import com.zalmevel.app.callkit.widget.floatwindow.FloatWindow;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.web.PageBridge;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.host.ShadowRtcEngineImpl;

/** From the start (a class of its own: each start is a new process): alice calls bob from his chat, then bob's copy calls alice while carol's call finds her busy, then alice calls a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCallTest {
    /** Voice and video calls through the chat's call button and the pre-call screen (the call's controls show their pictures); bob's copy rings and its call rings alice's; a call meanwhile is busy; a group call's screens by voice and video (members, tiles, labels; the host mutes all) and its minimised window. */
    @Test
    public void aliceCallsBobAndBobsCallRingsHers() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ConversationContainerFragment chat = StartChatTest.chatFromList(run, main, "Call me?");
            for (int button : new int[] {R.id.iv_voice_precall_bottom, R.id.iv_video_precall_bottom}) {
                chat.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).performClick();
                run.next(chat.requireActivity()).findViewById(button).performClick();
                Activity screen = run.next(null);
                ShadowRtcEngineImpl engine = ShadowRtcEngineImpl.current();
                MsgTestSupport.awaitTrue(() -> engine.getChannel() != null);
                // bob's copy reads the invite as a call on this channel; bob joins, alice hangs up
                ImServerStandIn.SignalRec invite = ImServerStandIn.get().signals().get(ImServerStandIn.get().signals().size() - 1);
                assertEquals("100_1002", invite.toKey);
                assertEquals(engine.getChannel(), new JSONObject(RemindMsg.getRemindDataValueFromMsg(invite.content).content).getString("channelId"));
                assertTrue(texts(screen).contains("Bob Li"));
                engine.remoteJoin("100_1002");
                MsgTestSupport.awaitTrue(() -> texts(screen).contains("Hang up"));
                // the call's time shows below bob's name and avatar, not over them (a video call hides them)
                View time = screen.findViewById(R.id.tv_time), bob = screen.findViewById(R.id.view_chat_target_vertical);
                run.until(() -> !bob.isShown() || time.getTop() >= bob.getBottom());
                // the controls show their pictures (the camera's in a video call; mute-all only for a group call's host); mute's on and off differ
                int[] controls = button == R.id.iv_video_precall_bottom ? new int[] {R.id.iv_add_member, R.id.iv_video_bottom_mute, R.id.iv_video_bottom_handsfree,
                        R.id.iv_video_bottom_camera_switch, R.id.iv_video_bottom_camera_close, R.id.iv_video_bottom_end}
                        : new int[] {R.id.iv_add_member, R.id.iv_video_bottom_mute, R.id.iv_video_bottom_handsfree, R.id.iv_video_bottom_end};
                run.until(() -> java.util.Arrays.stream(controls).allMatch(id -> StartChatTest.pictured(screen.findViewById(id))) && StartChatTest.pictured(screen.findViewById(R.id.iv_minimize)));
                assertTrue(!screen.findViewById(R.id.iv_video_bottom_all_mute).isShown() && labelled(screen));
                android.widget.ImageView mute = screen.findViewById(R.id.iv_video_bottom_mute);
                android.graphics.drawable.Drawable.ConstantState unmuted = mute.getDrawable().getConstantState();
                mute.performClick();
                assertTrue(mute.getDrawable().getConstantState() != unmuted);
                screen.findViewById(R.id.center_btn_image).performClick();
                MsgTestSupport.awaitTrue(() -> engine.getChannel() == null);
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the call service stops
            }
            // the two calls' records say how long each took, and are offered only 删除 (no forward): in 多选 a tap on either picks nothing
            androidx.recyclerview.widget.RecyclerView rows = chat.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
            run.until(() -> rows.getChildCount() == 3);
            StartChatTest.menuEntry(run, com.zalmevel.app.businesskit.message.ConversationJobsTest.find(rows, "Call me?"), "多选");
            for (View record : new View[] {rows.getChildAt(0), rows.getChildAt(1)}) {
                assertTrue(record.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_content).isShown());
                TextView said = record.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_tv_msg);
                assertTrue(said.getText().toString(), said.isShown() && said.getText().toString().matches("通话时长 \\d+:\\d\\d"));
                ImkitTestSupport.tap(record);
            }
            assertEquals(1, chat.conversationFragment.getjsSelectedMsgList().size());
            ImkitTestSupport.tap(chat.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_select_cancel));
            // bob's copy calls alice, by video (twice: the second answered by the banner's to-voice) and then by voice: each invite in the form alice's copy sent him, with bob calling.
            // A tap on the banner (its answer and decline show) opens the call, whose decline and answer sit at the bottom, under the title
            String sent = null;
            for (String mine : new String[] {"bob-video", "bob-to-voice", "bob-call"}) {
                String type = "bob-call".equals(mine) ? "1" : "2";
                sent = ImServerStandIn.get().signals().stream().filter(s -> "remind".equals(s.kind) && invite(s.content).contains("\"type\":\"" + type + "\"")).findFirst().get().content;
                String channel = new JSONObject(invite(sent)).getString("channelId");
                ImServerStandIn.get().remindFrom("100", "1002", sent.replace(channel, mine).replace("Alice Zhang", "Bob Li")
                        .replace("1001", "100x").replace("1002", "1001").replace("100x", "1002"));
                CustomDialogFragment[] prompt = new CustomDialogFragment[1];
                MsgTestSupport.awaitTrue(() -> {
                    try {
                        run.follow(null);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    prompt[0] = (CustomDialogFragment) ((FragmentActivity) chat.requireActivity()).getSupportFragmentManager().findFragmentByTag("dialog");
                    return prompt[0] != null && prompt[0].getView() != null && "Bob Li".equals(((TextView) prompt[0].getView()
                            .findViewById(R.id.tv_video_meeting_receive_calling_name)).getText().toString())
                            && StartChatTest.pictured(prompt[0].getView().findViewById(R.id.iv_video_meeting_receive_calling_accept))
                            && StartChatTest.pictured(prompt[0].getView().findViewById(R.id.iv_video_meeting_receive_calling_reject));
                });
                assertTrue(ImServerStandIn.get().reminded("100_1001"));
                if ("bob-to-voice".equals(mine)) { // the banner's to-voice answers his video call by voice: a voice call's screen, which alice hangs up
                    ImkitTestSupport.tap(prompt[0].getView().findViewById(R.id.iv_video_meeting_receive_calling_changevoice));
                    Activity call = run.next(chat.requireActivity());
                    run.until(() -> mine.equals(ShadowRtcEngineImpl.current().getChannel()) && texts(call).contains("Hang up"));
                    assertTrue(texts(call).containsAll(java.util.Arrays.asList("Bob Li发起的语音", "免提")) && !call.findViewById(R.id.rl_video_bottom_camera_close).isShown());
                    ImkitTestSupport.tap(call.findViewById(R.id.iv_video_bottom_end));
                    run.until(call::isFinishing);
                    run.follow(call);
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the call service stops
                    continue;
                }
                ImkitTestSupport.tap(prompt[0].getView().findViewById(R.id.rl_video_receive_calling));
                Activity call = run.next(chat.requireActivity());
                View title = call.findViewById(R.id.tv_call_title), decline = call.findViewById(R.id.left_btn_image), answer = call.findViewById(R.id.right_btn_image);
                run.until(() -> StartChatTest.pictured(decline) && StartChatTest.pictured(answer) && texts(call).containsAll(java.util.Arrays.asList("Decline", "Answer"))
                        && below(decline, title) && below(answer, title));
                if ("2".equals(type)) { // alice declines the video call: bob's copy is told, her screen closes
                    ImkitTestSupport.tap(decline);
                    run.until(() -> call.isFinishing() && ImServerStandIn.get().signals().stream().anyMatch(s -> "100_1002".equals(s.toKey)
                            && "transport".equals(s.kind) && s.content.contains(mine) && s.content.contains("\"msgType\":\"32\"")));
                    run.follow(call);
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the call service stops
                } else { // alice answers the voice call: she joins bob's channel and her copy stops the reminder by the call's channel
                    ImkitTestSupport.tap(answer);
                    run.until(() -> "bob-call".equals(ShadowRtcEngineImpl.current().getChannel()) && !ImServerStandIn.get().reminded("100_1001"));
                }
            }
            String channel = new JSONObject(invite(sent)).getString("channelId");
            // during that call carol's call is answered busy, and the chat's call button tells that a call is running
            ImServerStandIn.get().remindFrom("100", "1003", sent.replace(channel, "carol-call").replace("Alice Zhang", "Carol Wang")
                    .replace("Bob Li", "Alice Zhang").replace("1001", "1003").replace("1002", "1001"));
            MsgTestSupport.awaitTrue(() -> ImServerStandIn.get().signals().stream().anyMatch(s -> "100_1003".equals(s.toKey)
                    && "transport".equals(s.kind) && s.content.contains("carol-call") && s.content.contains("\"msgType\":\"6\"")));
            chat.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).performClick();
            assertEquals("正在通话", ShadowToast.getTextOfLatestToast());
            ImkitTestSupport.tap(run.screens.get(run.screens.size() - 1).findViewById(R.id.iv_video_bottom_end));
            MsgTestSupport.awaitTrue(() -> ShadowRtcEngineImpl.current() == null || ShadowRtcEngineImpl.current().getChannel() == null);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the call service stops
            chat.requireActivity().onBackPressed();
            run.follow(chat.requireActivity());
            // a group call that alice hosts with bob and carol, by voice and by video; bob answers
            ConversationContainerFragment team = StartChatTest.launchTeam(run, main);
            for (int button : new int[] {R.id.iv_voice_precall_bottom, R.id.iv_video_precall_bottom}) {
                team.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).performClick();
                PageBridge.call(((WebViewActivity) run.next(team.requireActivity())).getFragment().getView().findViewById(com.zalmevel.app.web.R.id.webview),
                        "selectCallback", new JSONObject().put("selectedIds", new JSONArray().put("1001").put("1002").put("1003")));
                run.next(team.requireActivity()).findViewById(button).performClick();
                Activity call = run.next(null);
                MsgTestSupport.awaitTrue(() -> ShadowRtcEngineImpl.current() != null && ShadowRtcEngineImpl.current().getChannel() != null);
                ShadowRtcEngineImpl.current().remoteJoin("100_1002");
                run.until(() -> labelled(call) && call.findViewById(R.id.tv_video_bottom_end).isShown());
                if (button == R.id.iv_voice_precall_bottom) { // each member: one avatar of a size, its mask over it, a readable name above the timer
                    androidx.recyclerview.widget.RecyclerView grid = call.findViewById(R.id.rv_member_list);
                    View time = call.findViewById(R.id.tv_time);
                    run.until(() -> grid.getChildCount() == 3 && grid.getChildAt(2).getHeight() > 0);
                    for (int i = 0; i < 3; i++) {
                        View icon = grid.getChildAt(i).findViewById(R.id.icon), mask = grid.getChildAt(i).findViewById(R.id.avatar_mask);
                        TextView name = grid.getChildAt(i).findViewById(R.id.tv_name);
                        assertTrue(icon.getWidth() == grid.getChildAt(0).findViewById(R.id.icon).getWidth() && icon.getHeight() == icon.getWidth() && icon.getWidth() > 0);
                        assertTrue(!mask.isShown() || mask.getTop() == icon.getTop() && mask.getWidth() == icon.getWidth());
                        assertTrue(android.graphics.Color.red(name.getCurrentTextColor()) > 128 && bottomOf(name) <= topOf(time));
                    }
                    for (String type : new String[] {"44", "45"}) { // 全员静音 sends bob and carol the host's mute-all, a second tap lifts it
                        ImkitTestSupport.tap(call.findViewById(R.id.iv_video_bottom_all_mute));
                        run.until(() -> java.util.stream.Stream.of("100_1002", "100_1003").allMatch(to -> ImServerStandIn.get().signals().stream().anyMatch(s -> to.equals(s.toKey)
                                && "transport".equals(s.kind) && s.content.contains("\"msgType\":\"" + type + "\""))));
                        assertEquals("44".equals(type) ? "取消全员静音" : "全员静音", ((TextView) call.findViewById(R.id.tv_video_bottom_all_mute)).getText().toString());
                    }
                    ImkitTestSupport.tap(call.findViewById(R.id.iv_video_bottom_end));
                    MsgTestSupport.awaitTrue(() -> ShadowRtcEngineImpl.current() == null || ShadowRtcEngineImpl.current().getChannel() == null);
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the call service stops
                } else { // the members' tiles are clear of the buttons; minimised (the user lets calls draw over other apps), the window shows its text whole
                    View tiles = call.findViewById(R.id.recycler_video_meeting_view);
                    run.until(() -> tiles.isShown() && bottomOf(tiles) <= topOf(call.findViewById(R.id.center_btn_layout)));
                    ImkitTestSupport.tap(call.findViewById(R.id.iv_minimize));
                    android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    ImkitTestSupport.tap(com.zalmevel.app.businesskit.message.ConversationJobsTest.find(ask.getWindow().getDecorView(), "Allow"));
                    run.follow(team.requireActivity());
                    assertFalse(ask.isShowing()); // back from the setting, switched on: the dialog is gone
                    ImkitTestSupport.tap(call.findViewById(R.id.iv_minimize));
                    run.until(() -> FloatWindow.get(CallMiniWindow.TAG) != null && FloatWindow.get(CallMiniWindow.TAG).getView().getWidth() > 0);
                    TextView text = FloatWindow.get(CallMiniWindow.TAG).getView().findViewById(R.id.text);
                    assertTrue(text.getText().toString(), text.getLineCount() == 1 && text.getPaint().measureText(text.getText().toString()) <= text.getWidth());
                }
            }
        } finally {
            run.stop();
        }
    }

    /** The view is drawn in the screen's lower half, under the other one. */
    private static boolean below(View v, View over) {
        int[] at = new int[2], overAt = new int[2];
        v.getLocationInWindow(at);
        over.getLocationInWindow(overAt);
        return at[1] > v.getRootView().getHeight() / 2 && at[1] > overAt[1] + over.getHeight();
    }

    /** Each control shown under the call has its label. */
    private static boolean labelled(Activity call) {
        return java.util.Arrays.stream(new int[] {R.id.tv_video_bottom_mute, R.id.tv_video_bottom_handsfree, R.id.tv_video_bottom_camera_switch,
                R.id.tv_video_bottom_camera_close, R.id.tv_video_bottom_all_mute, R.id.tv_video_bottom_end})
                .allMatch(id -> !call.findViewById(id).isShown() || ((TextView) call.findViewById(id)).length() > 0);
    }

    private static int topOf(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    private static int bottomOf(View v) {
        return topOf(v) + v.getHeight();
    }

    private static String invite(String remind) {
        return RemindMsg.getRemindDataValueFromMsg(remind).content;
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        AppRun.texts(a.getWindow().getDecorView(), out);
        return out;
    }
}
