/*
 * Tests the page commands that reach chat: opening chats and topic groups, sending text and cards
 * to a user or a group, sharing, creating and joining groups, business-object groups, result
 * reports, auth tokens and logout. Each test opens a WebViewActivity through PageCommandSupport
 * and calls commands by name. It then checks the answer's errCode or code, the next activity the
 * page started, or the users, groups and messages recorded by ImServerStandIn. Setup logs the IM
 * side in as team 1, user 1001, and saves a login result with the same cid. Member keys therefore
 * read as team and user joined by an underscore, as in 1_1002.
 */
package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.model.SystemRefreshMsgEvent;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A page opens chats and sends messages through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCommandsTest extends PageCommandSupport {
    /**
     * A new helper for each test instance: loggedIn and tearDown bracket every test, and
     * createGroup builds the groups that the group tests start from.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();

    @Before
    public void loggedIn() throws Exception {
        // Team "1" and user "1001" form the key 1_1001, which later tests look for in, or remove
        // from, group roles.
        im.loggedIn("1", "1001");
        // the team's IM id is the login result's cid
        LoginResult me = login("alice", "alice-pass");
        // The cid is set to the same "1" that was given to loggedIn, so the login's team matches
        // the IM team, and every asserted key starts with that 1.
        me.cid = "1";
        LoginClient.getInstance().saveLoginResult(me);
        LoginClient.saveHasLogin(true); // as the login command ends
    }

    @After
    public void imDown() {
        // Settling first lets work the test left queued finish while the IM side is still up.
        ImkitTestSupport.settle();
        im.tearDown();
    }

    @Test
    public void openChatStartsTheConversation() throws Exception {
        WebViewActivity page = openPage("https://pages.example/card.html");
        // With both type and uid the command answers 0 and also starts an activity, which is
        // popped from the page's started queue next.
        assertEquals(0, ask("openChat", new JSONObject().put("type", 1).put("uid", "1002")).getInt("errCode"));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertNotNull(chat);
        // The uid may travel in the intent's data or in its extras, so either one passes. The
        // failure message prints both.
        assertTrue(String.valueOf(chat.getData()) + chat.getExtras(), String.valueOf(chat.getData()).contains("1002")
                || String.valueOf(chat.getExtras()).contains("1002"));
        // The same call without a uid answers -2.
        assertEquals(-2, ask("openChat", new JSONObject().put("type", 1)).getInt("errCode"));
    }

    @Test
    public void pageSendsTextToAColleague() throws Exception {
        openPage("https://pages.example/notify.html");
        JSONObject message = new JSONObject()
                .put("target", new JSONObject().put("toUser", "1002"))
                .put("msgList", new JSONArray().put(new JSONObject().put("type", 1).put("content", "Report is ready")));
        // The answer is not awaited here. Delivery is checked on the server's message records
        // instead.
        call("sendMessage", message);
        // Sending happens off the answering path, so this waits until the last recorded message
        // holds the text.
        ImkitTestSupport.await(() -> {
            List<ImServerStandIn.MsgRec> all = ImServerStandIn.get().messages();
            return !all.isEmpty() && all.get(all.size() - 1).msg.contains("Report is ready");
        });
        List<ImServerStandIn.MsgRec> all = ImServerStandIn.get().messages();
        // Team 1 and target 1002 give the key 1_1002.
        assertEquals("1_1002", all.get(all.size() - 1).toKey);
    }

    @Test
    public void pageSendsTextToAGroupOfTheMembersItNames() throws Exception {
        openPage("https://pages.example/notify.html");
        JSONObject message = new JSONObject()
                .put("target", new JSONObject().put("groupMembers", "1002,1003").put("groupName", "Launch"))
                .put("msgList", new JSONArray().put(new JSONObject().put("type", 1).put("content", "Kick-off at ten")));
        assertEquals(0, ask("sendMessage", message).getInt("errCode"));
        // Records with groupId 0 are skipped, so only group messages count. The matching message
        // must carry the text, and its group must include 1_1003.
        ImkitTestSupport.await(() -> ImServerStandIn.get().messages().stream()
                .anyMatch(m -> m.groupId != 0 && m.msg.contains("Kick-off at ten")
                        && ImServerStandIn.get().group(m.groupId).roles.containsKey("1_1003")));
    }

    @Test
    public void pageSharesACardToAGroupOfTheMembersItNames() throws Exception {
        openPage("https://pages.example/notify.html");
        // The target group is built as in the text test. sendMode names 1002 as the user whose
        // card is sent.
        call("sendUserCard", new JSONObject()
                .put("target", new JSONObject().put("groupMembers", "1002,1003").put("groupName", "Cards"))
                .put("sendMode", new JSONObject().put("uids", new JSONArray().put("1002"))));
        // Only the arrival of some message in a group that holds 1_1003 is checked. The card's
        // content is not checked.
        ImkitTestSupport.await(() -> ImServerStandIn.get().messages().stream()
                .anyMatch(m -> m.groupId != 0 && ImServerStandIn.get().group(m.groupId).roles.containsKey("1_1003")));
    }

    @Test
    public void pageIsToldWhenNoChatIsOpenToSendTo() throws Exception {
        openPage("https://pages.example/notify.html");
        // The message has no target at all.
        JSONObject message = new JSONObject()
                .put("msgList", new JSONArray().put(new JSONObject().put("type", 1).put("content", "Report is ready")));
        // Any nonzero errCode passes. The exact value is not pinned.
        assertTrue(ask("sendMessage", message).getInt("errCode") != 0);
    }

    /**
     * Set by onRefresh. It stays null unless an event arrives while this test is registered on the
     * default EventBus.
     */
    private SystemRefreshMsgEvent refreshed;

    @Subscribe
    public void onRefresh(SystemRefreshMsgEvent event) {
        refreshed = event;
    }

    @Test
    public void pageReportsMessageStatusAndAsksForTheChat() throws Exception {
        openPage("https://pages.example/approve.html");
        // Registering before the command lets the event it posts be caught. Unregistering in
        // finally keeps this instance off the shared default bus even if an assertion fails.
        EventBus.getDefault().register(this);
        try {
            JSONObject data = new JSONObject().put("msgId", "m9").put("status", new JSONArray().put("approved"));
            assertEquals(0, ask("notifyResultToNative", new JSONObject().put("data", data)).getInt("errCode"));
            // The msgId sent inside data comes back unchanged on the posted SystemRefreshMsgEvent.
            assertEquals("m9", refreshed.getMsgId());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // no chat open: the page is told it has none
        assertEquals(-2, ask("getTargetInfo", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void authPageHandsItsTokenBack() throws Exception {
        WebViewActivity page = openPage("https://pages.example/auth.html");
        // On success the page's activity result is set to RESULT_OK, and the token is placed in
        // the EXTRA_DATA bundle under authToken.
        assertEquals(0, ask("setAuthTag", new JSONObject().put("authtag", "tok-1")).getInt("errCode"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("tok-1", shadowOf(page).getResultIntent().getBundleExtra("EXTRA_DATA").getString("authToken"));
        // Without an authtag the command answers -3.
        assertEquals(-3, ask("setAuthTag", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void dingNeedsPermission() throws Exception {
        openPage("https://pages.example/ding.html");
        // Only a nonzero errCode is required here.
        assertTrue(ask("createDing", new JSONObject().put("toUser", "1002")).getInt("errCode") != 0);
    }

    @Test
    public void strongReminderPageIsDismissed() throws Exception {
        WebViewActivity page = openPage("https://pages.example/remind.html");
        assertEquals(0, ask("ignoreStrongAlert", new JSONObject().put("id", "r1").put("close", 1)).getInt("errCode"));
        // Runs main-thread tasks due within the next 100 ms, so a posted finish has run before
        // isFinishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageLogsOutOfServerAndChat() throws Exception {
        openPage("https://pages.example/me.html");
        assertEquals(0, ask("logout", new JSONObject()).getInt("errCode"));
        // The backend's logout path and the IM logout are each awaited, since both complete after
        // the answer. The saved login flag must also end up false.
        ImkitTestSupport.await(() -> backend.requests.contains("/api/passport/login/logout"));
        ImkitTestSupport.await(() -> !ImServerStandIn.get().isLoggedIn());
        assertTrue(!LoginClient.hasLogin());
    }

    @Test
    public void solitaireMembersAreTheGroupsMembers() throws Exception {
        // The helper's group has the logged-in user 1001 plus 1002. The removal of 1_1001 in the
        // topic-group test shows the creator is a member.
        java.util.concurrent.atomic.AtomicLong gid = new java.util.concurrent.atomic.AtomicLong(im.createGroup("Lunch", "1002").groupId);
        openPage("https://pages.example/solitaire.html");
        JSONObject members = ask("getGroupNoteMembers", new JSONObject().put("noteId", "n1").put("targetId", String.valueOf(gid.get())));
        assertEquals(0, members.getInt("errCode"));
        // Two members, 1001 and 1002, give the two noPartDatas entries.
        assertEquals(2, members.getJSONArray("noPartDatas").length());
        // Leaving out targetId makes the call fail with a nonzero errCode.
        assertTrue(ask("getGroupNoteMembers", new JSONObject().put("noteId", "n1")).getInt("errCode") != 0);
    }

    @Test
    public void topicGroupOpensItsChatOrItsCardToJoin() throws Exception {
        long mine = im.createGroup("Design review", "1002").groupId;
        long other = im.createGroup("Product topic", "1002").groupId;
        ImServerStandIn.get().group(other).roles.remove("1_1001"); // a topic group the user is not in
        WebViewActivity page = openPage("https://pages.example/topics.html");
        // Because the user belongs to this group, the command starts its chat, and the group id
        // shows in the intent's data or extras.
        assertEquals(0, ask("openTopicGroup", new JSONObject().put("gid", String.valueOf(mine))).getInt("errCode"));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(chat) + chat.getData() + chat.getExtras(), (String.valueOf(chat.getData()) + chat.getExtras()).contains(String.valueOf(mine)));
        // For a group the user is not in, the answer is still 0, but the started activity is the
        // group's card instead.
        assertEquals(0, ask("openTopicGroup", new JSONObject().put("gid", String.valueOf(other))).getInt("errCode"));
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity.class.getName(), card.getComponent().getClassName());
        // the card offers to join (CheckJoinGroup: may join); the join request makes the user a member
        Activity shown = org.robolectric.Robolectric.buildActivity(com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity.class, card).setup().get();
        android.widget.TextView join = shown.findViewById(com.zalmevel.app.businesskit.R.id.tv_opera);
        // The card checks whether the user may join before it shows the button, so this waits
        // until the button is visible and carries the expected label.
        ImkitTestSupport.await(() -> join.getVisibility() == android.view.View.VISIBLE && "加入该群聊".contentEquals(join.getText()));
        join.performClick();
        ImkitTestSupport.settle();
        // the group asks for a request (applyJoin): its page sends it
        androidx.fragment.app.FragmentActivity apply = org.robolectric.Robolectric.buildActivity(com.zalmevel.app.imkit.ContainerActivity.class,
                shadowOf(shown).getNextStartedActivity()).setup().get();
        // Calls the fragment's top-bar listener for its first right-hand text item, as a tap on
        // that item would. The join view only fills the view argument.
        apply.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.zalmevel.app.imkit.fragment.ExternalContactSendFragment)
                .map(f -> ((com.zalmevel.app.basekit.base.BaseFragment) f).getTopBar()).findFirst().get()
                .getToolBarClickListener().onClick(join, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TEXT_1);
        // The request is sent in the background, so this waits until 1_1001 appears in the group's
        // roles.
        ImkitTestSupport.await(() -> ImServerStandIn.get().group(other).roles.containsKey("1_1001"));
    }

    @Test
    public void pageCreatesAGroupOfThePickedColleagues() throws Exception {
        // Loads the base package list from the backend and hands its data object to
        // OfflineAppManager before the page asks for the picker.
        JSONObject apps = com.zalmevel.app.network.EmOkHttp.get().url(com.zalmevel.app.util.AppCommonParams.NewAPIConst.basePackageAPI)
                .build().executeReturnJson();
        com.zalmevel.app.web.offlineApp.OfflineAppManager.getInstance().initBaseData(apps.getJSONObject("data"), app, null);
        WebViewActivity page = openPage("https://pages.example/project.html");
        // The callback id is kept because the answer comes only after the picker returns.
        String id = call("createGroup", new JSONObject().put("members", new JSONObject().put("users", "1002,1003")));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(picker.intent.getStringExtra("url"), picker.intent.getStringExtra("url").contains("/mobile/select/index.html"));
        // The requested users arrive preselected as the picker URL's selectedIds value.
        assertTrue(picker.intent.getStringExtra("url").contains("selectedIds=1002,1003"));
        // the picker page hands back who was picked
        WebViewActivity pickerPage = org.robolectric.Robolectric.buildActivity(WebViewActivity.class, picker.intent).setup().get();
        idle();
        // The picker page answers selectCallback with both ids and finishes, leaving its result on
        // its activity.
        com.zalmevel.app.web.PageBridge.call(pickerPage.getFragment().getView().findViewById(com.zalmevel.app.web.R.id.webview),
                "selectCallback", new JSONObject().put("selectedIds", new JSONArray().put("1002").put("1003")));
        assertTrue(pickerPage.isFinishing());
        // Passes the picker's result code and intent back to the first page, which completes the
        // pending createGroup.
        shadowOf(page).receiveResult(picker.intent, shadowOf(pickerPage).getResultCode(), shadowOf(pickerPage).getResultIntent());
        JSONObject created = awaitAnswer(id);
        // The answer's type is 2, and gid names the new group, whose roles hold both picked users
        // and the creator 1001.
        assertEquals(2, created.getInt("type"));
        ImServerStandIn.GroupRec group = ImServerStandIn.get().group(Long.parseLong(created.getString("gid")));
        assertTrue(group.roles.containsKey("1_1002") && group.roles.containsKey("1_1003") && group.roles.containsKey("1_1001"));
    }

    @Test
    public void pageSharesAMessageToTheChatsPicked() throws Exception {
        WebViewActivity page = openPage("https://pages.example/news.html");
        String id = call("shareMessage", new JSONObject()
                .put("msgList", new org.json.JSONArray().put(new JSONObject().put("type", 1).put("content", "Quarterly results are out"))));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(picker);
        java.util.ArrayList<com.zalmevel.app.imlib.model.User> to = new java.util.ArrayList<>();
        // Team "1" and user "1003" give the key 1_1003 that the wait below looks for.
        to.add(new com.zalmevel.app.imlib.model.User("1", "1003"));
        // The chosen users are returned in the EXTRA_SELECTED_USER list, as a picker would return
        // them.
        shadowOf(page).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_SELECTED_USER", to));
        ImkitTestSupport.await(() -> {
            for (ImServerStandIn.MsgRec m : ImServerStandIn.get().messages()) {
                if ("1_1003".equals(m.toKey) && m.msg.contains("Quarterly results are out")) {
                    return true;
                }
            }
            return false;
        });
        // The share command answers 0 only after it has sent to the picked chat.
        assertEquals(0, awaitAnswer(id).getInt("errCode"));
    }

    @Test
    public void userJoinsTheGroupOfABusinessObjectAndItsChatOpens() throws Exception {
        long gid = im.createGroup("Contract 7", "1002").groupId;
        // Removing 1_1001 makes the user an outsider, so joining changes the roles.
        ImServerStandIn.get().group(gid).roles.remove("1_1001");
        // The backend maps the key module/entityId, here contract/7, to the group.
        backend.entityGroups.put("contract/7", gid);
        WebViewActivity page = openPage("https://pages.example/contract/7.html");
        JSONObject entity = new JSONObject().put("module", "contract").put("entityId", "7");
        // A copy of entity with join "0": status "1" and the mapped groupId come back.
        JSONObject checked = ask("checkEntityGroup", new JSONObject(entity.toString()).put("join", "0"));
        assertEquals("1", checked.getString("status"));
        assertEquals(String.valueOf(gid), checked.getString("groupId"));

        // The join answers the string "0" and is already reflected in roles when ask returns,
        // which is why no wait is used there. The chat opens later, so it is awaited.
        assertEquals("0", ask("joinEntityGroup", entity).getString("code"));
        assertTrue(ImServerStandIn.get().group(gid).roles.containsKey("1_1001"));
        ImkitTestSupport.await(() -> {
            // peek leaves the intent in the queue, so repeated polling does not consume it.
            Intent chat = shadowOf(page).peekNextStartedActivity();
            return chat != null && (String.valueOf(chat.getData()) + chat.getExtras()).contains(String.valueOf(gid));
        });
        // Entity 8 has no mapped group and answers status "2".
        assertEquals("2", ask("checkEntityGroup", new JSONObject().put("module", "contract").put("entityId", "8")).getString("status"));
    }

    @Test
    public void pageCreatesTheGroupOfABusinessObjectWithItsCard() throws Exception {
        openPage("https://pages.example/contract/9.html");
        JSONObject entity = new JSONObject().put("module", "contract").put("entityId", "9").put("entityName", "Contract 9");
        // openChat "0", one extra user 1002, and the entity passed again as a JSON string in
        // entityInfo.
        JSONObject created = ask("createEntityGroup", new JSONObject(entity.toString()).put("name", "Contract 9").put("openChat", "0")
                .put("users", new JSONArray().put("1002")).put("entityInfo", entity.toString()));
        assertEquals("0", created.getString("code"));
        long gid = Long.parseLong(created.getString("groupId"));
        // The new group holds both the creator 1001 and the named user 1002.
        assertTrue(ImServerStandIn.get().group(gid).roles.keySet().containsAll(java.util.Arrays.asList("1_1001", "1_1002")));
        // Waits for any message recorded in the new group, posted after the answer.
        ImkitTestSupport.await(() -> {
            for (ImServerStandIn.MsgRec m : ImServerStandIn.get().messages()) {
                if (m.groupId == gid) return true;
            }
            return false;
        });
    }
}
