/*
 * Opens the pages around one chat against ImServerStandIn, whose receiveFrom calls place messages
 * in a chat before a page opens. setUp logs in through ImkitTestSupport and tearDown ends it, so
 * each test starts from a new session. Pages are opened either as activities from WeaverIM's
 * intent builders or as fragments placed in a bare AppCompatActivity by host.
 * ImkitTestSupport.await then polls until the page shows the expected data instead of asserting
 * right after the page opens.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.module.message.ui.SingleChatInfoActivity;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.widget.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pages around one chat (chat info, read status, reactions, history, search) against the IM
 * engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPagesTest {

    private final ImkitTestSupport im = new ImkitTestSupport();

    @Before
    public void setUp() {
        im.loggedIn("1", "1001");
    }

    @After
    public void tearDown() {
        im.tearDown();
    }

    /**
     * Builds a text message with MessageCreator and serialises it with Gson into the body that
     * receiveFrom takes.
     */
    static String textBody(String text) {
        return new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject(text)));
    }

    /** The chat info page shows the colleague; pinning the chat reaches the IM server. */
    @Test
    public void singleChatInfoPins() {
        // The chat with 1002 gets a message before its info page is opened.
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("你好"));
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        Activity info = im.open(SingleChatInfoActivity.class, WeaverIM.startSingleChatInfoIntent(im.app, "1", "1002", 0));
        TextView name = info.findViewById(R.id.et_tv_username);
        // The name is polled rather than read once, since it appears after the page opens.
        ImkitTestSupport.await(() -> "李四".equals(name.getText().toString()));
        SwitchButton top = info.findViewById(R.id.place_to_top_switch);
        // The switch is clicked only once it is enabled; the server's session is then polled until
        // its top flag is 1, with each lookup waiting at most 5 seconds.
        ImkitTestSupport.await(top::isEnabled);
        top.performClick();
        ImkitTestSupport.await(() -> WeaverIMClient.getInstance().loadSessionByChatTarget(target)
                .timeout(5, TimeUnit.SECONDS).blockingGet().top == 1);
    }

    private androidx.appcompat.app.AppCompatActivity host(androidx.fragment.app.Fragment fragment) {
        androidx.appcompat.app.AppCompatActivity activity = im.open(androidx.appcompat.app.AppCompatActivity.class, new Intent());
        // commitNow adds the fragment synchronously, so its view exists once the looper has been
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImkitTestSupport.idle();
        return activity;
    }

    /** The local history of a chat opens on its last page. */
    @Test
    public void chatHistoryShowsLastPage() {
        // Three messages from 1002 should give a history of exactly three items.
        for (String text : new String[]{"一", "二", "三"}) {
            ImServerStandIn.get().receiveFrom("1", "1002", textBody(text));
        }
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        com.zalmevel.app.imkit.fragment.ChatHistoryFragment history =
                com.zalmevel.app.imkit.fragment.ChatHistoryFragment.getInstance(20);
        // The fragment takes its chat from the data URI of the history intent.
        history.setUri(WeaverIM.startChatHistoryIntent(im.app, target).getData());
        host(history);
        androidx.recyclerview.widget.RecyclerView list = history.requireView().findViewById(R.id.et_message_list);
        ImkitTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    /** The global search finds a colleague by name. */
    @Test
    public void globalSearchFindsColleague() {
        com.zalmevel.app.imkit.fragment.SearchImFragment search =
                com.zalmevel.app.imkit.fragment.SearchImFragment.newInstance(false);
        host(search);
        search.searchText("李四");
        ImkitTestSupport.await(() -> !search.mAdapter.getData().isEmpty());
        // The first item of the first result group must be the colleague that was searched for.
        assertEquals("李四", search.mAdapter.getData().get(0).itemList.get(0).name);
        // the results' group shows its header
        androidx.recyclerview.widget.RecyclerView list = search.requireView().findViewById(R.id.et_message_list);
        ImkitTestSupport.await(() -> list.getChildCount() > 0);
        // The first visible row must be the results group's header, carrying the contacts title.
        assertEquals(im.app.getString(R.string.et_app_contact_title), ((TextView) list.getChildAt(0).findViewById(R.id.et_tv_title)).getText().toString());
    }

    /** Who reacted with an emoji, opened from the message's reaction line. */
    @Test
    public void emojiReactionUsersListed() {
        ImServerStandIn.MsgRec m = ImServerStandIn.get().receiveFrom("1", "1002", textBody("好消息"));
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        // toSingleDefault turns the Completable into a Single, so ImkitTestSupport.result can wait
        // for the reaction to be stored before the page opens.
        ImkitTestSupport.result(WeaverIMClient.getInstance()
                .setMsgEmojiReply(target, String.valueOf(m.serId), "[赞]").toSingleDefault(true));
        androidx.appcompat.app.AppCompatActivity chat = im.open(androidx.appcompat.app.AppCompatActivity.class, new Intent());
        com.zalmevel.app.util.autoservice.EmobileServiceLoader.load(com.zalmevel.app.imkit.autoservice.IAppLandModeService.class)
                .startEmojiReplyListView(chat, "[赞]", String.valueOf(m.serId),
                        new com.zalmevel.app.imlib.model.EmojiReplyMsgSource(target));
        // The list page is built from the intent the service started from the chat screen.
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.EmojiReplyListActivity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.et_recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> users = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        ImkitTestSupport.await(() -> users.getData().size() == 1);
        // The only reactor is the logged-in user 1001, the one who set the reaction.
        assertEquals("1001", ((com.zalmevel.app.imlib.domain.UserInfo) users.getData().get(0)).getUid());
    }

    /** Searching one chat's history by keyword lists only that chat's matches. */
    @Test
    public void chatHistorySearch() {
        ImServerStandIn.MsgRec hit = ImServerStandIn.get().receiveFrom("1", "1002", textBody("项目周报已上传"));
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("中午吃什么"));
        // A matching message in chat 1003 and a non-matching one in 1002 must both be left out,
        // leaving only hit.
        ImServerStandIn.get().receiveFrom("1", "1003", textBody("我的周报"));
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.SearchChatHistoryActivity.class,
                WeaverIM.startSearchChatHistoryIntent(im.app, target, "周报"));
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.et_message_list);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> found = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        ImkitTestSupport.await(() -> found.getData().size() == 1);
        com.zalmevel.app.imlib.domain.UIMessage message = (com.zalmevel.app.imlib.domain.UIMessage) found.getData().get(0);
        // The match is identified by its server id, compared as text.
        assertEquals(String.valueOf(hit.serId), message.id);
    }

    /** Messages forwarded to a colleague as one chat record open as a page listing them. */
    @Test
    public void chatRecordOpens() {
        ChatTarget from = ChatTarget.getSingleMsgTarget("1", "1002");
        List<com.zalmevel.app.imlib.domain.UIMessage> picked = new ArrayList<>();
        for (String text : new String[]{"需求已确认", "明天提测"}) {
            com.zalmevel.app.imlib.domain.UIMessage m = new com.zalmevel.app.imlib.domain.UIMessage();
            // Only the id is filled in on each picked message, taken from the server record.
            m.id = String.valueOf(ImServerStandIn.get().receiveFrom("1", "1002", textBody(text)).serId);
            picked.add(m);
        }
        ChatTarget to = ChatTarget.getSingleMsgTarget("1", "1003");
        // combineForwardMsg returns one result per target; the single target's messageId names the
        // record created in chat 1003.
        String recordId = ImkitTestSupport.result(WeaverIMClient.getInstance()
                .combineForwardMsg(java.util.Collections.singletonList(to), from, picked)).get(0).messageId;
        com.zalmevel.app.imlib.domain.UIMessage record = ImkitTestSupport.result(WeaverIMClient.getInstance().getMessageById(to, recordId));
        // The record is fetched back from chat 1003 and must carry message type 17.
        assertEquals(17, record.messageType);
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.ChatRecordMsgActivity.class,
                WeaverIM.startChatRecordMsgIntent(im.app, record));
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.et_recycler_view);
        // The record page must list both forwarded messages.
        ImkitTestSupport.await(() -> list.getAdapter() != null
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
    }

    /** The "logged in on another device" page logs that device out after confirming, then closes. */
    @Test
    public void otherDeviceLoggedOut() {
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.OtherLoginClientActivity.class,
                WeaverIM.startOtherLoginClientIntent(im.app, 0));
        TextView info = page.findViewById(R.id.et_tv_other_login_info);
        assertTrue(info.getText().toString().startsWith("Pc"));
        page.findViewById(R.id.et_tv_kick_other_login_client).performClick();
        ImkitTestSupport.idle();
        // The confirmation is the latest dialog shown after the tap on the log-out control.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ImkitTestSupport.await(page::isFinishing);
        boolean told = false;
        // Every broadcast the application sent is scanned; |= keeps told true once any of them
        // carries ACTION_KICK_PC_SUCCESS.
        for (Intent sent : org.robolectric.Shadows.shadowOf(im.app).getBroadcastIntents()) {
            told |= com.zalmevel.app.imkit.constants.IntentActions.ACTION_KICK_PC_SUCCESS.equals(sent.getAction());
        }
        assertTrue(told);
    }
}
