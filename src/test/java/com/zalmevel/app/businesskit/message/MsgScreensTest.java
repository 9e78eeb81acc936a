/*
 * Opens the message screens reached from a chat, its search and the message tab, and checks what
 * each one lists or which screen it starts next. The screens covered are history search, the
 * filter, system messages, emoji reactions, group read receipts, other-device logout, auto reply,
 * typed message lists, search by type and the team drawer. Most tests feed data through im or
 * backend and open a screen from an intent. They wait with awaitTrue until a list is laid out with
 * the expected text, then act on a view and read the next started intent. Private helpers build
 * the shared starting points: a chat search, a chat with Bob holding a text, a group with one sent
 * message and a typed message page.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchChatHistoryActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchMessageMainActivity;
import com.zalmevel.app.businesskit.module.message.ui.SystemMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchImTypeActivity;
import com.zalmevel.app.businesskit.module.message.ui.TypedMessageActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import org.robolectric.shadows.ShadowDialog;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment;
import com.zalmevel.app.imkit.fragment.SearchMessageMainFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import static org.robolectric.Shadows.shadowOf;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.EmojiReplyListActivity;
import com.zalmevel.app.businesskit.module.message.ui.MsgReadStatusActivity;
import com.zalmevel.app.businesskit.module.message.ui.OtherLoginClientActivity;
import com.zalmevel.app.businesskit.module.message.ui.SettingAutoContentReplyActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message screens reached from a chat, its search and the message tab. */
@RunWith(RobolectricTestRunner.class)
public class MsgScreensTest extends MsgTestSupport {

    /**
     * Starts the chat search for the target from a host activity, opens the intent that host
     * started and returns the search fragment inside it.
     */
    private SearchMessageMainFragment searchInChat(AppCompatActivity host, ChatTarget target) {
        AppLandModeManager.getInstance().startSearchMessageMain(host, target);
        SearchMessageMainActivity search = open(nextStarted(host));
        return ForwardJobsTest.fragment(search, SearchMessageMainFragment.class);
    }

    /** A keyword typed in the chat's search lists the chat's messages holding it; a tap opens the chat at that message. */
    @Test
    public void chatHistorySearchFindsAndOpensTheMessage() {
        // Only this first record is kept, because its serId is where the opened chat must point.
        ImServerStandIn.MsgRec hit = im.receiveFrom("100", "1002", textBody("周报已发"));
        im.receiveFrom("100", "1002", textBody("午饭吃什么"));
        // Two decoys: a message in the same chat without the keyword, and one in another chat with
        // it. Neither may show in the results.
        im.receiveFrom("100", "1003", textBody("周报还没写"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchMessageMainFragment main = searchInChat(host, ChatTarget.getSingleMsgTarget("100", "1002"));
        // searchText starts a separate results screen instead of filtering in place, so the next
        // intent is read from the search activity.
        main.searchText("周报");
        Intent intent = nextStarted(main.requireActivity());
        assertNotNull(intent);
        SearchChatHistoryActivity history = open(intent);
        SearchChatHistoryFragment results = ForwardJobsTest.fragment(history, SearchChatHistoryFragment.class);
        RecyclerView list = ConversationJobsTest.find(results.getView(), RecyclerView.class);
        awaitTrue(() -> {
            // Layout is forced on every poll so the RecyclerView binds its rows before their texts
            // are read.
            ForwardJobsTest.layout(list);
            return ConversationJobsTest.texts(list).contains("周报已发");
        });
        String shown = ConversationJobsTest.texts(list);
        assertTrue(shown, !shown.contains("午饭") && !shown.contains("还没写"));
        // Taps row 0, the hit, through the fragment's item click handler.
        results.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter(), new View(history), 0);
        Intent chat = nextStarted(history);
        assertNotNull(chat);
        // The chat intent is addressed by a data URI, so the package manager resolves which
        // activity it opens.
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The msg_id query parameter carries the hit's server id, which lets the chat open at that
        // message.
        assertEquals(String.valueOf(hit.serId), chat.getData().getQueryParameter("msg_id"));
    }

    /** The chat search's filter icon opens the message filter (sender, type, time) over the chat's search. */
    @Test
    public void chatSearchFilterOpens() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startSearchMessageMain(host, ChatTarget.getSingleMsgTarget("100", "1002"));
        SearchMessageMainActivity search = open(nextStarted(host));
        // The filter icon starts a separate activity. Its fl_attribute_search container must hold
        // a shown SearchMsgAdvanceFragment.
        com.zalmevel.app.imkit.ImkitTestSupport.tap(search.findViewById(R.id.iv_attri));
        android.app.Activity filter = open(nextStarted(search));
        androidx.fragment.app.Fragment shown = ((AppCompatActivity) filter).getSupportFragmentManager().findFragmentById(R.id.fl_attribute_search);
        assertTrue(String.valueOf(shown), shown instanceof com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment && shown.requireView().isShown());
    }

    /** A system message with a link shows in its group's list; a tap opens the link; mark-all-read marks it read at the IM server. */
    @Test
    public void systemMessageListOpensLinkAndMarksAllRead() {
        String body = "{\"type\":\"1\",\"sys\":{\"group\":106,\"type\":10601,\"et\":{\"id\":\"77\",\"nm\":\"周会\",\"ht\":\"1\","
                + "\"hu\":\"https://oa.example/schedule/:targetId:\"}},\"dt\":[{\"txt\":{\"v\":\"日程待确认\"}}]}";
        ImServerStandIn.SysMsgRec rec = im.systemMessage("100", "1002", 106, 10601, body);
        // For a system target, startConversationIntent opens SystemMsgActivity and not a chat.
        SystemMsgActivity screen = open(WeaverIM.startConversationIntent(app, ChatTarget.getSystemTarget(106)));
        SystemMsgFragment list = ForwardJobsTest.fragment(screen, SystemMsgFragment.class);
        RecyclerView rows = list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_sys_msg_list);
        awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains("日程待确认");
        });
        // The click goes to the content layout inside the first row's message view, which is the
        // part that opens the link.
        rows.getChildAt(0).findViewById(com.zalmevel.app.imkit.R.id.et_sys_msg_view).findViewById(com.zalmevel.app.imkit.R.id.et_content_layout).performClick();
        Intent web = nextStarted(screen);
        assertNotNull(web);
        // The started page receives the filled-in link as its url extra.
        assertEquals("https://oa.example/schedule/77", web.getStringExtra("url"));

        // A second message, from another sender in the same group, so mark-all-read is checked
        // across two records.
        ImServerStandIn.SysMsgRec second = im.systemMessage("100", "1003", 106, 10601, body.replace("日程待确认", "会议待确认"));
        SystemMsgContainerFragment container = ForwardJobsTest.fragment(screen, SystemMsgContainerFragment.class);
        // The first right button in the top bar is mark-all-read, and it asks for confirmation in
        // a dialog first.
        container.getTopBar().getToolBarClickListener().onClick(new View(screen), TopBar.Type.RIGHT_TYPE_1);
        ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.util.R.id.confirm_button).performClick();
        settle();
        // Both records must now be marked read at the IM server.
        assertTrue(rec.read && second.read);
    }

    /** Opens the chat with Bob holding the text; returns that message. */
    private UIMessage chatWithBob(String text) {
        im.receiveFrom("100", "1002", textBody(text));
        // The opened activity is kept in chatActivity so the reaction test can start screens from
        // it.
        chatActivity = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        ConversationContainerFragment chat = ForwardJobsTest.fragment(chatActivity, ConversationContainerFragment.class);
        // Waits for the conversation fragment and for the text in its list. The message is then
        // looked up by content, taking the first match.
        awaitTrue(() -> chat.conversationFragment != null
                && chat.conversationFragment.messageList.stream().anyMatch(m -> text.equals(m.content)));
        return chat.conversationFragment.messageList.stream().filter(m -> text.equals(m.content)).findFirst().get();
    }

    /**
     * Set by chatWithBob and only meaningful after that helper has run in the same test.
     */
    private ConversationActivity chatActivity;

    /** The emoji count under a message opens the list of who reacted with that emoji. */
    @Test
    public void emojiReactionsListed() {
        UIMessage m = chatWithBob("周五聚餐");
        ChatTarget bob = ChatTarget.getSingleMsgTarget("100", "1002");
        // blockingAwait waits up to five seconds so the reaction is stored before the list opens.
        WeaverIMClient.getInstance().setMsgEmojiReply(bob, m.id, "[赞]").blockingAwait(5, java.util.concurrent.TimeUnit.SECONDS);
        // what the message view's reaction count does on a tap
        EmobileServiceLoader.load(IAppLandModeService.class).startEmojiReplyListView(chatActivity, "[赞]", m.id, new EmojiReplyMsgSource(bob));
        // The service starts the list from the chat activity, so the intent is read from there.
        Intent intent = nextStarted(chatActivity);
        assertNotNull(intent);
        EmojiReplyListActivity list = open(intent);
        RecyclerView rows = list.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            // Alice Zhang is the login user who has just reacted, so her name must be listed.
            return ConversationJobsTest.texts(rows).contains("Alice Zhang");
        });
    }

    /** A group of three that alice has just sent 请确认收到 to, from its chat. */
    private GroupInfo groupWithASentMessage() throws Exception {
        // The set holds the login user 1001 and the two others, 1002 and 1003.
        GroupInfo group = await(MessageManager.getInstance().createGroup(new java.util.HashSet<>(java.util.Arrays.asList(
                new User("100", "1001"), new User("100", "1002"), new User("100", "1003")))));
        ConversationActivity groupChat = open(WeaverIM.startConversationIntent(app, ChatTarget.getGroupMsgTarget(group.groupId)));
        ConversationContainerFragment chat = ForwardJobsTest.fragment(groupChat, ConversationContainerFragment.class);
        // The message is sent through the input as a typed message would be. settle lets it reach
        // the IM server before callers read the newest record.
        chat.conversationFragment.getMessageInput().setText("请确认收到");
        chat.conversationFragment.onSendClick();
        settle();
        return group;
    }

    /** A group message's receipts list who has not read it and who has (by user id: the read detail names no one). */
    @Test
    public void groupMessageReadReceipts() throws Exception {
        GroupInfo group = groupWithASentMessage();
        // The newest record is the group message that was just sent.
        ImServerStandIn.MsgRec sent = im.messages().get(im.messages().size() - 1);
        // Only 1002 reads the message, so 1003 stays unread.
        im.readInGroup(group.groupId, "100", "1002");
        MsgReadStatusActivity receipts = open(WeaverIM.startGroupMsgReadStatusIntent(app, 0, group.groupId, String.valueOf(sent.serId)));
        RecyclerView rows = receipts.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        // The first tab lists unread members by id: 1003 is present and 1002 is absent.
        awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains("1003");
        });
        assertTrue(!ConversationJobsTest.texts(rows).contains("1002"));
        com.google.android.material.tabs.TabLayout tabs = receipts.findViewById(com.zalmevel.app.imkit.R.id.et_header_layout);
        // Tab 1 is the read list. 1002 must appear there and 1003 must not.
        tabs.getTabAt(1).select();
        awaitTrue(() -> {
            settle();
            // settle runs before layout so the reload that follows the tab switch has finished.
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains("1002");
        });
        assertTrue(!ConversationJobsTest.texts(rows).contains("1003"));
    }

    /** When every member has read a group message, its receipts show one tab, the read list with its count, fetched once. */
    @Test
    public void groupMessageReadByAll() throws Exception {
        GroupInfo group = groupWithASentMessage();
        ImServerStandIn.MsgRec sent = im.messages().get(im.messages().size() - 1);
        // Both other members read the message, so no unread tab is left to show.
        im.readInGroup(group.groupId, "100", "1002");
        im.readInGroup(group.groupId, "100", "1003");
        MsgReadStatusActivity receipts = open(WeaverIM.startGroupMsgReadStatusIntent(app, 0, group.groupId, String.valueOf(sent.serId)));
        RecyclerView rows = receipts.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        com.google.android.material.tabs.TabLayout tabs = receipts.findViewById(com.zalmevel.app.imkit.R.id.et_header_layout);
        awaitTrue(() -> {
            settle();
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.texts(rows).contains("1002") && ConversationJobsTest.texts(rows).contains("1003");
        });
        settle();
        // Only one tab remains, labelled with the read count of 2.
        assertEquals(1, tabs.getTabCount());
        assertEquals("已读(2)", tabs.getTabAt(0).getText().toString());
        // the read list is fetched once, not again and again
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> IntentActions.ACTION_FRESH_REPLY_READ.equals(i.getAction())).count());
    }

    /** A page of receipts that failed to load comes with the next scroll to the end: no member goes missing. */
    @Test
    public void failedReceiptPageLoadsOnTheNextScroll() throws Exception {
        GroupInfo group = groupWithASentMessage();
        ImServerStandIn.MsgRec sent = im.messages().get(im.messages().size() - 1);
        // 51 added members plus 1002 and 1003 give 53 unread. With pages of 50, the first load
        // shows 50 and the next page holds the remaining 3.
        for (int i = 0; i < 51; i++) im.group(group.groupId).roles.put("100_" + (2000 + i), 1); // 53 unread: two pages
        MsgReadStatusActivity receipts = open(WeaverIM.startGroupMsgReadStatusIntent(app, 0, group.groupId, String.valueOf(sent.serId)));
        RecyclerView rows = receipts.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        View footer = receipts.findViewById(com.zalmevel.app.imkit.R.id.load_layout);
        // Waits until the first page is full at 50 rows.
        awaitTrue(() -> rows.getAdapter().getItemCount() == 50);
        // The static sHandler is read by reflection and then cleared, so the next page request
        // cannot reach the IM engine.
        java.lang.reflect.Field engine = WeaverIMClient.class.getDeclaredField("sHandler");
        engine.setAccessible(true);
        Object connected = engine.get(null);
        try {
            engine.set(null, null); // the IM engine is out of reach for the next page
            scrollToEnd(rows);
            // The load footer shows while the page is requested and hides once the request has
            // failed.
            assertEquals(View.VISIBLE, footer.getVisibility());
            awaitTrue(() -> footer.getVisibility() == View.GONE);
        } finally {
            // The static field is restored in finally so later steps and later tests see the
            // engine again, even when an assertion fails.
            engine.set(null, connected);
        }
        // The next scroll asks for the same page again. The count must reach 53, so the failed 3
        // are not skipped.
        scrollToEnd(rows);
        awaitTrue(() -> rows.getAdapter().getItemCount() == 53);
    }

    /** The user scrolls the list to its end and lets go. */
    private static void scrollToEnd(RecyclerView rows) {
        ForwardJobsTest.layout(rows);
        // The large jump reaches the end. The one-pixel smooth scroll and stopScroll then take the
        // list through a scroll and back to idle, as lifting a finger does.
        rows.scrollBy(0, 100000);
        rows.smoothScrollBy(0, 1);
        rows.stopScroll();
    }

    /** The signed-in-devices page names the PC client; logging it out asks first, then closes the page. */
    @Test
    public void otherDeviceLoggedOut() {
        OtherLoginClientActivity page = open(WeaverIM.startOtherLoginClientIntent(app, 0));
        android.widget.TextView info = page.findViewById(com.zalmevel.app.imkit.R.id.et_tv_other_login_info);
        // The info line names the PC client, starting with Pc.
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("Pc"));
        page.findViewById(com.zalmevel.app.imkit.R.id.et_tv_kick_other_login_client).performClick();
        settle();
        // Logging out asks first, and the confirm button in that dialog does the logout.
        ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.util.R.id.confirm_button).performClick();
        settle();
        assertTrue(page.isFinishing());
        // Success is also broadcast with ACTION_KICK_PC_SUCCESS.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> IntentActions.ACTION_KICK_PC_SUCCESS.equals(i.getAction())));
    }

    /** The auto-reply page: "no auto reply" locks the reply text; "auto reply" opens the common words page for it; OK closes. */
    @Test
    public void autoReplyContentSetting() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startSettingAutoContentActivity(host);
        SettingAutoContentReplyActivity page = open(nextStarted(host));
        View type = page.findViewById(R.id.et_reply_type);
        View content = page.findViewById(R.id.et_reply_content);
        type.performClick();
        // List item 1 is no auto reply, which disables the content field. Item 0 below is auto
        // reply and enables it again.
        TopicScreensTest.pickListItem(1);
        assertTrue(!content.isEnabled());
        type.performClick();
        TopicScreensTest.pickListItem(0);
        assertTrue(content.isEnabled());
        // The type label must now read auto reply.
        assertTrue(ConversationJobsTest.texts(type).contains("自动回复"));
        content.performClick();
        Intent words = nextStarted(page);
        assertNotNull(words);
        // The content field opens a web page whose url contains COMMON_WORDS_URL.
        assertTrue(words.getStringExtra("url").contains(AppCommonParams.NewAPIConst.COMMON_WORDS_URL));
        page.findViewById(R.id.et_btn_ok).performClick();
        assertTrue(page.isFinishing());
    }

    /** The chat search's page of one type of bob's messages, opened from its entry. */
    private TypedMessageActivity typedList(com.zalmevel.app.imkit.constants.SearchMessageType type) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchMessageMainFragment main = searchInChat(host, ChatTarget.getSingleMsgTarget("100", "1002"));
        // The chat search lists one entry per SearchMessageType. The entry's position is the
        // type's index in the adapter data.
        RecyclerView types = main.getView().findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter typeAdapter = (com.chad.library.adapter.base.BaseQuickAdapter) types.getAdapter();
        // Clicks the entry's child through the fragment's handler, which starts the typed message
        // page.
        main.onItemChildClick(typeAdapter, new View(main.requireActivity()), typeAdapter.getData().indexOf(type));
        Intent intent = nextStarted(main.requireActivity());
        assertNotNull(intent);
        return open(intent);
    }

    /** The chat search's "voice" entry lists the chat's voice messages with their length. */
    @Test
    public void typedMessagesListVoice() {
        // A voice message with id v-7 and file v-7.amr. Its length argument of 5000 must show as 5
        // through the et_voice_duration string.
        im.receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance().createMsgObject(
                com.zalmevel.app.imlib.domain.MsgObject.getVoiceObjectById("v-7", "v-7.amr", 900, 5000))));
        TypedMessageActivity typed = typedList(com.zalmevel.app.imkit.constants.SearchMessageType.voice);
        View page = typed.getWindow().getDecorView();
        String length = typed.getString(com.zalmevel.app.imkit.R.string.et_voice_duration, 5);
        awaitTrue(() -> ConversationJobsTest.find(page, length) != null);
    }

    /** The chat search's "file" entry lists only the chat's files; the files picked are forwarded one by one through the picker. */
    @Test
    public void typedMessagesListFilesAndForward() {
        String file = new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance().createMsgObject(
                com.zalmevel.app.imlib.domain.MsgObject.getFileObjectById("f-81", "方案.pdf", "pdf", 2048)));
        // A file and a text arrive in the same chat, and only the file may be listed.
        im.receiveFrom("100", "1002", file);
        im.receiveFrom("100", "1002", textBody("方案发你了"));
        TypedMessageActivity typed = typedList(com.zalmevel.app.imkit.constants.SearchMessageType.file);
        RecyclerView rows = ForwardJobsTest.fragment(typed, com.zalmevel.app.imkit.fragment.TypedMessageFragment.class)
                .getView().findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter<UIMessage, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<UIMessage, ?>) rows.getAdapter();
        // The adapter data may hold null entries, so every check guards against null before
        // reading a row.
        awaitTrue(() -> adapter.getData().stream().anyMatch(m -> m != null && m.messageType == 4));
        assertTrue(adapter.getData().stream().noneMatch(m -> m != null && "方案发你了".equals(m.content)));
        java.util.ArrayList<UIMessage> picked = new java.util.ArrayList<>();
        adapter.getData().stream().filter(m -> m != null && m.messageType == 4).forEach(picked::add);
        // Forwarding goes through the container fragment. Picking list item 0 chooses one-by-one
        // forwarding, which starts the picker.
        ForwardJobsTest.fragment(typed, com.zalmevel.app.businesskit.module.message.ui.fragment.TypedMessageContainerFragment.class).onMessageForward(picked);
        TopicScreensTest.pickListItem(0);
        Intent forward = nextStarted(typed);
        assertNotNull(forward);
        assertEquals(com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity.class.getName(), forward.getComponent().getClassName());
    }

    /** In the file helper, with file download turned off for the team, the files picked are not downloaded, though the type limit lists their type. */
    @Test
    public void helperFilesNotDownloadedWhenDownloadOff() {
        com.google.gson.JsonObject files = new com.google.gson.JsonObject();
        // downloadFile 0 turns file download off for the team, while downloadTypeLimit still names
        // pdf.
        files.addProperty("downloadFile", 0);
        files.addProperty("downloadTypeLimit", "pdf");
        backend.data().getAsJsonObject("app").getAsJsonObject("msgInfo").add("fileInfo", files);
        // The current message info is kept so the finally block can put it back for later tests.
        com.zalmevel.app.businesslib.result.GetMsgInfo before = com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfoData();
        // Fetches the message info from the backend again, and the wait confirms that download is
        // now off.
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfo();
        awaitTrue(() -> !com.zalmevel.app.businesskit.util.ChatInfoUtils.isFileInfoDownloadFile());
        try {
            im.receiveFrom("10000", "10000", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance().createMsgObject(
                    com.zalmevel.app.imlib.domain.MsgObject.getFileObjectById("f-82", "方案.pdf", "pdf", 2048))));
            TypedMessageActivity typed = open(WeaverIM.startTypedMessageIntent(app, ChatTarget.getHelperMsgTarget(), com.zalmevel.app.imkit.constants.SearchMessageType.file));
            com.zalmevel.app.imkit.fragment.TypedMessageFragment list = ForwardJobsTest.fragment(typed, com.zalmevel.app.imkit.fragment.TypedMessageFragment.class);
            RecyclerView rows = list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
            com.chad.library.adapter.base.BaseQuickAdapter<UIMessage, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<UIMessage, ?>) rows.getAdapter();
            awaitTrue(() -> adapter.getData().stream().anyMatch(m -> m != null && m.messageType == 4));
            // Select mode starts with the file picked. The download menu then shows a dialog
            // saying none of the picked files may be downloaded.
            list.enterSelectMode(adapter.getData().stream().filter(m -> m != null && m.messageType == 4).findFirst().get());
            list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_download_menu).performClick();
            settle();
            assertTrue(ConversationJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已选择的文件都不允许下载") != null);
        } finally {
            // Restores the cached message info even if the test fails.
            com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().setGetMsgInfo(before);
        }
    }

    /** The search-by-type page lists the colleagues whose name holds the keyword; a tap opens the chat with one. */
    @Test
    public void searchByTypeOpensThePersonFound() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The host starts the search page, and its intent is opened next.
        WeaverIM.startSearchImType(host, "Carol", 1);
        Intent intent = nextStarted(host);
        assertNotNull(intent);
        SearchImTypeActivity page = open(intent);
        RecyclerView rows = page.findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
        awaitTrue(() -> ConversationJobsTest.texts(rows).contains("Carol Wang"));
        // Only names holding the keyword are listed, so Bob is absent.
        assertTrue(!ConversationJobsTest.texts(rows).contains("Bob Li"));
        com.zalmevel.app.imkit.ImkitTestSupport.tap(rows.getChildAt(0).findViewById(com.zalmevel.app.imkit.R.id.et_tv_title)); // her name, in her row
        Intent chat = nextStarted(page);
        assertNotNull(chat);
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The chat intent carries the person's id as the uid query parameter.
        assertEquals("1003", chat.getData().getQueryParameter("uid"));
    }

    /** The team drawer names the user; its entries open the top-conversation settings and the settings. */
    @Test
    public void teamDrawerEntries() {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchTeamFragment drawer =
                com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchTeamFragment.newInstance();
        // commitNow adds the drawer at once, so its view exists for the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        android.widget.TextView name = drawer.getView().findViewById(R.id.et_tv_title);
        // The name loads asynchronously, and contentEquals compares it with the CharSequence as
        // shown.
        awaitTrue(() -> "Alice Zhang".contentEquals(name.getText()));
        // creating and joining a team are hidden in this version
        assertEquals(View.GONE, drawer.getView().findViewById(R.id.lel_create_tenant).getVisibility());
        // rel_show_setting opens the top-conversation settings, and show_setting_layout below
        // opens the main settings.
        drawer.getView().findViewById(R.id.rel_show_setting).performClick();
        assertEquals(com.zalmevel.app.businesskit.module.message.ui.TopConversationConfigActivity.class.getName(),
                nextStarted(main).getComponent().getClassName());
        drawer.getView().findViewById(R.id.show_setting_layout).performClick();
        assertEquals(com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity.class.getName(),
                nextStarted(main).getComponent().getClassName());
    }
}
