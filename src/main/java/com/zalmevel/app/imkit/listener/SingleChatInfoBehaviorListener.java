/*
 * Declares the callbacks for a single-chat info screen: opening base info, adding chat targets,
 * group creation, pinning to the launcher, and avatar clicks.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public interface SingleChatInfoBehaviorListener extends FragmentListener {

    /**
     * 跳转用户基础信息页面
     */
    void onBaseInfoClick(UserInfo userInfo);

    /**
     * 点击添加聊天Target
     *
     * @param loadCreatedUser 从缓存列表或者从后台拉取所有创建的用户
     */
    void onAddChatTargetClick(View view, Provider<List<? extends User>> loadCreatedUser);

    /**
     * 群创建成功
     */
    void onGroupCreateSuccess(GroupInfo groupInfo);

    /**
     * 添加到桌面
     */
    void onAddToLauncher(UserInfo userInfo, ChatTarget chatTarget);

    /**
     * Unlike the other callbacks here, gets only the View, with no user object.
     */
    void onAvatarClick(View view);

    /**
     * Returns a boolean for the long click.
     */
    boolean onAvatarLongClick(View view);
}
