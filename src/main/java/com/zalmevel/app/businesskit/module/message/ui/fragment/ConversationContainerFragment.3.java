package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick, ViewPager.OnPageChangeListener, GetCallMemberProvider, PopupMenuAdapter {

    ChatTarget chatTarget;
    private String chatTargetName;
    ConversationType conversationType;

    private NoticeHandler onMessageReceivedListener = null;

    /**
     * 回话Fragment
     */
    public ConversationFragment conversationFragment = null;
    /**
     * Starts as an empty GroupInfo instead of null, so handlers reading memberCount or groupId
     * before a real load see default values rather than failing.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private String groupRemark;
    private String mTempTitle;

    /**
     * The handler is stored in a field so the same instance can later be passed back to unregister
     * it. A second call replaces the field but leaves the first handler registered.
     */
    private void registerNoticeHandler() {
        onMessageReceivedListener = new NoticeHandler() {

            @Override
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) {
                super.onNotifySetUserSelfGroupInfo(result);
                if (chatTarget == null) {
                    return;
                }

                if (chatTarget.getConversationType() != ConversationType.GROUP) {
                    return;
                }
                if (result == null || result.getUser() == null || result.getInfo() == null) {
                    return;
                }

                SimpleUser user = result.getUser();
                IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                // Applies the remark only when the change belongs to the logged-in user (matching
                // cid and uid) and targets this chat's group. Remarks set by other members are
                // ignored.
                if (getBusinessKitService != null && getBusinessKitService.getCId().equals(user.getCid()) && getBusinessKitService.getLoginId().equals(user.getUid()) &&
                        chatTarget.getGroupId() == result.getGroup_id()) {
                    groupRemark = result.getInfo().getRemark();
                    if (mGroupInfo != null) {
                        // The member count comes from the cached mGroupInfo, not from the
                        // notification, so it can lag until the next group info change.
                        setGroupTitle(groupRemark, "(" + mGroupInfo.memberCount + ")");
                    }
                }
            }

            @Override
            public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) {
                super.onNotifySetGroupTopMsg(result);
                if (chatTarget == null) {
                    return;
                }

                if (chatTarget.getConversationType() != ConversationType.GROUP) {
                    return;
                }
                if (conversationFragment != null && conversationFragment.obtainMessageTopView() != null) {
                    conversationFragment.obtainMessageTopView().loadTopMsgListData(chatTarget.getGroupId());
                }
            }

            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) {

                // Ignores results for other groups and for groups that are neither topic groups
                // nor out-and-topic groups.
                if (result == null || mGroupInfo == null || (!mGroupInfo.isTopicGroup() && !mGroupInfo.isOutAndTopic()) || mGroupInfo.groupId != result.group_id) {
                    return;
                }

                // 管理员权限有更新
                if (result.emask != 0) {

                    // Only runs when the admin mask changes. The reload is asynchronous, so the
                    // name check below reads the old mGroupInfo before this callback swaps it.
                    // Results are delivered on the main thread and dropped once the fragment's
                    // lifecycle ends.
                    GroupInfoTask.getInstance().renderGroupInfoFromAdmin(result.group_id, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            mGroupInfo = groupInfo;
                            // 管理员状态更新后，更新头部管理员标签
                            mGroupInfo.ext.status = result.data.groupinfo.ext.status;
                            refreshTitleTag(16, true);
                        }
                    });
                }

                // Any null along result.data.groupinfo.name is caught here, so a partial
                // notification leaves the title unchanged instead of crashing the handler.
                try {
                    if (!result.data.groupinfo.name.equals(mGroupInfo.groupName)) {
                        mGroupInfo.groupName = result.data.groupinfo.name;
                        setGroupTitle(mGroupInfo.groupName, "(" + mGroupInfo.memberCount + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGroupOnOff(long groupId, int type, int status) {
                super.onGroupOnOff(groupId, type, status);
                // chatTarget is not null-checked here, unlike the handlers above, so this assumes
                // the chat target is set before notices arrive.
                if (conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId) {
                    // 13: 密聊开关, 16: 置顶消息权限开关
                    if (type == 13) {
                        if (status == 1) {
                            // Changing the secret chat icon changes the space left for the title,
                            // so the max width is recomputed after either branch.
                            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
                        } else {
                            getTopBar().getTopBarHelper().setChatSecretViewGone();
                        }
                        refreshTitleMaxWidth();
                    } else if (type == 16) {
                        if (mGroupInfo != null) {
                            // Only updates the local flag. The top bar is not redrawn for type 16.
                            mGroupInfo.isOnlyOwnerOrManagerCanTopMsg = status == 1;
                        }
                    }
                }

            }

            @Override
            public void onUnreadSumChanged(int totalUnreadSum) {
                // Called for every unread change, so the back button count follows the global
                // unread total, not this conversation's.
                getTopBar().setBackNumText(showLeftBackUnreadView(totalUnreadSum));
            }

            @Override
            public void onGroupNameChanged(long groupId, int groupType, String groupName) {
                boolean equals = conversationType == ConversationType.GROUP && chatTarget.getGroupId() == groupId && chatTarget.getGroupType() == groupType;
                if (equals) {
                    // The name update is logged as a chat launch so usage history picks up this
                    // group again.
                    UsageLogDao.getInstance(mContext).asyncInsertLaunchChat(chatTarget);
                    mTempTitle = chatTargetName;
                    // This uses the stored chatTargetName, not the groupName parameter, so the
                    // title is redrawn with the name already held.
                    setGroupTitle(chatTargetName, "(" + mGroupInfo.memberCount + ")");
                }
            }

            /**
             * 群聊的群信息变更，更新标题、成员数和群掩码
             */
            @Override
            public void onGroupInfoChanged(GroupInfo groupInfo, int flag) {
                if (conversationType == ConversationType.GROUP && groupInfo != null && chatTarget.getGroupId() == groupInfo.groupId && chatTarget.getGroupType() == groupInfo.type) {
                    // Flag 0 updates the mask and tags only when the mask actually differs. Flag 7
                    // always reapplies them. Other flags skip the title but still reload members
                    // below.
                    if (flag == 0) {
                        chatTargetName = groupInfo.groupName;
                        mTempTitle = chatTargetName;
                        setGroupTitle(groupInfo.groupName, "(" + groupInfo.memberCount + ")");
                        cacheGroupMemberCount(groupInfo.memberCount);
                        // mGroupInfo, chatTarget and the title tags are kept in step so later
                        // checks see the same mask.
                        if (mGroupInfo.mask != groupInfo.mask) {
                            mGroupInfo.mask = groupInfo.mask;
                            chatTarget.setGroupMask(groupInfo.mask);
                            changeGroupTag(groupInfo.mask);
                        }
                    } else if (flag == 7) {
                        chatTargetName = groupInfo.groupName;
                        mTempTitle = chatTargetName;
                        setGroupTitle(groupInfo.groupName, "(" + groupInfo.memberCount + ")");
                        cacheGroupMemberCount(groupInfo.memberCount);
                        mGroupInfo.mask = groupInfo.mask;

                        chatTarget.setGroupMask(groupInfo.mask);
                        changeGroupTag(groupInfo.mask);
                    }

                    getMemberList();
                }
            }

            @Override
            public void onPeopleInvited(Group group, User user, List<User> list) {
                // Empty or null invite lists are ignored to avoid a needless member reload. Only
                // the group currently shown triggers one.
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id() && list != null && !list.isEmpty()) {
                    getMemberList();
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User user, List<User> list) {
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id() && list != null && !list.isEmpty()) {
                    getMemberList();
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User user) {
                if (conversationType == ConversationType.GROUP && mGroupInfo.groupId == group.getGroup_id()) {
                    getMemberList();
                }
            }

            @Override
            public void getDingMsgResult(GetDingMsgResult getDingMsgResult) {
                try {
                    if (conversationType == ConversationType.GROUP && getDingMsgResult != null && !TextUtils.isEmpty(getDingMsgResult.getMsg())) {
                        // The ding message arrives as JSON text. A parse failure is swallowed by
                        // the surrounding catch.
                        Msg msg = GsonUtils.fromJson(getDingMsgResult.getMsg(), Msg.class);
                        String tkId = "";
                        String msgId = "";
                        if(msg != null && msg.getTk() != null && !TextUtils.isEmpty(msg.getTk().getId())) {
                            tkId = msg.getTk().getId();
                        }
                        // Only the first source entry is used. With no source there is no message
                        // id and no broadcast is sent.
                        if(getDingMsgResult.getSource() != null && getDingMsgResult.getSource().size() > 0) {
                            msgId = getDingMsgResult.getSource().get(0).getMsgid();
                        }

                        // Both ids must be present, because a receiver cannot locate the ding
                        // message with only one of them.
                        if(!TextUtils.isEmpty(tkId) && !TextUtils.isEmpty(msgId)) {
                            // 广播通知刷新DING消息
                            sendRefreshConversation(getActivity(), msgId, tkId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(onMessageReceivedListener);
    }

    /**
     * Only these exact mask values are recognised. 12 shows both tags 8 and 4, and 20 shows both
     * 16 and 4. Any other value, including 0, clears all five tags. For example, mask 6 clears
     * everything rather than showing tags 4 and 2.
     */
    private void changeGroupTag(int mask) {
        if (mask == 4) {
            refreshTitleTag(4, true);
        } else if (mask == 8) {
            refreshTitleTag(8, true);
        } else if (mask == 2) {
            refreshTitleTag(2, true);
        } else if (mask == 1) {
            refreshTitleTag(1, true);
        } else if (mask == 16) {
            refreshTitleTag(16, true);
        } else if (mask == 12) {
            refreshTitleTag(8, true);
            refreshTitleTag(4, true);
        } else if (mask == 20) {
            refreshTitleTag(16, true);
            refreshTitleTag(4, true);
        } else {
            refreshTitleTag(4, false);
            refreshTitleTag(8, false);
            refreshTitleTag(2, false);
            refreshTitleTag(1, false);
            refreshTitleTag(16, false);
        }
    }

    /**
     * Receivers must register for action ACTION_REFRESH_DING_MSG and read these two extra keys.
     * groupMsgId is the message id and dingId is the tk id. The context must not be null, which
     * holds only while the fragment is attached.
     */
    private void sendRefreshConversation(Activity context, String groupMsgId, String dingId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DING_MSG_ID", groupMsgId);
        intent.putExtra("EXTRA_DING_ID", dingId);
        intent.setAction("ACTION_REFRESH_DING_MSG");
        context.sendBroadcast(intent);
    }
}
