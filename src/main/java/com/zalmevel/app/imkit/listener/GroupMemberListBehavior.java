/*
 * Declares four callbacks for a group member list: a refresh request, two click callbacks and a
 * return of the member list with its chat target.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

public interface GroupMemberListBehavior {
    void refreshGroupMember();
    void onItemClick(View view,GroupMember groupMember);
    void onClickGroupMember(GroupMember member);

    /**
     * Hands back the whole member list together with the chat target it belongs to.
     */
    void onReturnInfo(List<GroupMember> memberList, ChatTarget chatTarget);
}
