package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity;
import com.zalmevel.app.imkit.fragment.GroupListFragment;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The group screens of the IM kit against the IM engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own support object and its
     * own list of opened activities for tearDown.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();

    @Before
    public void setUp() {
        // loggedIn resets the engine shadow, re-adds team 1's colleagues 1001 to 1004, and blocks
        // until login succeeds, throwing an AssertionError otherwise.
        im.loggedIn("1", "1001");
    }

    @After
    public void tearDown() {
        // Destroys every activity opened through im, drains the IM executor and only then
        // invalidates the database.
        im.tearDown();
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView works as soon as this returns;
     * idle then runs what its creation posted to the main looper.
     */
    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = im.open(AppCompatActivity.class, new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImkitTestSupport.idle();
        return activity;
    }

    /**
     * Returns 0 while no adapter is set, so await can poll this before the data arrives instead of
     * failing on a null adapter.
     */
    private static int rows(Fragment f, int listId) {
        RecyclerView list = f.requireView().findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** My groups are listed from the IM server; a tap opens the group's chat. */
    @Test
    public void myGroupsListed() {
        // Each group holds the logged-in user and one colleague, so the list should end with two
        // rows.
        GroupInfo a = im.createGroup("项目组", "1002");
        im.createGroup("周会", "1003");
        GroupListFragment list = GroupListFragment.newInstance(false);
        AppCompatActivity activity = host(list);
        // The list fills asynchronously from the IM client, so the count is polled rather than
        // read once.
        ImkitTestSupport.await(() -> rows(list, R.id.et_recycler_view) == 2);
        RecyclerView rv = list.requireView().findViewById(R.id.et_recycler_view);
        // RecyclerView creates no view holders until measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this; measure(0, 0) passes
        // UNSPECIFIED specs and the 1000 by 2000 box has room for both rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The full URI is the assertion's failure message, so a wrong path shows what was actually
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getData().toString(), started.getData().getPath().startsWith("/conversation"));
    }

    /** The member list shows the members; a member ticked in the removal picker leaves the group. */
    @Test
    public void memberListRemoves() {
        // Three members in all: the creator 1001 plus 1002 and 1003.
        GroupInfo g = im.createGroup("项目组", "1002", "1003");
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.GroupMemberListActivity.class,
                WeaverIM.startGroupMemberListIntent(im.app, g.groupId, 0, 0, false));
        RecyclerView list = page.findViewById(R.id.et_recycler_view);
        // three members and the "remove" tile
        ImkitTestSupport.await(() -> list.getAdapter().getItemCount() >= 4);
        // find searches child fragments too, so the member list fragment is found even when nested
        // inside another fragment.
        com.zalmevel.app.imkit.fragment.GroupMemberListFragment fragment = find(page,
                com.zalmevel.app.imkit.fragment.GroupMemberListFragment.class);
        // The fragment's handler is called directly instead of tapping the tile; afterwards the
        // picker's intent carries the delete-member type, and the static
        // ContainerActivity.mMemberList holds all three members.
        fragment.onClickRemove();
        ImkitTestSupport.idle();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("TYPE_DELETE_MEMBER", pick.intent.getStringExtra("TYPE"));
        assertEquals(3, ContainerActivity.mMemberList.size());
        // in the picker, 王五 (below the first row) is ticked and removed
        Activity picker = im.open(ContainerActivity.class, pick.intent);
        // The row is found by its shown text and tapped with real touch events at its centre; 王五
        // is uid 1003 in addTeamOne.
        ImkitTestSupport.tap(com.zalmevel.app.businesskit.message.ConversationJobsTest.find(picker.getWindow().getDecorView(), "王五"));
        // Clicking the top bar's first right text opens a confirmation dialog, which is confirmed
        // next.
        find(picker, com.zalmevel.app.imkit.fragment.EditGroupNumberFragment.class).getTopBar().getRightText1().performClick();
        ImkitTestSupport.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The picker's result code and intent are delivered to the member page as if the picker
        // had finished.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Roles are keyed as company id, underscore, uid. Removal is awaited because the page
        // sends it asynchronously, and 1002 staying proves that only the ticked member left.
        ImkitTestSupport.await(() -> !ImServerStandIn.get().group(g.groupId).roles.containsKey("1_1003"));
        assertTrue(ImServerStandIn.get().group(g.groupId).roles.containsKey("1_1002"));
    }

    /** Special attention: a member ticked and another unticked are saved together; when the addition fails (he has left the group meanwhile), the user is told. */
    @Test
    public void attentionAdditionFailureIsTold() {
        GroupInfo g = im.createGroup("项目组", "1002", "1003");
        com.zalmevel.app.imlib.domain.ChatTarget target = com.zalmevel.app.imlib.domain.ChatTarget.getGroupMsgTarget(g.groupId);
        // The picker is opened without the member page, so the current chat target, the cached
        // edit-group id and an empty member list are set up here by hand.
        WeaverContext.setCurrentChatTarget(target);
        com.zalmevel.app.util.cache.AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", g.groupId);
        ContainerActivity.mMemberList = new ArrayList<>();
        Activity picker = im.open(ContainerActivity.class, new Intent(im.app, ContainerActivity.class)
                .putExtra("TYPE", "TYPE_DELETE_MEMBER").putExtra("edit_type", 4));
        // The rows load asynchronously; 李四 appearing is taken as the list being ready.
        ImkitTestSupport.await(() -> com.zalmevel.app.businesskit.message.ConversationJobsTest.find(picker.getWindow().getDecorView(), "李四") != null);
        // 王五's row is tapped twice, toggling it back, and 李四 (uid 1002) once.
        for (String name : new String[]{"王五", "王五", "李四"}) {
            ImkitTestSupport.tap(com.zalmevel.app.businesskit.message.ConversationJobsTest.find(picker.getWindow().getDecorView(), name));
        }
        // 1002 leaves the group after the ticking but before the save, so the server rejects
        // adding that member.
        ImServerStandIn.get().group(g.groupId).roles.remove("1_1002");
        find(picker, com.zalmevel.app.imkit.fragment.EditGroupNumberFragment.class).getTopBar().getRightText1().performClick();
        // The picker finishes even though the call fails; the failure toast comes later, so settle
        // drains the IM executor and runs its posted callbacks before the toast is read.
        ImkitTestSupport.await(picker::isFinishing);
        ImkitTestSupport.settle();
        WeaverContext.removeChatTarget(target);
        assertEquals("设置失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A name searched from the member list's top bar lists that member once. */
    @Test
    public void memberListSearchListsAMemberOnce() {
        GroupInfo g = im.createGroup("项目组", "1002", "1003");
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.GroupMemberListActivity.class,
                WeaverIM.startGroupMemberListIntent(im.app, g.groupId, 0, 0, false));
        RecyclerView list = page.findViewById(R.id.et_recycler_view);
        // The quick adapter's data list holds the loaded members plus the remove tile, so its size
        // is what the test compares.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // shown to its end, the list asks for the next page (none): all loaded, three members and the "remove" tile
        ImkitTestSupport.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return rows.getData().size() == 4;
        });
        // Searching for 王五 shrinks the data from four entries to one, so neither a duplicate row
        // nor the remove tile is left.
        find(page, com.zalmevel.app.imkit.fragment.GroupMemberListFragment.class).searchText("王五");
        ImkitTestSupport.settle();
        assertEquals(1, rows.getData().size());
    }

    /** The owner turns on "@all", sets the member limit and the team search on their pages, then dissolves the group. */
    @Test
    public void ownerManagesGroup() {
        // The logged-in user creates the group, so 1001 is its owner.
        GroupInfo g = im.createGroup("项目组", "1002");
        GroupInfoActivity info = im.open(GroupInfoActivity.class, WeaverIM.startGroupInfoIntent(im.app, 0, g.groupId));
        ImkitTestSupport.settle();
        // The tap only records the management page's intent; the page is opened with it, and
        // settle lets it load the group first.
        info.findViewById(R.id.et_group_management).performClick();
        Activity page = im.open(com.zalmevel.app.imkit.ui.GroupManageActivity.class, shadowOf(info).getNextStartedActivity());
        ImkitTestSupport.settle();

        page.findViewById(R.id.et_group_at_all).performClick();
        // The server's value is awaited first, then the switch view, which updates only after the
        // server's answer.
        ImkitTestSupport.await(() -> Integer.valueOf(1).equals(ImServerStandIn.get().groupSwitch(g.groupId, 7)));
        ImkitTestSupport.await(((com.zalmevel.app.imkit.widget.CommonFieldView) page.findViewById(R.id.et_group_at_all))::isChecked);

        page.findViewById(R.id.et_group_limit).performClick();
        // The limit page is opened with the intent the management row started.
        Activity limit = im.open(com.zalmevel.app.imkit.ui.GroupMemberLimitActivity.class, shadowOf(page).getNextStartedActivity());
        ((android.widget.EditText) limit.findViewById(R.id.edt_member_limit)).setText("200");
        ((android.view.ViewGroup) find(limit, com.zalmevel.app.imkit.fragment.GroupMemberLimitFragment.class)
                .getTopBar().getRightView()).getChildAt(4).performClick();
        ImkitTestSupport.await(() -> Long.valueOf(200).equals(ImServerStandIn.get().groupMaxNum(g.groupId)));
        ImkitTestSupport.await(limit::isFinishing);

        page.findViewById(R.id.et_group_search).performClick();
        Activity search = im.open(com.zalmevel.app.imkit.ui.GroupSearchEnableActivity.class, shadowOf(page).getNextStartedActivity());
        com.zalmevel.app.imkit.widget.CommonFieldView inner = search.findViewById(R.id.et_group_team_inner_search);
        // The starting state is recorded so the test holds whatever default the page loads with.
        boolean before = inner.isChecked();
        inner.performClick();
        ImkitTestSupport.await(() -> inner.isChecked() != before);
        // the server's "searchable inside the team" flag (4) is the inverse of the switch
        assertEquals(Integer.valueOf(before ? 1 : 0), ImServerStandIn.get().groupSwitch(g.groupId, 4));

        // the page knows alice is the owner once the member list arrived (before, the tap only toasts)
        ImkitTestSupport.await(() -> {
            // The tap is retried on each poll: until the member list arrives it opens no dialog,
            // so the loop ends at the first tap that does.
            page.findViewById(R.id.tev_dissolve_group).performClick();
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        });
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        ImkitTestSupport.await(() -> ImServerStandIn.get().group(g.groupId) == null);
    }

    /** A history limit typed past the int range is set back to the upper bound, 500, on confirm. */
    @Test
    public void recordLimitClampsALongNumber() {
        // 20 is passed to getIntent as the page's current limit.
        Activity limit = im.open(com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity.class,
                com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity.getIntent(im.app, 20));
        android.widget.EditText input = limit.findViewById(R.id.et_input);
        // Eleven digits exceed Integer.MAX_VALUE of 2147483647. The confirm click rewrites the
        // field to 500 synchronously, so the assertion needs no idle.
        input.setText("99999999999");
        ((android.view.ViewGroup) find(limit, com.zalmevel.app.imkit.fragment.GroupChatRecordLimitFragment.class)
                .getTopBar().getRightView()).getChildAt(4).performClick();
        assertEquals("500", input.getText().toString());
    }

    /** Who has and has not read a group message, in two tabs. */
    @Test
    public void groupMessageReadStatus() {
        // 1001 sends and 1002 reads, which leaves 1003 as the only member who has not read the
        // message.
        GroupInfo g = im.createGroup("项目组", "1002", "1003");
        String msgId = im.send(com.zalmevel.app.imlib.domain.ChatTarget.getGroupMsgTarget(0, g.groupId), "明早九点开会");
        ImServerStandIn.get().readInGroup(g.groupId, "1", "1002");
        Activity page = im.open(com.zalmevel.app.businesskit.module.message.ui.MsgReadStatusActivity.class,
                WeaverIM.startGroupMsgReadStatusIntent(im.app, 0, g.groupId, msgId));
        com.google.android.material.tabs.TabLayout tabs = page.findViewById(R.id.et_header_layout);
        // Each tab's title ends with its count; the second tab's count fills in after the load, so
        // it is awaited before the first is checked.
        ImkitTestSupport.await(() -> String.valueOf(tabs.getTabAt(1).getText()).endsWith("(1)"));
        assertTrue(String.valueOf(tabs.getTabAt(0).getText()).endsWith("(1)"));
        RecyclerView list = page.findViewById(R.id.et_recycler_view);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> shown = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // Tab 0 lists who has not read the message, so its first row is 1003.
        assertEquals("1003", ((com.zalmevel.app.imlib.model.ReadStatus) shown.getData().get(0)).user.getUid());
        // Selecting tab 1 replaces the same adapter's data, so the list is polled until it holds
        // only 1002.
        tabs.getTabAt(1).select();
        ImkitTestSupport.await(() -> shown.getData().size() == 1
                && "1002".equals(((com.zalmevel.app.imlib.model.ReadStatus) shown.getData().get(0)).user.getUid()));
    }

    /** Group info's do-not-disturb and pin rows switch, reach the IM server and stay so when the page opens again. */
    @Test
    public void groupInfoMutesAndPins() {
        GroupInfo g = im.createGroup("项目组", "1002");
        // The sent message gives the group a conversation, which the check below looks up.
        im.send(com.zalmevel.app.imlib.domain.ChatTarget.getGroupMsgTarget(0, g.groupId), "大家好");
        ImkitTestSupport.result(com.zalmevel.app.imlib.WeaverIMClient.getInstance().getConversationList()); // the message tab was shown
        Intent intent = WeaverIM.startGroupInfoIntent(im.app, 0, g.groupId);
        GroupInfoActivity info = im.open(GroupInfoActivity.class, intent);
        ImkitTestSupport.settle();
        // Both switches are tapped back to back, and each reaches the server separately.
        info.findViewById(R.id.et_switch_disturb).performClick();
        info.findViewById(R.id.et_switch_top).performClick();
        // the server's answers arrive in their time: the conversation as the server lists it, muted and pinned
        ImkitTestSupport.await(() -> {
            for (com.zalmevel.app.imlib.domain.ConversationItem c : ImkitTestSupport.result(com.zalmevel.app.imlib.WeaverIMClient.getInstance().getConversationList())) {
                // disturb is a boolean, and top is an int that must equal 1.
                if (c.chatTarget.getGroupId() == g.groupId) return c.disturb && c.top == 1;
            }
            return false;
        });
        // A fresh page opened with the same intent must read both switches back from stored state,
        // not from the first page's views.
        GroupInfoActivity again = im.open(GroupInfoActivity.class, intent);
        ImkitTestSupport.await(() -> ((com.zalmevel.app.imkit.widget.CommonFieldView) again.findViewById(R.id.et_switch_disturb)).isChecked()
                && ((com.zalmevel.app.imkit.widget.CommonFieldView) again.findViewById(R.id.et_switch_top)).isChecked());
    }

    /**
     * Breadth-first search through the activity's fragments and each child fragment manager,
     * returning the first instance of the type; for example, a fragment added as a child of the
     * top fragment is found on the second round. When nothing matches it throws an AssertionError
     * naming the type, so the caller never gets null.
     */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F find(Activity activity, Class<F> type) {
        List<Fragment> todo = new ArrayList<>(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f)) {
                return (F) f;
            }
            todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The group info page shows the group; a rename made in the edit page reaches the IM server. */
    @Test
    public void groupInfoRenames() {
        GroupInfo g = im.createGroup("项目组", "1002", "1003");
        Intent intent = WeaverIM.startGroupInfoIntent(im.app, 0, g.groupId);
        GroupInfoActivity info = im.open(GroupInfoActivity.class, intent);
        TextView name = info.findViewById(R.id.et_tv_group_name);
        // Group details load asynchronously, so the name is awaited before the row is tapped.
        ImkitTestSupport.await(() -> "项目组".equals(name.getText().toString()));
        ImkitTestSupport.settle();
        // The row starts the edit page for a result; idle runs the click's work before the request
        // is read.
        info.findViewById(R.id.et_group_name).performClick();
        ImkitTestSupport.idle();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull(edit);
        // the edit page gives the typed name back
        Activity editPage = im.open(ContainerActivity.class, edit.intent);
        android.widget.EditText input = editPage.findViewById(R.id.input);
        // The edit page opens prefilled with the current name.
        assertEquals("项目组", input.getText().toString());
        input.setText("新项目组");
        ((android.view.ViewGroup) find(editPage, com.zalmevel.app.imkit.fragment.CommonEditFragment.class).getTopBar().getRightView()).getChildAt(4).performClick();
        // The confirm click sets RESULT_OK synchronously; the result is then delivered to the info
        // page by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(editPage).getResultCode());
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editPage).getResultIntent());
        // The info page sends the rename to the server, and the name view changes only after that,
        // so both are awaited in this order.
        ImkitTestSupport.await(() -> "新项目组".equals(ImServerStandIn.get().group(g.groupId).name));
        ImkitTestSupport.await(() -> "新项目组".equals(name.getText().toString()));
    }
}
