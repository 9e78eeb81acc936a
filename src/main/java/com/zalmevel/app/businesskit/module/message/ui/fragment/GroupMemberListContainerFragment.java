/*
 * Hosts the IM kit's group member list inside a fragment with a top bar, and adds an invite
 * action. The child list reports its members and chat target through onReturnInfo, which stores
 * them and calls updateView to load group info and decide whether the invite button is shown.
 * initListener registers a notice handler that onDestroyView unregisters. For events about the
 * current group id, the handler refreshes both the top bar and the child list. Tapping invite
 * re-checks read-only state and the member limit, passes the current member ids to the user
 * picker, and sends the selected users as a group invitation.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.GroupNumberRefreshEvent;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.GroupMemberListFragment;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 群聊群成员列表页
 */
public class GroupMemberListContainerFragment extends PBaseFragment implements GroupMemberListBehavior {
    /**
     * Created in onCreate and attached to fl_root in onViewCreated. It calls back into this class
     * through GroupMemberListBehavior.
     */
    private GroupMemberListFragment groupMemberListFragment;
    /**
     * Holds the latest members from onReturnInfo. It stays null until the first callback, and
     * while it is null the size-limit checks are skipped.
     */
    private ArrayList<GroupMember> mMemberList;
    private NoticeHandler mNoticeHandler;
    /**
     * Only the exact query value "true" turns this on. When it is on, tapping a member does not
     * open a card.
     */
    private boolean isSelectMode = false;
    /**
     * Stays 0 until onReturnInfo sets it. Every notice callback compares incoming group ids
     * against this value.
     */
    private long mGroupId;
    /**
     * Starts as an empty instance so the read-only and limit checks have an object before any
     * load. It is replaced by the cached group or by the updateView result.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private ChatTarget mChatTarget;

    private static final String EXTRA_URI = "EXTRA_URI";

    public static GroupMemberListContainerFragment newInstance(Uri uri) {
        GroupMemberListContainerFragment fragment = new GroupMemberListContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupMemberListFragment = new GroupMemberListFragment();
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            // A missing selectMode parameter returns null, which does not equal "true", so select
            // mode stays off.
            isSelectMode = "true".equals(uri.getQueryParameter("selectMode"));
            groupMemberListFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // commit() only schedules the transaction, so the behavior below is set before the child
        // is actually attached.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, groupMemberListFragment).commit();
        groupMemberListFragment.setGroupMemberListBehavior(this);
        // Runs on every view creation, which pairs with the unregister in onDestroyView.
        initListener();
    }

    private boolean isGroupViewsOnlyReadStyle() {
        return mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead;
    }

    private void initListener() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "41558", "\u7fa4\u6210\u5458"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type topBarType) {
                // Only the first right text reacts, and it is the invite label that updateView
                // sets.
                if (topBarType == TopBar.Type.RIGHT_TEXT_1) {
                    GroupInfo groupInfo = mGroupInfo;
                    // When a cached group exists it replaces mGroupInfo, so the read-only and
                    // maxNum checks below use the cached values.
                    if (AppCache.getCachedGroup(mGroupId) != null) {
                        groupInfo = AppCache.getCachedGroup(mGroupId);
                    }
                    mGroupInfo = groupInfo;
                    if (isGroupViewsOnlyReadStyle()) {
                        return;
                    }
                    // For example, with maxNum 200 and 200 members the toast is shown and the
                    // picker never opens.
                    if (mMemberList != null && mMemberList.size() >= mGroupInfo.maxNum) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                        return;
                    }
                    addGroupNumber();
                }
            }
        });

        mNoticeHandler = new NoticeHandler() {
            @Override
            public void onGroupOnOff(long groupId, int type, int isOn) {
                super.onGroupOnOff(groupId, type, isOn);

                // 群邀请确认开关变更
                if (mChatTarget != null && groupId == mChatTarget.getGroupId() && type == 5) {
                    mGroupInfo.manageInviteJoin = isOn == 1;
                    updateView();
                }
            }

            @Override
            public void onSetGroupAdmin(SetGroupAdminResult setGroupAdminResult) {
                super.onSetGroupAdmin(setGroupAdminResult);

                // An admin change can alter the viewer's role, so the invite button is
                // re-evaluated and the list is reloaded.
                if (setGroupAdminResult.getGroup_id() == mGroupId) {
                    updateView();
                    if(groupMemberListFragment!=null){
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onGroupInfoChanged(GroupInfo groupInfo, int type) {
                // Only change type 4 for this group triggers a refresh.
                if (groupInfo.groupId == mGroupId && type == 4) {
                    UserInfo hostInfo = groupInfo.host;
                    updateView();
                    if(groupMemberListFragment!=null){
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onPeopleInvited(Group group, User operator, List<User> userList) {
                // Invite events with a null or empty user list are ignored.
                if (group.getGroup_id() == mGroupId && userList != null && !userList.isEmpty()) {
                    updateView();
                    if(groupMemberListFragment!=null){
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User operator, List<User> userList) {
                // Kick events with a null or empty user list are ignored, the same as invites.
                if (group.getGroup_id() == mGroupId && userList != null && !userList.isEmpty()) {
                    updateView();
                    if(groupMemberListFragment!=null){
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User operator) {
                // An exit event has no user list, so any exit from this group triggers a refresh.
                if (group.getGroup_id() == mGroupId) {
                    updateView();
                    if(groupMemberListFragment!=null){
                        groupMemberListFragment.refreshList();
                    }
                }
            }


        };
        // Stays registered until onDestroyView unregisters it.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    /**
     * 群邀请逻辑
     */
    private void addGroupNumber() {
        // Members are split by cid. Uids of members whose cid equals the logged-in cid go into
        // membersRobots, and all others go into members. The two lists are passed to the picker in
        // different argument positions.
        ArrayList<String> members = new ArrayList<String>();
        ArrayList<String> membersRobots = new ArrayList<String>();
        if (mMemberList != null) {
            for (GroupMember memberInfo : mMemberList) {
                if (memberInfo.getCid().equals(LoginClient.getLoginCid())) {
                    membersRobots.add(memberInfo.getUid());
                } else {
                    members.add(memberInfo.getUid());
                }
            }
        }
        SelectUserHelper.selectUser(requireActivity(), null, null, membersRobots, null, members, null,
                new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(HashSet<User> selectedData) {
                        // A null selection returns without inviting anyone.
                        if(null == selectedData) return;
                        ArrayList<User> addMemberList = new ArrayList<>(selectedData);
                        if (!addMemberList.isEmpty() && mChatTarget != null) {

                            // The limit is checked again with the selection. For example, with
                            // maxNum 200, 195 members and 6 selected, 201 exceeds 200, so a toast
                            // is shown and no invite is sent. With 5 selected the total is exactly
                            // 200 and the invite proceeds.
                            if (mMemberList != null && mMemberList.size() + addMemberList.size() > mGroupInfo.maxNum) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                                return;
                            }

                            // The call's return value is kept in compositeCallbackWrapper, which
                            // is inherited from the base class.
                            compositeCallbackWrapper.add(WeaverIMClient.getInstance().inviteToGroup(mChatTarget.getGroupId(),
                                    mChatTarget.getGroupType(), addMemberList, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // On success this refreshes the group mark and the
                                            // child list, then posts GroupNumberRefreshEvent so
                                            // any subscribers can update member counts.
                                            WeaverIM.refreshGroupMark(mChatTarget.getGroupId());
                                            groupMemberListFragment.refreshList();
                                            EventBus.getDefault().post(new GroupNumberRefreshEvent("refresh"));
                                        }

                                        @Override
                                        public void onError(ErrorMsg info) {
                                            // An empty server message is replaced with the
                                            // localized "invite failed" text before it is shown.
                                            if (TextUtils.isEmpty(info.getErrorMsg())) {
                                                info.setErrorMsg(LanguageUtil.getTextFromId("92123", "邀请失败"));
                                            }
                                            showMessage(info.getErrorMsg());
                                        }
                                    }));
                        }
                    }
                }
        );
    }

    /**
     * 成员列表信息切换
     */
    @Override
    public void onReturnInfo(List<GroupMember> data, ChatTarget chatTarget) {
        // The cast requires the child to pass an ArrayList, otherwise a ClassCastException is
        // thrown. chatTarget must be non-null because the group id is read from it.
        mMemberList = (ArrayList<GroupMember>) data;
        mChatTarget = chatTarget;
        mGroupId = chatTarget.getGroupId();
        updateView();
    }

    /**
     * 能够邀请者展示邀请
     */
    private void updateView(){
        // Group info is loaded with the false flag, and the result is delivered on the main thread
        // before the top bar is touched.
        GroupInfoTask.getInstance()
            .renderGroupInfoFromAdmin(mGroupId, false)
            .compose(RxThreadUtils.singleToMain())
            .subscribe(new BaseSingleObservable<GroupInfo>() {
                @Override
                public void onSuccessful(GroupInfo groupInfo) {
                    mGroupInfo = groupInfo;
                    // Because && binds tighter than ||, the button is hidden in these cases: the
                    // group is an all-group, the group is a department group, or invite
                    // confirmation is on and the viewer is neither host nor admin. All of these
                    // need a known chat target and loaded info. For example, a normal group with
                    // confirmation on and an ordinary member hides the invite button.
                    boolean isUnvisibleChatTarget = mChatTarget != null && mGroupInfo != null && (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup() || mGroupInfo.manageInviteJoin && !GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType));
                    if (isUnvisibleChatTarget) {
                        // Only the visibility changes here; the text is left untouched.
                        getTopBar().getRightText1().setVisibility(View.GONE);
                    } else {
                        // Setting the text is relied on to make the button visible again after an
                        // earlier hide.
                        getTopBar().setRightText1(LanguageUtil.getTextFromId(getActivity(), "65978", "\u9080\u8bf7"));
                    }
                }

                // Failures are ignored, so the button keeps whatever state it had before.
                @Override
                public void onFail(Throwable throwable) {

                }
            });
    }

    @Override
    public void refreshGroupMember(){
        // Only posts the refresh event and does not reload the child list itself.
        EventBus.getDefault().post(new GroupNumberRefreshEvent("refresh"));

    }

    @Override
    public void onItemClick(View view, GroupMember groupMember) {
        // nothing to do
    }

    @Override
    public void onClickGroupMember(GroupMember groupMember) {
        // In select mode a tap does nothing here; otherwise it opens the member's card.
        if(!isSelectMode){
            OfflineAppHelper.openCard(groupMember.getCid(),groupMember.getUid(),getActivity());
            return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initListener, so group events stop reaching this fragment
        // after its view is gone.
        if(mNoticeHandler!=null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
