/*
 * Drives forwarding and sharing through the conversation picker, from a chat's menu, a merged
 * forward, the new-group path and a share from another app. chatWith opens the chat with 1002 and
 * stores it in chatActivity. pickCarolAndConfirm opens whatever picker was started, taps the row
 * showing "Carol Wang" and confirms through confirm(). Each result is the IM server record stored
 * last. The static fragment and layout helpers are package-visible, and other tests here call
 * them.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.conversation.SelectConversationMainFragment;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.ShareActivity;
import com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog;
import com.zalmevel.app.businesskit.util.MainWorkFlowUtil;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Forwarding and sharing through the conversation picker. */
@RunWith(RobolectricTestRunner.class)
public class ForwardJobsTest extends MsgTestSupport {

    /**
     * Returns the first fragment of type found in the activity's fragments or, recursively, their
     * child fragments, in pre-order. Returns null when there is none.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) return type.cast(f);
            // Descends into each fragment's children before moving to its next sibling, so nested
            // dialogs and containers are found.
            T t = find(f.getChildFragmentManager().getFragments(), type);
            if (t != null) return t;
        }
        return null;
    }

    public static void layout(View v) {
        // Exact 480x1600 size, taller than the 800 used in ConversationJobsTest, so more list rows
        // get views.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    /** Opens the chat with Bob holding the given messages, with a chat with Carol in the recent list. */
    private ConversationContainerFragment chatWith(String... texts) {
        // 1003 sends first, so Carol's chat is in the recent list the picker shows.
        im.receiveFrom("100", "1003", textBody("设计稿好了"));
        // Each text arrives as a separate message from 1002, in the given order.
        for (String t : texts) im.receiveFrom("100", "1002", textBody(t));
        chatActivity = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        ConversationContainerFragment chat = fragment(chatActivity, ConversationContainerFragment.class);
        // Waits for at least as many list entries as texts, because the list can hold more entries
        // than those given.
        awaitTrue(() -> chat.conversationFragment.messageList.size() >= texts.length);
        return chat;
    }

    /**
     * Set by chatWith. The no-argument pickCarolAndConfirm reads the picker intent from it.
     */
    private ConversationActivity chatActivity;

    /** The picker the chat started: picks Carol's chat and confirms; returns what the IM server stored last. */
    private ImServerStandIn.MsgRec pickCarolAndConfirm() {
        return pickCarolAndConfirm(nextStarted(chatActivity));
    }

    private ImServerStandIn.MsgRec pickCarolAndConfirm(Intent pickerIntent) {
        Activity picker = open(pickerIntent);
        SelectConversationMainFragment main = fragment((FragmentActivity) picker, SelectConversationMainFragment.class);
        assertNotNull(main);
        RecyclerView list = main.getView().findViewById(R.id.rv_list);
        awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        // Keeps the last row whose visible texts contain "Carol Wang". A value of -1 means she is
        // not listed, and the next assert fails.
        int carol = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ConversationJobsTest.texts(list.getChildAt(i)).contains("Carol Wang")) carol = i;
        }
        assertTrue("Carol's chat listed", carol >= 0);
        list.getChildAt(carol).performClick();
        return confirm(picker);
    }

    /** Confirms the picker's send; returns what the IM server stored last. */
    private ImServerStandIn.MsgRec confirm(Activity picker) {
        // The confirm dialog appears after the row click. It is looked up again rather than kept,
        // so the fresh instance is used.
        awaitTrue(() -> fragment((FragmentActivity) picker, ShareConfirmDialog.class) != null);
        int before = im.messages().size();
        fragment((FragmentActivity) picker, ShareConfirmDialog.class).getView().findViewById(R.id.tv_ok).performClick();
        // Passes once any new record is stored. The last record is then taken to be the one just
        // confirmed.
        awaitTrue(() -> im.messages().size() > before);
        List<ImServerStandIn.MsgRec> all = im.messages();
        return all.get(all.size() - 1);
    }

    /** Forward from the long-press menu, pick a recent chat, confirm: the message goes there. */
    @Test
    public void forwardedMessageReachesThePickedChat() {
        ConversationContainerFragment chat = chatWith("转给王五");
        UIMessage m = chat.conversationFragment.messageList.stream().filter(x -> "转给王五".equals(x.content)).findFirst().get();
        // Builds the long-press menu for m and runs only the transmit entry. This starts the
        // picker that pickCarolAndConfirm reads.
        for (MessageOperationMenu op : chat.createContextMenu(new View(chatActivity), m)) {
            if (op.getFunc() == MessageOperationMenu.MESSAGE_OPERATION_FUNC_TRANSMIT) op.onSelected(m);
        }
        ImServerStandIn.MsgRec last = pickCarolAndConfirm();
        assertEquals("100_1003", last.toKey);
        assertTrue(last.msg, last.msg.contains("转给王五"));
    }

    /** Messages picked in multi-select and forwarded merged arrive as one chat record. */
    @Test
    public void mergedForwardArrivesAsOneRecord() {
        ConversationContainerFragment chat = chatWith("第一条", "第二条");
        int before = im.messages().size();
        // The first two list entries are forwarded together as a merged forward.
        chat.onCombineForwardMessage(new ArrayList<>(chat.conversationFragment.messageList.subList(0, 2)));
        ImServerStandIn.MsgRec last = pickCarolAndConfirm();
        // Exactly one new record must exist, so the two messages do not go out separately.
        assertEquals(before + 1, im.messages().size());
        assertEquals("100_1003", last.toKey);
        // The record's kind must be 17, the value the test expects for a merged chat record.
        assertEquals(17, last.kind);
    }

    /** The picker's 创建新的群聊 opens the user picker; the users picked there become a new group, and the message goes to it. */
    @Test
    public void groupCreatedFromThePicker() throws Exception {
        // the offline apps (the user picker among them) as the server screen loads them at the start
        org.json.JSONObject apps = com.zalmevel.app.network.EmOkHttp.get().url(com.zalmevel.app.util.AppCommonParams.NewAPIConst.basePackageAPI).build().executeReturnJson();
        // Only the response's data object is passed to initBaseData.
        com.zalmevel.app.web.offlineApp.OfflineAppManager.getInstance().initBaseData(apps.getJSONObject("data"), app, null);
        ConversationContainerFragment chat = chatWith("拉个群");
        UIMessage m = chat.conversationFragment.messageList.stream().filter(x -> "拉个群".equals(x.content)).findFirst().get();
        for (MessageOperationMenu op : chat.createContextMenu(new View(chatActivity), m)) {
            if (op.getFunc() == MessageOperationMenu.MESSAGE_OPERATION_FUNC_TRANSMIT) op.onSelected(m);
        }
        Activity picker = open(nextStarted(chatActivity));
        // Waits until the new-group label is shown in the picker's window, then taps that same
        // label.
        awaitTrue(() -> ConversationJobsTest.find(picker.getWindow().getDecorView(), "创建新的群聊") != null);
        com.zalmevel.app.imkit.ImkitTestSupport.tap(ConversationJobsTest.find(picker.getWindow().getDecorView(), "创建新的群聊"));
        Intent users = nextStarted(picker);
        // The started screen must carry a url containing /mobile/select/.
        assertTrue(users.getStringExtra("url"), users.getStringExtra("url").contains("/mobile/select/"));
        // The result bundle is shaped as the user picker returns it: three selected ids and empty
        // lists for the two other keys, all wrapped under EXTRA_DATA.
        android.os.Bundle result = new android.os.Bundle();
        result.putStringArrayList("selectedIds", new ArrayList<>(java.util.Arrays.asList("1001", "1002", "1003")));
        result.putStringArrayList("newSelectedEIdsUids", new ArrayList<>());
        result.putStringArrayList("newSelectedEIdsCids", new ArrayList<>());
        org.robolectric.Shadows.shadowOf(picker).receiveResult(users, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", result));
        ImServerStandIn.MsgRec last = confirm(picker);
        assertTrue(last.msg, last.msg.contains("拉个群"));
        // The record's groupId names the new group, and that group must have exactly the three
        // picked ids as roles.
        assertEquals(3, im.group(last.groupId).roles.size());
    }

    /** Text shared from another app goes, once the main screen hands it to the picker, to the chat picked. */
    @Test
    public void textSharedFromAnotherApp() {
        // Carol's chat must be in the recent list for the picker to find her row.
        im.receiveFrom("100", "1003", textBody("设计稿好了"));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "外部分享的文字");
        // ACTION_SEND with text/plain must resolve to ShareActivity.
        assertEquals(ShareActivity.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        // A bare AppCompatActivity is handed to shareMsg, and the picker is read from what this
        // activity starts.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(send);
        // Opening the share intent must leave a pending share for the main flow to pick up.
        assertTrue(ShareActivity.needProcessShareMsg());
        MainWorkFlowUtil.shareMsg(main);
        ImServerStandIn.MsgRec last = pickCarolAndConfirm(nextStarted(main));
        assertEquals("100_1003", last.toKey);
        assertTrue(last.msg, last.msg.contains("外部分享的文字"));
    }

    /** A name still being looked up when its picker row is reused for another chat stays off that row. */
    @Test
    public void lateNameStaysOffAReusedPickerRow() {
        im.addUser("100", "1099", "Dan Wu"); // no avatar: his row looks him up
        im.receiveFrom("100", "1099", textBody("在吗"));
        ConversationContainerFragment chat = chatWith("转给王五");
        // Forwards every message in the chat, merged, only to get the picker open.
        chat.onCombineForwardMessage(new ArrayList<>(chat.conversationFragment.messageList));
        SelectConversationMainFragment main = fragment((FragmentActivity) open(nextStarted(chatActivity)), SelectConversationMainFragment.class);
        RecyclerView list = main.getView().findViewById(R.id.rv_list);
        // Waits until the adapter counts more than three items before laying out rows.
        awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        layout(list);
        com.chad.library.adapter.base.BaseQuickAdapter<com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected, com.chad.library.adapter.base.BaseViewHolder> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
        int dan = -1, carol = -1;
        // Data index plus the header count gives the adapter position, because BaseQuickAdapter
        // positions include header views.
        for (int i = 0; i < adapter.getData().size(); i++) {
            String uid = adapter.getData().get(i).getConversationItem().chatTarget.getUid();
            if ("1099".equals(uid)) dan = i + adapter.getHeaderLayoutCount();
            if ("1003".equals(uid)) carol = i + adapter.getHeaderLayoutCount();
        }
        // Takes Carol's laid-out holder, binds it to Dan's item, then binds it back to Carol's, as
        // a reused row would be. Dan's lookup starts during the first bind.
        com.chad.library.adapter.base.BaseViewHolder row = (com.chad.library.adapter.base.BaseViewHolder) list.findViewHolderForAdapterPosition(carol);
        adapter.onBindViewHolder(row, dan);
        adapter.onBindViewHolder(row, carol);
        // settle() lets Dan's lookup finish after the row is back on Carol. Her name must still be
        // shown.
        settle();
        assertEquals("Carol Wang", ((android.widget.TextView) row.getView(R.id.tv_name)).getText().toString());
    }
}
