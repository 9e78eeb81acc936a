/*
 * Exercises topic groups built from a chat message. Each test puts a message from Bob (uid 1002 of
 * company 100) into the logged-in account, opens that single chat, and creates one or more topic
 * groups from the message through OpenIntentUtility.createGroup, collecting the new group ids. The
 * tests then drive the topic detail screen (rename, and a status that needs a conclusion), the
 * chat's topic list with its all, ongoing and ended tabs, and a message's topic list. They check
 * what the lists show and which group a tap opens. The fields chatActivity, chat and bob are set
 * by chatWithBob and read by topicFrom and the tests, so chatWithBob must run first.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.AssociatedTopicGroupListActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationRelTopicGroupListActivity;
import com.zalmevel.app.businesskit.module.message.ui.TopicDetailActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicAllFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicEndFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicTalkingFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.callback.result.ExtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/** Topic groups made from a chat's messages: detail, the chat's topic list, a message's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest extends MsgTestSupport {
    /**
     * The open chat screen; topicFrom passes it as the context for group creation.
     */
    private ConversationActivity chatActivity;
    private ConversationContainerFragment chat;
    /**
     * The single-chat target with Bob; topicFrom builds the group's extra data from it, and the
     * list tests open the chat's topic list with it.
     */
    private ChatTarget bob;

    /** Opens the chat with Bob holding the text; returns that message. */
    private UIMessage chatWithBob(String text) {
        // The message is delivered before the chat opens; the wait below still polls until it
        // shows in messageList.
        im.receiveFrom("100", "1002", textBody(text));
        bob = ChatTarget.getSingleMsgTarget("100", "1002");
        chatActivity = open(WeaverIM.startConversationIntent(app, bob));
        chat = ForwardJobsTest.fragment(chatActivity, ConversationContainerFragment.class);
        // conversationFragment stays null until the container has made it, so the null check must
        // come first; the message is then matched on its content text.
        awaitTrue(() -> chat.conversationFragment != null
                && chat.conversationFragment.messageList.stream().anyMatch(m -> text.equals(m.content)));
        // If two messages shared the text, the first in messageList would be returned; each test
        // uses a distinct text.
        return chat.conversationFragment.messageList.stream().filter(m -> text.equals(m.content)).findFirst().get();
    }

    /** A topic group made from the message, as the long-press topic entry does once Bob is picked. */
    private long topicFrom(UIMessage m, String name) {
        // The creation callback may come later or on another thread, so the id is held in an
        // AtomicReference and polled.
        AtomicReference<String> id = new AtomicReference<>();
        // Bob is the only member picked; the ext is built from the message and the chat target, as
        // the long-press topic entry does.
        OpenIntentUtility.createGroup(new HashSet<>(Arrays.asList(new User("100", "1002"))), chatActivity, true,
                MessageManager.buildCreateGroupExt(m, bob), name, (groupId, groupName, mask) -> id.set(groupId));
        awaitTrue(() -> {
            // settle runs pending work on each poll, so the create request and its callback can
            // complete.
            settle();
            return id.get() != null;
        });
        // The group id comes back as a string; a non-numeric id throws here and fails the test.
        return Long.parseLong(id.get());
    }

    /**
     * Overload that looks the list up in the activity's decor view.
     */
    private static RecyclerView rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView rows(View in, int id) {
        RecyclerView list = in.findViewById(id);
        awaitTrue(() -> {
            ForwardJobsTest.layout(list);
            // A list counts as ready once it has an adapter, at least one laid-out row, and rows
            // whose texts are not empty.
            return list.getAdapter() != null && list.getChildCount() > 0 && !ConversationJobsTest.texts(list).isEmpty();
        });
        return list;
    }

    /** The topic chat's top-bar button opens its detail; a new name is saved; an ended topic without a conclusion is refused. */
    @Test
    public void topicDetailRenamesAndNeedsAConclusion() {
        // The name given here is what the detail screen must show before any edit.
        long topic = topicFrom(chatWithBob("讨论发布计划"), "发布计划");
        ConversationActivity topicChat = open(WeaverIM.startConversationIntent(app, ChatTarget.getGroupMsgTarget(topic)));
        ConversationContainerFragment f = ForwardJobsTest.fragment(topicChat, ConversationContainerFragment.class);
        AtomicReference<Intent> started = new AtomicReference<>();
        awaitTrue(() -> {
            settle();
            // The first right button of the top bar is clicked on every poll, because the group
            // may not be loaded on the early tries. The loop stops once an intent whose data path
            // contains topic_detail has been started.
            f.getTopBar().getToolBarClickListener().onClick(new View(topicChat), TopBar.Type.RIGHT_TYPE_1);
            started.set(nextStarted(topicChat));
            return started.get() != null && started.get().getData().getPath().contains("topic_detail");
        });
        TopicDetailActivity detail = open(started.get());
        View name = detail.findViewById(R.id.et_topic_name);
        awaitTrue(() -> ConversationJobsTest.texts(name).contains("发布计划"));

        // ended without a conclusion: refused, nothing saved
        detail.findViewById(R.id.et_status).performClick();
        // Item 1 of the status list is taken as the ended state, per the test's comment;
        // pickStatusBack later takes item 0 to undo it.
        pickListItem(1);
        clickSave(detail);
        // The toast must be the no-conclusion refusal, meaning the save did not go through.
        assertEquals("结论不能为空", ShadowToast.getTextOfLatestToast());
        // The status is set back before the rename, so the next save is not refused for the same
        // reason.
        pickStatusBack(detail);

        name.performClick();
        // Tapping the name starts an editor for a result; the result is fed back by hand, with
        // EXTRA_RESULT holding the new name.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", "发布计划二期"));
        clickSave(detail);
        settle();
        // The name is checked on the IM side's group, so the save must have reached it, not only
        // the screen.
        assertEquals("发布计划二期", im.group(topic).name);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private void pickStatusBack(TopicDetailActivity detail) {
        detail.findViewById(R.id.et_status).performClick();
        pickListItem(0);
    }

    /**
     * Save is the first right button on the top bar of TopicDetailFragment; settle lets the save
     * request finish before the caller asserts.
     */
    private static void clickSave(TopicDetailActivity detail) {
        com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailFragment f =
                ForwardJobsTest.fragment(detail, com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailFragment.class);
        f.getTopBar().getToolBarClickListener().onClick(new View(detail), TopBar.Type.RIGHT_TYPE_1);
        settle();
    }

    /** A tap on an entry of the list dialog shown last. */
    static void pickListItem(int position) {
        try {
            // The item listener is a private field of EMobileDialog, so it is read by reflection
            // and called directly with the row's data, as a tap would do.
            java.lang.reflect.Field field = com.zalmevel.app.util.dialog.EMobileDialog.class.getDeclaredField("mOnClickItemListener");
            field.setAccessible(true);
            // Throws ClassCastException if the latest dialog is not an EMobileDialog.
            com.zalmevel.app.util.dialog.EMobileDialog d = (com.zalmevel.app.util.dialog.EMobileDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((com.zalmevel.app.util.dialog.EMobileDialog.OnClickItemListener) field.get(d)).onClick(position, d.getListDatas().get(position));
            d.dismiss();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes a test failure rather than a checked exception
            // every caller would have to declare.
            throw new AssertionError(e);
        }
    }

    /** The chat's topic list shows all its topics, the ongoing and ended tabs only theirs; a tap opens the topic chat. */
    @Test
    public void chatTopicListByStatus() {
        UIMessage m = chatWithBob("两个话题");
        long talking = topicFrom(m, "接口评审");
        long ended = topicFrom(m, "需求评审");
        // The second topic is ended through a group-info update carrying ext.status 2. The first
        // keeps its status, so each tab holds exactly one of the two.
        ModGroupRelInfoParam end = new ModGroupRelInfoParam();
        end.info = new RelInfoData();
        end.info.group_id = ended;
        end.info.ext = new ExtInfo();
        end.info.ext.status = 2;
        end.mask = 1;
        end.emask = 0x80;
        // done stays null until a callback runs, then holds true on success or false on error. The
        // wait therefore ends on either outcome, and the assertion tells them apart.
        AtomicReference<Boolean> done = new AtomicReference<>();
        WeaverIMClient.getInstance().updateGroupRelInfo(end, new com.zalmevel.app.imlib.callback.Callback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) {
                done.set(false);
            }
        });
        awaitTrue(() -> done.get() != null);
        assertTrue(done.get());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversationRelGroupList(host, bob);
        ConversationRelTopicGroupListActivity list = open(nextStarted(host));
        // The all tab must list both topics.
        RecyclerView all = rows(ForwardJobsTest.fragment(list, TopicAllFragment.class).getView(), R.id.rlv_all);
        String shown = ConversationJobsTest.texts(all);
        assertTrue(shown, shown.contains("接口评审") && shown.contains("需求评审"));
        assertTrue(!ConversationJobsTest.texts(list.getWindow().getDecorView()).contains("暂无数据")); // no empty-list text beside them
        // the other tabs' pages load their own lists (the pager keeps all three)
        String endedShown = ConversationJobsTest.texts(rows(ForwardJobsTest.fragment(list, TopicEndFragment.class).getView(), R.id.rlv_end));
        assertTrue(endedShown, endedShown.contains("需求评审") && !endedShown.contains("接口评审"));
        String talkingShown = ConversationJobsTest.texts(rows(ForwardJobsTest.fragment(list, TopicTalkingFragment.class).getView(), R.id.rlv_talking));
        assertTrue(talkingShown, talkingShown.contains("接口评审") && !talkingShown.contains("需求评审"));

        // The first row of the all tab is expected to be the ongoing topic, so its id is what the
        // opened intent's group query parameter must carry.
        all.getChildAt(0).performClick();
        settle();
        Intent opened = nextStarted(list);
        assertNotNull(opened);
        assertEquals(String.valueOf(talking), opened.getData().getQueryParameter("group"));
    }

    /** The topic icon of a message lists the topics made from it; a tap opens the topic chat. */
    @Test
    public void messageTopicsListed() {
        UIMessage m = chatWithBob("上线时间定了吗");
        long topic = topicFrom(m, "上线时间");
        // The icon handler is called directly with a throwaway view, so no message row has to be
        // laid out.
        chat.onTopicIconClick(new View(chatActivity), m);
        Intent intent = nextStarted(chatActivity);
        assertNotNull(intent);
        AssociatedTopicGroupListActivity list = open(intent);
        RecyclerView rv = rows(list, com.zalmevel.app.imkit.R.id.et_recycler_view);
        assertTrue(ConversationJobsTest.texts(rv).contains("上线时间"));
        // The single row is the topic just made; its id must come back as the group query
        // parameter.
        rv.getChildAt(0).performClick();
        settle();
        Intent opened = nextStarted(list);
        assertNotNull(opened);
        assertEquals(String.valueOf(topic), opened.getData().getQueryParameter("group"));
    }

    /** The chat's topic list, recreated by the system (as on a configuration change), shows its topics again. */
    @Test
    public void chatTopicListShownAgainWhenRecreated() {
        UIMessage m = chatWithBob("重建话题列表");
        topicFrom(m, "接口评审");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversationRelGroupList(host, bob);
        // The list activity is built through its own controller rather than open, so the test can
        // recreate it and must tear it down in finally.
        org.robolectric.android.controller.ActivityController<ConversationRelTopicGroupListActivity> ctl =
                Robolectric.buildActivity(ConversationRelTopicGroupListActivity.class, nextStarted(host)).setup();
        try {
            settle();
            // recreate goes through the system's save-and-restore path; fragments found afterwards
            // belong to the new instance.
            ctl.recreate();
            settle();
            RecyclerView all = rows(ForwardJobsTest.fragment(ctl.get(), TopicAllFragment.class).getView(), R.id.rlv_all);
            assertTrue(ConversationJobsTest.texts(all).contains("接口评审"));
        } finally {
            // Tear-down runs even when an assertion fails, so the activity does not stay alive
            // into later tests.
            ctl.pause().stop().destroy();
        }
    }
}
