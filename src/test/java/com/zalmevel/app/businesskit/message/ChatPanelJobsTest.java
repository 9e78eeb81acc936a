/*
 * Drives a real chat screen under Robolectric and checks its "+" panel entries, its top-bar call
 * button, its message-selection mode and how it handles call signals. Results are read from the IM
 * server object `im`, and from the activities and services each step starts. Most tests open a
 * ConversationActivity through chat(), which stores it in the activity field, so nextStarted and
 * the shadow's receiveResult can follow the screens it launches. Results from those screens are
 * fed back by hand. Sent messages are checked by comparing im.messages() before and after the
 * action. plus and running are shared set-up steps.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The chat's "+" panel, top-bar call button, message picking for web pages and incoming calls. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelJobsTest extends MsgTestSupport {
    /**
     * Set only by chat(Intent), and it holds the chat opened last. Tests read started intents,
     * results and the finishing state from it, so tests that never call chat() must not use it.
     */
    private ConversationActivity activity;

    /**
     * Builds the same intent the app uses to open a chat with target, then delegates to
     * chat(Intent).
     */
    private ConversationContainerFragment chat(ChatTarget target) {
        return chat(WeaverIM.startConversationIntent(app, target));
    }

    private ConversationContainerFragment chat(Intent intent) {
        // Opens the chat and finds the container fragment anywhere in the fragment tree. It then
        // waits for conversationFragment, because callers reach messageList and the panel through
        // that field right after this returns.
        activity = open(intent);
        ConversationContainerFragment f = ForwardJobsTest.fragment(activity, ConversationContainerFragment.class);
        awaitTrue(() -> f.conversationFragment != null);
        return f;
    }

    /** Taps the entry of the "+" panel with the given function code. */
    public static void plus(ConversationContainerFragment chat, int func) {
        // The panel grid is a ViewPager whose pages are RecyclerViews of ChatMenuItemAdapter. The
        // search compares each item's type field with func, page by page.
        MoreMenusGridView grid = ConversationJobsTest.find(chat.conversationFragment.getView(), MoreMenusGridView.class);
        assertNotNull(grid);
        ViewPager pager = ConversationJobsTest.find(grid, ViewPager.class);
        // Waits until the pager has at least one page, because the loop bound below reads the
        // adapter count once the pages exist.
        awaitTrue(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Each page is selected without animation and then laid out, so its RecyclerView has
            // child views to click. Without the layout call, getChildAt would find no rows.
            pager.setCurrentItem(page, false);
            ForwardJobsTest.layout(pager);
            // The pager can keep neighbouring pages as children, so every current child is
            // searched, not only the selected page.
            for (int c = 0; c < pager.getChildCount(); c++) {
                RecyclerView rv = (RecyclerView) pager.getChildAt(c);
                ForwardJobsTest.layout(rv);
                ChatMenuItemAdapter adapter = (ChatMenuItemAdapter) rv.getAdapter();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).type == func) {
                        // Relies on the child at index i showing adapter item i. This holds while
                        // the first row on screen is item 0 of that page.
                        rv.getChildAt(i).performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        // Reached when no page holds an entry of type func. A removed or renumbered entry
        // therefore fails here, with the code in the message.
        throw new AssertionError("no entry " + func + " in the + panel");
    }

    /** The panel's handwriting entry opens the pad; what is drawn there goes to the chat as a picture. */
    @Test
    public void handwritingGoesOutAsAPicture() throws Exception {
        // The key "100_1002" asserted later is the two ids of this one-to-one target joined by an
        // underscore.
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // Taps the entry of type -5. The next started intent must name HandWriteActivity.
        plus(chat, -5);
        Intent pad = nextStarted(activity);
        assertEquals(com.zalmevel.app.businesskit.handwrite.activity.HandWriteActivity.class.getName(), pad.getComponent().getClassName());
        // Writes a real 4x4 PNG to the cache dir, so the result's bitmap_path extra points to an
        // existing file.
        java.io.File drawn = new java.io.File(app.getCacheDir(), "hand.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(drawn)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counted before the result is delivered. The wait below passes once at least one more
        // record reaches the server.
        int before = im.messages().size();
        // Hands the pad's result to the chat activity as if the pad had finished with RESULT_OK.
        shadowOf(activity).receiveResult(pad, Activity.RESULT_OK, new Intent().putExtra("bitmap_path", drawn.getPath()));
        awaitTrue(() -> { settle(); return im.messages().size() > before; });
        assertEquals("100_1002", im.messages().get(im.messages().size() - 1).toKey);
        UIMessage shown = chat.conversationFragment.messageList.get(0);
        // The first shown entry must have messageType 2, the same value photoTakenIsSent expects
        // for its photo.
        assertEquals(2, shown.messageType);
    }

    /** The panel's camera entry takes a photo; the preview's send button sends it to the chat. */
    @Test
    public void photoTakenIsSent() {
        // CAMERA is granted in the shadow application before the entry is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        plus(chat, -2);
        Intent cameraIntent = nextStarted(activity);
        // The camera screen is built from the intent the chat started, so its result can be routed
        // back to the chat by hand.
        com.zalmevel.app.imkit.CameraActivity camera = open(cameraIntent);
        ((com.zalmevel.app.imkit.widget.camera.JCameraView) camera.findViewById(com.zalmevel.app.imkit.R.id.et_camera_view)).capture();
        // Passes the camera's result code and intent to the chat. The chat then starts the preview
        // screen read next.
        shadowOf(activity).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent previewIntent = nextStarted(activity);
        Activity preview = open(previewIntent);
        // The first Button found in the preview's window is clicked as its send button. That click
        // sets the preview's result, which is delivered after the count is taken.
        ConversationJobsTest.find(preview.getWindow().getDecorView(), android.widget.Button.class).performClick();
        int before = im.messages().size();
        shadowOf(activity).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        awaitTrue(() -> { settle(); return im.messages().size() > before; });
        assertEquals("100_1002", im.messages().get(im.messages().size() - 1).toKey);
        assertEquals(2, chat.conversationFragment.messageList.get(0).messageType);
    }

    /** The panel's group-share entry lists the user's groups; the group picked goes to the chat as a group card. */
    @Test
    public void groupIsSharedIntoTheChat() throws Exception {
        // Creates a group with 1001 and 1003 so the group picker has a row. await blocks until
        // createGroup's result arrives.
        com.zalmevel.app.imlib.domain.GroupInfo g = await(com.zalmevel.app.businesskit.module.message.manager.MessageManager.getInstance()
                .createGroup(new java.util.HashSet<>(java.util.Arrays.asList(new User("100", "1001"), new User("100", "1003")))));
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // Entry of type -13. The test expects it to start TopicShareGroupSelectActivity.
        plus(chat, -13);
        Intent pickerIntent = nextStarted(activity);
        assertEquals(com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity.class.getName(),
                pickerIntent.getComponent().getClassName());
        androidx.fragment.app.FragmentActivity picker = open(pickerIntent);
        RecyclerView rows = picker.findViewById(com.zalmevel.app.businesskit.R.id.rv_list);
        // Rows load after the picker opens. At least one item must exist before layout gives row 0
        // a view.
        awaitTrue(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        ForwardJobsTest.layout(rows);
        // Clicks ll_root inside the first row rather than the row view itself. A
        // ShareConfirmDialog is then expected somewhere in the picker's fragment tree.
        rows.getChildAt(0).findViewById(com.zalmevel.app.businesskit.R.id.ll_root).performClick();
        settle();
        com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog confirm =
                ForwardJobsTest.fragment(picker, com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog.class);
        assertNotNull(confirm);
        int before = im.messages().size();
        confirm.getView().findViewById(com.zalmevel.app.businesskit.R.id.tv_ok).performClick();
        awaitTrue(() -> { settle(); return im.messages().size() > before; });
        ImServerStandIn.MsgRec card = im.messages().get(im.messages().size() - 1);
        assertEquals("100_1002", card.toKey);
        // The card is checked only to contain the group id as text. The assertion message prints
        // the body on failure.
        assertTrue(card.msg, card.msg.contains(String.valueOf(g.groupId)));
    }

    /** A group card bob sends with its share token, tapped in the chat, offers to join (GetGroupStatus) and joins. */
    @Test
    public void sharedGroupCardIsJoined() throws Exception {
        // The group holds 1001 and 1002, so 1002 is a member who can share it.
        com.zalmevel.app.imlib.domain.GroupInfo g = await(com.zalmevel.app.businesskit.module.message.manager.MessageManager.getInstance()
                .createGroup(new java.util.HashSet<>(java.util.Arrays.asList(new User("100", "1001"), new User("100", "1002")))));
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        java.util.concurrent.atomic.AtomicReference<String> token = new java.util.concurrent.atomic.AtomicReference<>();
        // Fetches the group's share token. onSuccess only stores it and onError does nothing, so a
        // failing request shows up as the wait below never holding.
        com.zalmevel.app.imlib.WeaverIMClient.getInstance().getGroupToken(1, g.groupId, new com.zalmevel.app.imlib.callback.ResultCallback<String>() {
            @Override
            public void onSuccess(String t) {
                token.set(t);
            }

            @Override
            public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) {
            }
        });
        awaitTrue(() -> { settle(); return token.get() != null; });
        // Dropping the key 100_1001 from the server's roles is what the card has to react to. The
        // last wait checks that this key comes back.
        im.group(g.groupId).roles.remove("100_1001"); // alice has left; bob shares the group with her
        // 1002 sends a group-share message object carrying the token, serialized with Gson as the
        // message body.
        im.receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance().createMsgObject(
                com.zalmevel.app.imlib.domain.MsgObject.getGroupSHareObject(2, String.valueOf(g.groupId), "Team", "100", "1002", "bob", token.get()))));
        // A UIMessage with msgShareData set marks the shared card in the list. The same filter
        // picks it out on the next line.
        awaitTrue(() -> chat.conversationFragment.messageList.stream().anyMatch(u -> u.msgShareData != null));
        // Calls the container's click handler directly with a plain View. The card screen it
        // starts is opened next.
        chat.onMessageClick(new View(activity), chat.conversationFragment.messageList.stream().filter(u -> u.msgShareData != null).findFirst().get());
        Activity card = open(nextStarted(activity));
        android.widget.TextView join = card.findViewById(com.zalmevel.app.businesskit.R.id.tv_opera);
        // The operation label must be both visible and show the join text. Each check calls
        // settle() first, so the group-status request can be answered.
        awaitTrue(() -> { settle(); return join.getVisibility() == View.VISIBLE && "加入该群聊".contentEquals(join.getText()); });
        join.performClick();
        settle();
        // the group asks for a request (applyJoin): its page sends it with the card's token
        androidx.fragment.app.FragmentActivity apply = open(nextStarted(card));
        // Finds the ExternalContactSendFragment and fires its top bar's RIGHT_TEXT_1 action
        // through the listener. The join view is only passed as the View argument.
        apply.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.zalmevel.app.imkit.fragment.ExternalContactSendFragment)
                .map(f -> ((com.zalmevel.app.basekit.base.BaseFragment) f).getTopBar()).findFirst().get()
                .getToolBarClickListener().onClick(join, TopBar.Type.RIGHT_TEXT_1);
        // Success is checked on the server: 100_1001 is back among the group's roles.
        awaitTrue(() -> { settle(); return im.group(g.groupId).roles.containsKey("100_1001"); });
    }

    /** The top bar shows the call button (the server's chat settings allow calls); it opens the pre-call screen with the user and the person chatted with. */
    @Test
    public void callButtonOpensPreCall() {
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfo(); // as the main screen loads them
        // The chat-settings data must be non-null before chat() runs, so it is already loaded when
        // the top bar is set up.
        awaitTrue(() -> com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfoData() != null);
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // ivVideoMeeting is the call button, and it must be visible for this target.
        assertEquals(View.VISIBLE, chat.getTopBar().findViewById(com.zalmevel.app.basekit.R.id.ivVideoMeeting).getVisibility());
        // Triggers the call action through the top bar's listener with RIGHT_TYPE_VIDEOMEETING
        // instead of clicking the view.
        chat.getTopBar().getToolBarClickListener().onClick(new View(activity), TopBar.Type.RIGHT_TYPE_VIDEOMEETING);
        Intent pre = nextStarted(activity);
        assertNotNull(pre);
        assertEquals(PreCallActivity.class.getName(), pre.getComponent().getClassName());
        // LaunchParams arrive as a Parcelable extra. The member list must contain the partner,
        // found by User equality.
        LaunchParams p = pre.getParcelableExtra(CallService.EXTRA_LAUNCH_PARAMS);
        assertTrue(p.memberList.contains(new User("100", "1002")));
    }

    /** Error path: while a call runs, the button only says so. */
    @Test
    public void noSecondCallWhileTalking() {
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // running() is called after the chat opens and before the tap, so the button's check sees
        // CallService listed.
        running();
        chat.getTopBar().getToolBarClickListener().onClick(new View(activity), TopBar.Type.RIGHT_TYPE_VIDEOMEETING);
        // Both are required: no activity started, and a toast with the in-call text.
        assertNull(nextStarted(activity));
        assertEquals("正在通话", ShadowToast.getTextOfLatestToast());
    }

    /** A chat opened for a web page's message pick returns the picked message; confirming none only asks. */
    @Test
    public void pickedMessagesGoBackToThePage() {
        // a place (a text would bind the translation store, kept in the native SQLCipher)
        im.receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getLocationObject("选这条", "科技路1号", 39.9, 116.4, "bd09ll"))));
        // The final true opens the chat in selection mode for a page's pick. The five optional
        // arguments before it stay null.
        ConversationContainerFragment chat = chat(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002"),
                null, null, null, null, null, true));
        awaitTrue(() -> !chat.conversationFragment.messageList.isEmpty());
        // et_select_sure is the confirm view, and it must be visible in this mode.
        View sure = chat.conversationFragment.getView().findViewById(com.zalmevel.app.imkit.R.id.et_select_sure);
        assertEquals(View.VISIBLE, sure.getVisibility());
        // With nothing selected, the click must leave the activity running.
        sure.performClick();
        assertTrue(!activity.isFinishing());

        UIMessage m = chat.conversationFragment.messageList.get(0);
        // enterSelectMode selects the first message. The same confirm click must then finish with
        // RESULT_OK.
        chat.conversationFragment.enterSelectMode(m);
        sure.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked messages come back as a Parcelable list under EXTRA_SELECTED_MSG and are
        // compared by id.
        ArrayList<UIMessage> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(ConversationContainerFragment.EXTRA_SELECTED_MSG);
        assertEquals(m.id, picked.get(0).id);
    }

    private static String invitation(String channel) throws Exception {
        // Builds the JSON call-signal body. 1002 is starter and host, and the members are 1002 and
        // 1001. Only channelId varies between callers, which lets each test find its own call by
        // channel.
        JSONObject bob = new JSONObject().put("cid", "100").put("uid", "1002");
        return new JSONObject().put("msgType", "1").put("type", "1").put("channelId", channel).put("appId", "app")
                .put("token", "t").put("sessionType", "1").put("starter", bob).put("host", bob)
                .put("memberList", new JSONArray().put(bob).put(new JSONObject().put("cid", "100").put("uid", "1001"))).toString();
    }

    /** A colleague's call signal starts the call service for a call with that colleague. */
    @Test
    public void incomingCallStartsTheCallService() throws Exception {
        // RECORD_AUDIO is granted in the shadow application before the signal arrives.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup(); // the app's screen on top
        im.signalFrom("100", "1002", invitation("ch-1"));
        // A one-element array lets the lambda keep the match. Each check takes the next started
        // service and keeps it only if it carries EXTRA_LAUNCH_PARAMS, so other started services
        // are skipped.
        Intent[] call = new Intent[1];
        awaitTrue(() -> {
            Intent s = shadowOf(app).getNextStartedService();
            if (s != null && s.hasExtra(CallService.EXTRA_LAUNCH_PARAMS)) call[0] = s;
            return call[0] != null;
        });
        LaunchParams p = call[0].getParcelableExtra(CallService.EXTRA_LAUNCH_PARAMS);
        assertEquals("ch-1", p.channelId);
        // The call's chat target must be the signal's sender, 1002.
        assertEquals("1002", p.chatTarget.getUid());
    }

    /** A call another copy of the app places rings: its strong reminder, as this app sends one, reaches the main screen, which starts the call. */
    @Test
    public void reminderOfACallStartsTheCallService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // MainActivity is opened before the notice, because the notice has to reach the main
        // screen.
        open(new Intent(app, com.zalmevel.app.businesskit.module.main.MainActivity.class));
        // Sends a reminder through the client's own method, so the body the server records is the
        // app's real outgoing format.
        com.zalmevel.app.imlib.WeaverIMClient.getInstance().SendVideoMeetingStrongRemindMsg(0, "Bob Li", "邀请你语音通话", "103864",
                invitation("ch-r"), java.util.Collections.singletonList(ChatTarget.getSingleMsgTarget("100", "1002")), null);
        // Waits for a signal of kind remind, then takes the content of the last recorded signal.
        awaitTrue(() -> im.signals().stream().anyMatch(s -> "remind".equals(s.kind)));
        String sent = im.signals().get(im.signals().size() - 1).content; // what bob's copy sends, as from bob to alice
        // Replays that content as a kNotiSendStrongRemindMsg notice from 1002 with op_type 0.
        im.notice(com.zalmevel.app.imlib.sdk.SdkNoticeCode.kNotiSendStrongRemindMsg, new JSONObject().put("op_type", 0)
                .put("user", new JSONObject().put("cid", "100").put("uid", "1002")).put("msg", sent));
        Intent[] call = new Intent[1];
        awaitTrue(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.hasExtra(CallService.EXTRA_LAUNCH_PARAMS)) call[0] = next;
            return call[0] != null;
        });
        // Channel ch-r shows that the started call comes from this reminder's invitation.
        assertEquals("ch-r", ((LaunchParams) call[0].getParcelableExtra(CallService.EXTRA_LAUNCH_PARAMS)).channelId);
    }

    /** Error path: a call coming in while one runs is answered busy. */
    @Test
    public void secondCallIsAnsweredBusy() throws Exception {
        // CallService is listed as running before the invitation arrives.
        running();
        im.signalFrom("100", "1002", invitation("ch-2"));
        // The reply is found among the server's signals by addressee 100_1002, channel ch-2 and
        // msgType "6" in its JSON text.
        awaitTrue(() -> { settle(); return im.signals().stream().anyMatch(s -> "100_1002".equals(s.toKey)
                && s.content.contains("ch-2") && s.content.contains("\"msgType\":\"6\"")); });
    }

    /** The system lists the call service among the running ones. */
    private void running() {
        // Sets the shadow ActivityManager's running services to a single entry naming CallService.
        // Code that checks for the running call service then finds it.
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, CallService.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
    }

    /** After the login's data step (its language packs), the "+" panel's shake sends the IM template with the sender's name. */
    @Test
    public void shakeIsSent() {
        // loginData() runs before the chat opens. The test expects the language packs it loads to
        // supply the template text.
        loginData();
        ConversationContainerFragment chat = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        int before = im.messages().size();
        // The entry of type -9 sends at once, with no screen in between. The wait checks the
        // server count directly.
        plus(chat, -9);
        awaitTrue(() -> { settle(); return im.messages().size() > before; });
        String sent = im.messages().get(im.messages().size() - 1).msg;
        // The last sent body must contain the template text. The assertion message prints the
        // whole body on failure.
        assertTrue(sent, sent.contains("发送了一个窗口抖动"));
    }

    /** The group panel's statistics helper opens the IM server's page for the group. */
    @Test
    public void statisticsHelperOpensItsPage() throws Exception {
        com.zalmevel.app.imlib.domain.GroupInfo g = await(com.zalmevel.app.businesskit.module.message.manager.MessageManager.getInstance()
                .createGroup(new java.util.HashSet<>(java.util.Arrays.asList(new User("100", "1002"), new User("100", "1003")))));
        // A group target built from the new group's id, so the panel shown is the group one.
        ConversationContainerFragment chat = chat(ChatTarget.getGroupMsgTarget(g.groupId));
        plus(chat, -16);
        Intent page = nextStarted(activity);
        // The url extra must start with the statistics path followed by the group id. Anything
        // after it is allowed.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("/mobile/im/statistics.html?em_groupid=" + g.groupId));
    }
}
