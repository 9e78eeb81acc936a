/*
 * Checks group creation through MessageManager and the group chat's navigation. Both tests build
 * the same three-user group and then read the server's record of it through im. The chat test
 * sends a text, follows the top bar's right button to the info screen, and opens the member list
 * through AppLandModeManager.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity;
import com.zalmevel.app.businesskit.module.message.ui.GroupMemberListActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Group creation, the group chat and its info screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends MsgTestSupport {

    /**
     * Blocks in await until MessageManager returns the created group.
     */
    private GroupInfo createGroup() throws Exception {
        HashSet<User> users = new HashSet<>(Arrays.asList(new User("100", "1001"), new User("100", "1002"), new User("100", "1003")));
        return await(MessageManager.getInstance().createGroup(users));
    }

    /** A group made of the picked users is named after them and holds them all. */
    @Test
    public void groupFromPickedUsers() throws Exception {
        GroupInfo group = createGroup();
        // The IM server's own record of the group, looked up by id.
        ImServerStandIn.GroupRec rec = im.group(group.groupId);
        assertNotNull(rec);
        // One role for each of the three picked users.
        assertEquals(3, rec.roles.size());
        // The name is passed as the assertion message, so a failure shows the actual group name.
        assertTrue(rec.name, rec.name.contains("Bob Li") && rec.name.contains("Carol Wang"));
    }

    /** The group chat sends to the group; its info button opens the group's info; the member list lists the members. */
    @Test
    public void groupChatAndItsInfo() throws Exception {
        GroupInfo group = createGroup();
        ConversationActivity chatActivity = open(WeaverIM.startConversationIntent(app, ChatTarget.getGroupMsgTarget(group.groupId)));
        ConversationContainerFragment chat = ForwardJobsTest.fragment(chatActivity, ConversationContainerFragment.class);
        chat.conversationFragment.getMessageInput().setText("大家好");
        // Sends through the fragment's send path, just as the send button would.
        chat.conversationFragment.onSendClick();
        settle();
        List<ImServerStandIn.MsgRec> all = im.messages();
        // The newest message the IM server recorded must carry this group's id.
        assertEquals(group.groupId, all.get(all.size() - 1).groupId);

        // Fires the top bar's RIGHT_TYPE_1 button, which opens the group info.
        chat.getTopBar().getToolBarClickListener().onClick(new View(chatActivity), TopBar.Type.RIGHT_TYPE_1);
        Intent info = nextStarted(chatActivity);
        assertNotNull(info);
        // The intent is resolved through the package manager, so an implicit intent that carries
        // the group in its data URI still counts.
        assertEquals(GroupInfoActivity.class.getName(), app.getPackageManager().resolveActivity(info, 0).activityInfo.name);
        assertEquals(String.valueOf(group.groupId), info.getData().getQueryParameter("group_id"));
        // the info screen's member entry (GroupInfoContainerFragment.onGroupMembersClick)
        AppLandModeManager.getInstance().startGroupMemberList(chatActivity, group.groupId, 0, 1, true);
        Intent members = nextStarted(chatActivity);
        assertEquals(GroupMemberListActivity.class.getName(), app.getPackageManager().resolveActivity(members, 0).activityInfo.name);
        GroupMemberListActivity list = open(members);
        RecyclerView rows = ConversationJobsTest.find(list.getWindow().getDecorView(), RecyclerView.class);
        // Waits for at least three rows, once the adapter is set and the members have loaded.
        awaitTrue(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 3);
    }
}
