package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.ReplyUserListActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.chat.QuickReplyMessageView;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.businesskit.module.employee.select.SelectUsersFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectUserContainerFragment;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The "+1" card of a group chat and the list of who added to it; the native contact picker. */
@RunWith(RobolectricTestRunner.class)
public class CardAndPickerJobsTest extends MsgTestSupport {

    /** "add one" on a colleague's card counts the user's +1 at the IM server; the card's list shows the user's name and count. */
    @Test
    public void addOneOnTheCardCountsAndIsListed() throws Exception {
        // createGroup is asynchronous; await blocks for the created group, whose members are users
        // 1001 to 1003.
        GroupInfo group = await(MessageManager.getInstance().createGroup(new HashSet<>(Arrays.asList(
                new User("100", "1001"), new User("100", "1002"), new User("100", "1003")))));
        // Reuses the text message body and swaps its "type" from "1" to "25", which the assertion
        // below confirms as the card's type.
        im.receiveInGroup(group.groupId, "100", "1002", textBody("周五聚餐").replace("\"type\":\"1\"", "\"type\":\"25\""));
        ConversationActivity activity = open(WeaverIM.startConversationIntent(app, ChatTarget.getGroupMsgTarget(group.groupId)));
        ConversationContainerFragment chat = ForwardJobsTest.fragment(activity, ConversationContainerFragment.class);
        awaitTrue(() -> chat.conversationFragment.messageList.size() > 0);
        UIMessage card = chat.conversationFragment.messageList.get(0);
        assertEquals(25, card.messageType);
        RecyclerView rows = chat.conversationFragment.getView().findViewById(R.id.et_message_list);
        // Two taps. Before each, the rows are laid out again and the test waits for the add button
        // to be visible, since rows rebind after a tap.
        for (int i = 0; i < 2; i++) {
            awaitTrue(() -> { settle(); ForwardJobsTest.layout(rows); return addButton(rows).getVisibility() == View.VISIBLE; });
            addButton(rows).performClick();
            settle();
        }
        // Both taps land in one entry with count 2, not in two entries.
        awaitTrue(() -> { settle(); ForwardJobsTest.layout(rows); return card.repeatMsgResult != null && !card.repeatMsgResult.getUser_info().isEmpty()
                && card.repeatMsgResult.getUser_info().get(0).getCount() == 2; });
        // That entry belongs to the logged-in user 1001.
        assertEquals("1001", card.repeatMsgResult.getUser_info().get(0).getUser().getUid());

        AppLandModeManager.getInstance().startQuickReplyList(activity, card.id);
        Intent list = nextStarted(activity);
        assertEquals(ReplyUserListActivity.class.getName(), list.getComponent().getClassName());
        RecyclerView users = open(list).findViewById(R.id.et_recycler_view);
        ForwardJobsTest.layout(users);
        // Only one user added to the card, so the list has one row.
        assertEquals(1, users.getAdapter().getItemCount());
        // The joined row texts double as the failure message.
        assertTrue(ConversationJobsTest.texts(users), ConversationJobsTest.texts(users).contains("2"));
        assertTrue(ConversationJobsTest.texts(users), ConversationJobsTest.texts(users).contains("Alice Zhang"));
    }

    /** In the picker opened from a chat, a group's member found by name is picked by a tap on her name; leaving with the change saves it for the chat. */
    @Test
    public void contactFoundByNameIsPickedAndSaved() throws Exception {
        GroupInfo group = await(MessageManager.getInstance().createGroup(new HashSet<>(Arrays.asList(
                new User("100", "1001"), new User("100", "1002"), new User("100", "1003")))));
        ConversationActivity chat = open(WeaverIM.startConversationIntent(app, ChatTarget.getGroupMsgTarget(group.groupId)));
        OpenIntentUtility.openSelectAtUsers(chat, 7, false, false, "提醒谁看");
        Intent intent = nextStarted(chat);
        assertEquals(SelectUserActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = open(intent);
        SelectUserContainerFragment box = ForwardJobsTest.fragment((androidx.fragment.app.FragmentActivity) picker, SelectUserContainerFragment.class);
        // the group's row in "add from group". Its members come from the IM server; the picker's empty local list for a
        // group loads beside them on the io scheduler and, when it lands last, blanks the page: the user opens the group again
        SelectUsersFragment members = null;
        // Up to 6 attempts. Each waits up to 50 settles for at least 3 rows (the three members)
        // and backs out to retry otherwise.
        for (int attempt = 0; members == null && attempt < 6; attempt++) {
            box.selectFromGroup(String.valueOf(group.groupId));
            settle();
            SelectUsersFragment shown = null;
            for (androidx.fragment.app.Fragment f : box.getChildFragmentManager().getFragments()) {
                // Takes the last visible SelectUsersFragment as the page now shown.
                if (f instanceof SelectUsersFragment && f.isVisible()) shown = (SelectUsersFragment) f;
            }
            RecyclerView list = shown.getView().findViewById(R.id.recycler_view);
            for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 3; i++) settle();
            if (list.getAdapter().getItemCount() >= 3) {
                members = shown;
            } else {
                box.onBackClick();
                settle();
            }
        }
        RecyclerView rows = members.getView().findViewById(R.id.recycler_view);
        ((EditText) members.getView().findViewById(R.id.edit_text)).setText("carol");
        com.chad.library.adapter.base.BaseQuickAdapter list = (com.chad.library.adapter.base.BaseQuickAdapter) rows.getAdapter();
        assertEquals(1, list.getData().size());
        // her row shows her name; a tap on the name picks her
        ForwardJobsTest.layout(rows);
        // The tap goes to the view showing the name, not to the whole row.
        com.zalmevel.app.imkit.ImkitTestSupport.tap(ConversationJobsTest.find(rows, "Carol Wang"));
        RecyclerView picked = members.getView().findViewById(R.id.recycler_view_selected);
        // The selected strip now holds one user.
        assertEquals(1, picked.getAdapter().getItemCount());

        // Pops the child back stack until one page is left; back on that page is what offers the
        // save dialog.
        while (box.getChildFragmentManager().getBackStackEntryCount() > 1) {
            box.onBackClick();
            settle();
        }
        box.onBackClick(); // the first page: the change is offered for saving
        ShadowDialog.getLatestDialog().findViewById(com.zalmevel.app.businesskit.R.id.confirm_button).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is the single id "1003", the member who was picked.
        assertEquals(Collections.singletonList("1003"), shadowOf(picker).getResultIntent().getStringArrayListExtra(SelectUserActivity.EXTRA_USER_IDS));
    }

    /** The picker's outer contacts list every friend of the user, past the first page of 25. */
    @Test
    public void outerContactsListEveryFriend() throws Exception {
        // Adds 30 friends, ids 2001 to 2030, which is more than the first page of 25.
        for (int i = 0; i < 30; i++) {
            im.addFriend("200", String.valueOf(2001 + i), "Partner " + i);
        }
        com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam param = new com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam()
                .reselectUser(com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType.getOuterContact(), null, null);
        // getUserList for the outer-contact source must return every friend, so all 30 and not
        // only the first page.
        assertEquals(30, await(new com.zalmevel.app.businesskit.module.employee.select.GetUserListManager(app, param).getUserList()).size());
    }

    /**
     * Finds the quick-reply card view among the rows and returns its add button layout.
     */
    private static View addButton(RecyclerView rows) {
        return ConversationJobsTest.find(rows, QuickReplyMessageView.class).findViewById(R.id.et_quick_replay_add_layout);
    }
}
