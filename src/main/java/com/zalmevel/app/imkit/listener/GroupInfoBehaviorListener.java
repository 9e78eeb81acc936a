/*
 * Declares the callbacks a group-information screen raises: clicks and long clicks on the group
 * avatar, QR code and name, editing the group number, adding, viewing and removing members, and
 * destroying, leaving or pinning the group. It extends FragmentListener, so the same implementer
 * also gets the view-created hook. The member callbacks take a Provider that yields users on
 * demand, so the implementer chooses when the user list is loaded. Some clicks return a boolean
 * and others return nothing.
 */
package com.zalmevel.app.imkit.listener;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * The add-member callback takes a Provider of List<? extends User>, but the remove-member callback
 * takes a Provider of List<User>, so the two are not interchangeable.
 */
public interface GroupInfoBehaviorListener extends FragmentListener {

    /**
     * 点击进入聊天详情
     */
    void onChatHistoryClick(View view, long groupId);

    /**
     * 点击群组头像
     */
    void onGroupAvatarClick(ImageView imgIvView, Uri uri, GroupInfo groupInfo);

    /**
     * 长按群组头像
     */
    boolean onGroupAvatarLongClick(View view, Uri uri, GroupInfo groupInfo);

    /**
     * 点击群组二维码
     */
    void onGroupQrcodeClick(View view, Uri uri, GroupInfo groupInfo);

    /**
     * 点击群组名字
     */
    boolean onGroupNameClick(View view, long groupId);

    /**
     * 跳转去编辑群号
     */
    void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int requestCode);

    /**
     * 点击添加群成员
     *
     * @param loadCreatedUser 从缓存列表或者从后台拉取所有创建的用户
     */
    void onAddGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> groupMemberList, Provider<List<? extends User>> loadCreatedUser);

    /**
     * 点击群成员
     */
    void onGroupMemberClick(View view, GroupMember groupMember);

    /**
     * 点击查看正在处于服务场景下的群成员
     *
     * @param rightClassId 所选择的服务场景的id
     */
    void onGroupMembersClick(View view, long groupId, int rightClassId, boolean inServiceRole);

    /**
     * 删除群成员
     *
     * @param loadCreatedUser 从缓存列表或者从后台拉取所有创建的用户
     */
    void onRemoveGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> groupMemberList, Provider<List<User>> loadCreatedUser);

    /**
     * 解散群聊
     */
    void onDestroyGroup();

    /**
     * 退出群聊
     */
    void onExitGroup();

    /**
     * 添加到桌面
     */
    void onAddToLauncher(GroupInfo groupInfo);
}
