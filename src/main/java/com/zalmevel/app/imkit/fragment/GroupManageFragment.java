/*
 * Shows one group's management settings and lets the user change them. The page first draws any
 * cached GroupInfo, then fetches the group from the server and draws it again. mGroupInfo is the
 * shared model. Each switch click sends a SetGroupOnOff request, and on success the new value goes
 * into the model, the cached group and the switch. A registered NoticeHandler and the EventBus
 * keep the page current when the group, its members or its admins change elsewhere. Transfer and
 * admin edits go through a member picker opened by behaviorListener: a flag set on click is
 * consumed when the page resumes, and the picked members are then sent.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.ui.GroupMemberLimitActivity;
import com.zalmevel.app.imkit.ui.GroupSearchEnableActivity;
import com.zalmevel.app.imkit.utils.ImkitDataHolder;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.event.CommonChange;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改群信息
 */
public class GroupManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by the admin-update subscriber in modifyGroupHostOrAdmin.
     */
    public static final String TAG = "GroupManageFragment";

    /**
     * Built in renderData from groupType and groupId, so it is null until the first render;
     * onGroupInfoChanged checks for null before comparing against it.
     */
    private ChatTarget chatTarget;
    /**
     * Starts at 0; it is passed to ChatTarget, the member-list request and the picker cache keys.
     */
    private int groupType = 0;
    private CommonFieldView groupManageInviteJoin;
    private CommonFieldView groupOpenCheck;
    /**
     * Read from the fragment arguments in initData; every request, cache lookup and notice filter
     * in this class is keyed on it.
     */
    private long groupId;
    /**
     * The current user's role in this group. Each fetched or pushed GroupInfo has its roleType
     * overwritten with this value, so a role learned from the cache or the member list is not lost
     * when the group is refreshed.
     */
    private int myRoleType;
    /**
     * Kept so onDestroyView can unregister the same handler instance that initListener registered.
     */
    private NoticeHandler mNoticeHandler;
    /**
     * Starts as an empty GroupInfo, so click handlers and notices have an object to read and write
     * before the first load; initData, getGroupInfo and the notice handler replace it wholesale.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private CommonFieldView etGroupRule;
    private CommonFieldView etGroupAdmin;
    private CommonFieldView etGroupTransfer;
    private CommonFieldView etGroupAnonymous;
    private CommonFieldView etGroupMsgRead;
    private CommonFieldView etGroupLimit;
    private CommonFieldView etGroupJoinCheck;
    private CommonFieldView etGroupSearch;
    private CommonFieldView etGroupShare;
    private CommonFieldView etGroupAtAll;
    private CommonFieldView etGroupTopMsg;
    private CommonFieldView etGroupDisableWords;
    private CommonFieldView etEnableOuterJoin;
    private CommonFieldView etManageGroup;
    private TextView tevDissolveGroup;
    /**
     * Loaded in onViewCreated before initView, which reads it for the anonymous and member-limit
     * rows; updateCheckView reads it again for the share, search and read-state rows.
     */
    private IGetBusinessKitService mService;
    private CommonFieldView etNewMemberSeeHistory;
    /**
     * The same service interface as mService, loaded separately in initData; it gates the
     * group-rules row and the identity-check row.
     */
    private IGetBusinessKitService kitService;
    /**
     * Admins taken from the member list at the last render or member reload.
     * modifyGroupHostOrAdmin diffs the picker result against this snapshot to find which admins to
     * add and which to remove.
     */
    private List<GroupMember> oldAdmins = null;
    /**
     * Opens the member picker for transfer and admin edits, and is told when the group is
     * dissolved; it may be null, and then those clicks do nothing.
     */
    private GroupInfoBehaviorListener behaviorListener;
    private boolean clickGroupTransfer = false;    // 是否点击了转让群主
    private boolean clickGroupAdmin = false;        // 是否点击了添加管理员
    /**
     * Assigned only at the end of initData, after the cached render; updateView treats null as
     * "multi-tenant check not available".
     */
    private IAppLandModeService landModeService;

    /**
     * Stores groupId in the arguments under the key "groupId", which initData reads back; use this
     * instead of the bare constructor so the id survives fragment re-creation.
     */
    public static GroupManageFragment newInstance(long groupId) {
        GroupManageFragment fragment = new GroupManageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Layout that holds every row looked up in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_manage;
    }

    /**
     * Must be called before the user taps transfer, admin or dissolve; without it those picker
     * clicks are ignored and dissolve only broadcasts and closes.
     */
    public void registerBehaviorListener(GroupInfoBehaviorListener listener) {
        this.behaviorListener = listener;
    }

    /**
     * Order matters: the views must exist before initData, because a cached group is rendered
     * immediately. The NoticeHandler is registered last, after chatTarget may already be set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initView because initView reads it for row visibility and the member
        // limit.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // Paired with the unregister in onDestroyView; the @Subscribe method
        // modifyGroupHostOrAdmin receives CommonChange events from then on.
        EventBus.getDefault().register(this);
        // Only sets texts, static visibility and click listeners; the switch states and role-based
        // visibility come later from updateView.
        initView(view);
        initData();
        initListener();
    }

    /**
     * Each text comes from LanguageUtil by id, with the inline Chinese string as the fallback. All
     * clickable rows route to onClick, which tells them apart by identity.
     */
    private void initView(View view) {
        // getTopBar is available because showFragTopBar returns true.
        getTopBar().setTitle(LanguageUtil.getTextFromId("41561", "群管理"));

        etGroupRule = view.findViewById(R.id.et_group_rule);
        etGroupAdmin = view.findViewById(R.id.et_group_admin);
        etGroupAdmin.setTitle(LanguageUtil.getTextFromId("84015", "群管理员"));
        etManageGroup = view.findViewById(R.id.et_manage_group);
        etManageGroup.setTitle(LanguageUtil.getTextFromId("85731", "仅群主或群管理员可管理"));
        etManageGroup.setSubTitle(
            LanguageUtil.getTextFromId("85732", "群头像、群名称、群公告"));
        etGroupAtAll = view.findViewById(R.id.et_group_at_all);
        etGroupAtAll.setTitle(LanguageUtil.getTextFromId("85733", "仅群主或群管理员可@全体成员"));
        etGroupAtAll.setSubTitle(
            LanguageUtil.getTextFromId("85734", "开启后，仅群主和群管理员可发送@全体成员消息"));
        // The subtitle for this row is long, so it is allowed two lines and ends with an ellipsis
        // instead of being cut to one line.
        etGroupAtAll.getSubTitleView().setSingleLine(false);
        etGroupAtAll.getSubTitleView().setLines(2);
        etGroupAtAll.getSubTitleView().setEllipsize(TextUtils.TruncateAt.END);

        etGroupTopMsg = view.findViewById(R.id.et_group_top_msg);
        etGroupTopMsg.setTitle(LanguageUtil.getTextFromId("139171", "仅群主或群管理员可置顶群消息"));
        etGroupTopMsg.setSubTitle(
            LanguageUtil.getTextFromId("139172", "开启后，仅群主和群管理员可将群消息置顶"));
        // Decided once here; later renders never change this row's visibility.
        if (isShowTopMsg()) {
            etGroupTopMsg.setVisibility(View.VISIBLE);
        } else {
            etGroupTopMsg.setVisibility(View.GONE);
        }

        etGroupAnonymous = view.findViewById(R.id.et_group_anonymous);
        etGroupAnonymous.setTitle(LanguageUtil.getTextFromId("84017", "群匿名"));
        etGroupAnonymous.setSubTitle(
            LanguageUtil.getTextFromId("86003", "群成员可以发送匿名消息"));

        // When mService is null the anonymous row stays in its layout visibility.
        if (mService != null && !mService.isGroupInfoAnon()) {
            etGroupAnonymous.setVisibility(View.GONE);
        }

        etGroupMsgRead = view.findViewById(R.id.et_group_msg_read);
        etGroupMsgRead.setTitle(LanguageUtil.getTextFromId("84746", "消息阅读状态"));
        etGroupMsgRead.setSubTitle(LanguageUtil.getTextFromId("85775", "显示消息的阅读状态信息"));

        etGroupLimit = view.findViewById(R.id.et_group_limit);
        etGroupLimit.setTitle(LanguageUtil.getTextFromId("85776", "群成员人数上限"));

        // Writes a static field on GroupMemberLimitFragment, so the max is shared by every user of
        // that class; a non-positive service value keeps its existing default.
        if (mService != null && mService.getGroupInfoMemberLimit() > 0) {
            GroupMemberLimitFragment.max_Limit = mService.getGroupInfoMemberLimit();
        }

        // The fallback text already has the numbers concatenated in, while a translated text is
        // expected to carry format placeholders; String.format fills min and max into the
        // translated form.
        etGroupLimit.setSubTitle(
            String.format(LanguageUtil.getTextFromId("86148", "设置该群的最大人数，可设置范围：" + GroupMemberLimitFragment.min_Limit + "-" + GroupMemberLimitFragment.max_Limit), GroupMemberLimitFragment.min_Limit, GroupMemberLimitFragment.max_Limit));

        // Its content is the record count set in handleGroupChatRecordLimitShow; the row opens
        // GroupChatRecordLimitActivity rather than toggling.
        etNewMemberSeeHistory = view.findViewById(R.id.et_new_member_see_history);
        etNewMemberSeeHistory.setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        etNewMemberSeeHistory.setSubTitle(
            LanguageUtil.getTextFromId("145877", "设置新成员入群查看最近聊天记录数，可设置范围：0-500"));

        // Rows from here to the transfer row only get titles here; updateCheckView sets their
        // checked state, enabled state and visibility later.
        groupManageInviteJoin = view.findViewById(R.id.group_manage_invite_join);
        groupManageInviteJoin.setTitle(LanguageUtil.getTextFromId("85735", "仅群主或群管理员可添加新成员"));
        groupManageInviteJoin.setSubTitle(LanguageUtil.getTextFromId("85736", "开启后，仅群主和群管理员可直接添加新成员"));

        groupOpenCheck = view.findViewById(R.id.et_group_open_check);
        groupOpenCheck.setTitle(LanguageUtil.getTextFromId("119512", "身份校验"));
        groupOpenCheck.setSubTitle(LanguageUtil.getTextFromId("119513", "查看聊天时需要进行身份校验"));

        etGroupSearch = view.findViewById(R.id.et_group_search);
        etGroupSearch.setTitle(LanguageUtil.getTextFromId("84750", "群搜索"));
        etGroupSearch.setSubTitle(
            LanguageUtil.getTextFromId("85778", "用户可通过群号或群名称搜索该群"));

        etGroupShare = view.findViewById(R.id.et_group_share);
        etGroupShare.setTitle(LanguageUtil.getTextFromId("85779", "群分享"));
        etGroupShare.setSubTitle(
            LanguageUtil.getTextFromId("85780", "用户可通过群二维码或分享链接加入该群"));

        etGroupJoinCheck = view.findViewById(R.id.et_group_join_check);
        etGroupJoinCheck.setTitle(LanguageUtil.getTextFromId("84019", "入群验证"));
        etGroupJoinCheck.setSubTitle(
            LanguageUtil.getTextFromId("85781", "通过搜索或分享入群时需要群主或群管理员的验证"));

        etEnableOuterJoin = view.findViewById(R.id.et_enable_outer_join);
        etEnableOuterJoin.setTitle(LanguageUtil.getTextFromId("85782", "可加入外部用户"));
        etEnableOuterJoin.setSubTitle(
            LanguageUtil.getTextFromId("85783", "其他团队用户可加入到该群，即该群可成为外部群"));

        etGroupDisableWords = view.findViewById(R.id.et_group_disable_words);
        etGroupDisableWords.setTitle(LanguageUtil.getTextFromId("85739", "群禁言"));
        etGroupDisableWords.setSubTitle(
            LanguageUtil.getTextFromId("85740", "开启后，仅群主或群管理员可发送消息"));

        etGroupTransfer = view.findViewById(R.id.et_group_transfer);
        etGroupTransfer.setTitle(LanguageUtil.getTextFromId("84751", "转让群主"));

        // The dissolve text is red; whether it is shown is decided in updateGroupView, by group
        // type and by whether the user is the host.
        tevDissolveGroup = view.findViewById(R.id.tev_dissolve_group);
        tevDissolveGroup.setText(LanguageUtil.getTextFromId("41565", "解散群聊"));
        tevDissolveGroup.setTextColor(Color.parseColor("#FFFF4D4F"));

        // Rows hidden later keep their listeners, so hidden rows simply cannot be tapped.
        etGroupRule.setOnClickListener(this);
        etGroupTransfer.setOnClickListener(this);
        etManageGroup.setOnClickListener(this);
        groupManageInviteJoin.setOnClickListener(this);
        groupOpenCheck.setOnClickListener(this);
        etGroupAdmin.setOnClickListener(this);
        etGroupSearch.setOnClickListener(this);
        etGroupAnonymous.setOnClickListener(this);
        etGroupMsgRead.setOnClickListener(this);
        etGroupJoinCheck.setOnClickListener(this);
        tevDissolveGroup.setOnClickListener(this);
        etGroupAtAll.setOnClickListener(this);
        etGroupTopMsg.setOnClickListener(this);
        etGroupDisableWords.setOnClickListener(this);
        etEnableOuterJoin.setOnClickListener(this);
        etNewMemberSeeHistory.setOnClickListener(this);
        etGroupLimit.setOnClickListener(this);
        etGroupShare.setOnClickListener(this);
    }

    /**
     * 消息操作菜单中含置顶操作且业务开关开启时，才显示置顶设置项
     */
    private boolean isShowTopMsg() {
        // Reads the cached operation menu synchronously. A missing result or menu list means the
        // top-message entry is treated as absent.
        MessageOperationMenuResult menuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        boolean showTopMenuFlag = false;
        if (menuResult != null && menuResult.getMessageOperationMenuList() != null) {
            for (MessageOperationMenu menu : menuResult.getMessageOperationMenuList()) {
                // Matches only the menu entry whose func value is -18; null entries are skipped
                // and the scan stops at the first match.
                if (menu != null && menu.getFunc() == -18) {
                    showTopMenuFlag = true;
                    break;
                }
            }
        }
        // Loads the business service afresh instead of using mService, because initView calls this
        // method; a null service counts as the switch being off.
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        boolean isTopMsg = businessKitService == null ? false : businessKitService.isGroupTopMsg();
        // Both conditions must hold, so a menu that has the entry still hides the row when the
        // service switch is off.
        if (!showTopMenuFlag || !isTopMsg) {
            return false;
        }
        return true;
    }

    /**
     * Without arguments nothing is loaded and the page stays on the empty mGroupInfo.
     */
    private void initData() {
        kitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (getArguments() != null) {
            // groupId defaults to 0 if the key is missing.
            groupId = getArguments().getLong("groupId");
            // A cached group gives an immediate render, and its roleType seeds myRoleType, which
            // later fetches keep.
            GroupInfo groupInfo = AppCache.getCachedGroup(groupId);
            if (groupInfo != null) {
                mGroupInfo = groupInfo;
                myRoleType = mGroupInfo.roleType;
                renderData();
            }
            // Always fetched, even after a cached render, so server changes replace the cached
            // snapshot; getGroupInfo renders again on success.
            getGroupInfo();
        }
        // landModeService is still null during the cached render in the block above. That first updateView
        // therefore decides outer-join visibility by group type only.
        landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
    }

    /**
     * Redraws everything from mGroupInfo: the chat target, the admin snapshot, all rows through
     * updateView, and then the group-rules row.
     */
    private void renderData() {
        // Rebuilt on every render; onGroupInfoChanged needs it non-null to match pushed notices.
        chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);
        // Taking the snapshot here means a later picker diff compares against the admins shown at
        // the last render.
        oldAdmins = GroupMemberRoleHelper.getGroupAdminList(mGroupInfo.groupMemberList);
        updateView();
        // Whole-company and department groups never show the rules row, whatever the role or the
        // switch.
        if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            etGroupRule.setVisibility(View.GONE);
        } else {
            // A host or admin with the rules feature enabled always sees the row, even with no
            // rules yet, so they can add rules; the content reads "已设置" only when hasGroupRules is
            // true.
            if (kitService != null && kitService.enableGroupRulesPression() && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
                etGroupRule.setVisibility(View.VISIBLE);
                if (mGroupInfo.hasGroupRules) {
                    etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
                } else {
                    etGroupRule.setContent("");
                }
            } else {
                // Everyone else sees the row only when rules already exist, as a read-only hint.
                if (mGroupInfo.hasGroupRules) {
                    etGroupRule.setVisibility(View.VISIBLE);
                    etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
                } else {
                    etGroupRule.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each callback first checks that the notice is for this groupId, because the handler is
     * registered globally with WeaverIMClient.
     */
    private void initListener() {
        NoticeHandler handler =
            new NoticeHandler() {
                @Override public void onGroupInfoChanged(GroupInfo groupInfo,
                    int type) {
                    // The pushed GroupInfo must match the type and id in chatTarget; before the
                    // first render chatTarget is null and every group-info notice is dropped.
                    if (chatTarget != null && chatTarget.getGroupType() == groupInfo.type && chatTarget.getGroupId()== groupInfo.groupId) {
                        // Type 4 reloads the member list, which may close the page if the user
                        // lost host or admin rights. Types 7 and 0 replace the model and
                        // re-render. Any other type is ignored.
                        if (type == 4) {
                            UserInfo host = groupInfo.host;
                            getGroupMemberList();
                        } else if (type == 7
                            || type == 0) {
                            // The pushed object becomes the model, but its roleType is replaced
                            // with myRoleType so the user's role stays as last known.
                            mGroupInfo = groupInfo;
                            mGroupInfo.roleType = myRoleType;
                            renderData();
                        }
                    }
                }

                // Any admin change in this group reloads the member list, which refreshes the
                // admin names and the admin snapshot.
                @Override public void onSetGroupAdmin(
                    SetGroupAdminResult groupHandling) {
                    super.onSetGroupAdmin(groupHandling);
                    if (groupHandling.getGroup_id() == groupId) {
                        getGroupMemberList();
                    }
                }

                // The pushed notice carries no new values, so the whole group is fetched again;
                // getGroupInfo then re-renders.
                @Override public void onGroupOnOff(long groupId,
                    int groupType, int type) {
                    if (groupId == GroupManageFragment.this.groupId) {
                        getGroupInfo();
                    }
                }

                // Only the model and the limit row are updated; the cache is not touched here.
                @Override public void onSetGroupMaxNum(long groupId,
                    long maxNum) {
                    super.onSetGroupMaxNum(groupId, maxNum);
                    if (groupId == GroupManageFragment.this.groupId) {
                        mGroupInfo.maxNum = maxNum;
                        etGroupLimit.setContent(String.valueOf(mGroupInfo.maxNum));
                    }
                }

                @Override public void onGroupDestroyed(long groupId,
                    long createAt, User operator) {
                    if (groupId == GroupManageFragment.this.groupId) {
                        // The group is already dissolved, so this only closes the page as a
                        // dissolve does.
                        closeDissolvedGroup();
                    }
                }

                // A member leaving triggers a member reload, so the host and admin rows stay
                // accurate.
                @Override public void onPeopleExitGroup(Group group,
                    User operator) {
                    if (group.getGroup_id() == groupId) {
                        getGroupMemberList();
                    }
                }
            };
        // Assigns the field and registers in one step; onDestroyView unregisters the same
        // instance.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler = handler);
    }

    /**
     * Every row shares this listener and is told apart by identity. Most switch branches derive
     * the value to send from the switch state at click time, and change the model, cache and
     * switch only after the server confirms.
     */
    @Override public void onClick(View v) {
        if (v == etGroupRule) {
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
               String dynamicRuleUrl = Utils.formatUrl(NewAPIConst.dynamicRuleUrl);
                // The rules page is opened in edit mode (isRule=1) for a host or admin when the
                // rules feature is enabled, or when the group is an entity group; otherwise it is
                // opened read-only (isRule=0).
                int isRule = 0;
                // Passed on so the rules page knows whether this is an entity group.
                int isEntity = mGroupInfo.isEntityGroup() ? 1 : 0;
                if (kitService != null && kitService.enableGroupRulesPression() && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)){
                    isRule = 1;
                }else{
                    if (mGroupInfo.isEntityGroup() && GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
                        isRule = 1;
                    }
                }
               // Example: an entity group 42 viewed by its host with the rules feature off gives
               // isRule=1 and isEntity=1, so the URL ends in "?isRule=1&groupId=42&isEntity=1".
               String startUrl = dynamicRuleUrl + "?isRule=" + isRule + "&groupId=" + groupId + "&isEntity=" + isEntity;
                Bundle bundle = new Bundle();
                bundle.putString("url", startUrl);
                // Any result from the web page, without inspecting the bundle, triggers a fresh
                // fetch, since the rules may have changed.
                iAppLandModeService.startWebViewForAllResult(getActivity(), bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle result) {
                        // The refreshed group becomes the model, keeping myRoleType, and is
                        // cached; only the rules row is redrawn, not the whole page.
                        WeaverIMClient.getInstance()
                            .getGroupInfo(groupId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(autoBindLifecycle())
                            .subscribe(groupInfo -> {
                                mGroupInfo = groupInfo;
                                mGroupInfo.roleType = myRoleType;
                                AppCache.cacheGroup(groupInfo);
                                if (groupInfo.hasGroupRules) {
                                    etGroupRule.setContent(LanguageUtil.getTextFromId("207363", "已设置"));
                                } else {
                                    etGroupRule.setContent("");
                                }
                            }, Throwable::printStackTrace);
                    }
                });
            }
        } else if (v == etGroupTransfer) {
            // Only the host may transfer; an admin gets a toast and the picker is not opened.
            if (!GroupMemberRoleHelper.isGroupHost(mGroupInfo.roleType)) {
                AppToast.toastShort((LanguageUtil.getTextFromId("84014", "仅群主有权限操作")));
                return;
            }
            if (behaviorListener != null) {
                // The picker reads the group id and type from these cache keys.
                AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
                AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
                // Mode 1 opens the picker for transfer; the admin branch uses mode 2.
                behaviorListener.startEditGroupNumber(getActivity(), mGroupInfo, 1);
                // Set only when a listener exists; modifyGroupHostOrAdmin consumes it on resume
                // and sends the chosen host.
                clickGroupTransfer = true;
            }
        } else if (v == etManageGroup) {
            // For this switch the value sent is the inverse of the new flag: a checked switch
            // sends 1 and, on success, groupManageModify becomes false. Share, join check and
            // outer join use the same inverted form.
            int onOff = etManageGroup.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance()
                .SetGroupOnOff(groupId, onOff, GroupOnOff.GROUP_MANAGE_MODIFY, new Callback() {
                    @Override public void onSuccess() {
                        // Example: the switch is unchecked, so onOff is 0, and the flag and switch
                        // become true.
                        mGroupInfo.groupManageModify = onOff == 0;
                        etManageGroup.setChecked(mGroupInfo.groupManageModify);
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupManageModify = mGroupInfo.groupManageModify;
                        }
                    }

                    @Override public void onError(ErrorMsg msg) {
                        if (msg != null) {
                            AppToast.toastShort((msg.getErrorMsg()));
                        }
                    }
                });
        } else if (v == etGroupAdmin) {
            if (!GroupMemberRoleHelper.isGroupHost(mGroupInfo.roleType)) {
                AppToast.toastShort((LanguageUtil.getTextFromId("84014", "仅群主有权限操作")));
                return;
            }
            if (behaviorListener != null) {
                AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", groupId);
                AppCacheUtils.putInt("KEY_EDIT_GROUP_MEMBER_TYPE", groupType);
                behaviorListener.startEditGroupNumber(getActivity(), mGroupInfo, 2);
                clickGroupAdmin = true;

            }
        } else if (v == etGroupSearch) {
            startPage(GroupSearchEnableActivity.getIntent(mActivity,groupId),GroupSearchEnableFragment.newInstance(groupId));
        } else if (v == etGroupAnonymous) {
            // For this switch the value sent matches the new flag: an unchecked switch sends 1 and
            // the flag becomes true.
            int onOff = !etGroupAnonymous.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance()
                .SetGroupOnOff(groupId, onOff, GroupOnOff.GROUP_ANONYMOUS, new Callback() {
                    @Override public void onSuccess() {
                        // The model and the cached group take the value that was sent, and the
                        // switch is then set to match. All toggles below follow this pattern.
                        mGroupInfo.groupAnonymous = onOff == 1;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupAnonymous =
                                mGroupInfo.groupAnonymous;
                        }
                        etGroupAnonymous.setChecked(mGroupInfo.groupAnonymous);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        operateError(getCustomException(msg));
                    }
                });

        } else if (v == etGroupMsgRead) {
            // Example: an unchecked read-state switch sends 1; on success groupMsgRead becomes
            // true and the switch is checked.
            int onOff = !etGroupMsgRead.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance()
                .SetGroupOnOff(groupId, onOff, GroupOnOff.GROUP_MSG_READ, new Callback() {
                    @Override public void onSuccess() {
                        mGroupInfo.groupMsgRead = onOff == 1;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupMsgRead =
                                mGroupInfo.groupMsgRead;
                        }
                        etGroupMsgRead.setChecked(mGroupInfo.groupMsgRead);
                        // Also broadcasts a refresh so other screens can redraw their read-state
                        // display.
                        WeaverIM.broadcastRefreshNotify(mContext);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        operateError(getCustomException(msg));
                    }
                });
        } else if (v == etGroupShare) {
            // Inverted form: a checked share switch sends 1, and on success groupShare becomes
            // false.
            int onOff = etGroupShare.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(
                groupId, onOff, GroupOnOff.GROUP_SHARE, new Callback() {
                    @Override public void onSuccess() {
                        // The cached group is updated only if one exists, so a missing cache entry
                        // is not created here.
                        mGroupInfo.groupShare = onOff == 0;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupShare =
                                mGroupInfo.groupShare;
                        }
                        etGroupShare.setChecked(mGroupInfo.groupShare);
                        // Broadcasts the share change with the sent value and the fixed code 9 so
                        // other screens can follow it.
                        WeaverIM.broadcastGroupShare(mContext, groupId, onOff,
                            9);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        operateError(getCustomException(msg));
                    }
                });
        } else if (v == etGroupJoinCheck) {
            // Inverted form: checked sends 1, and on success applyJoin becomes false.
            int onOff = etGroupJoinCheck.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(groupId, onOff, GroupOnOff.GROUP_APPLY_JOIN,
                new Callback() {
                    @Override public void onSuccess() {
                        mGroupInfo.applyJoin = onOff == 0;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).applyJoin =
                                mGroupInfo.applyJoin;
                        }
                        etGroupJoinCheck.setChecked(mGroupInfo.applyJoin);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        operateError(getCustomException(msg));
                    }
                });

        } else if (v == groupManageInviteJoin) {
            // Direct form: an unchecked switch sends 1 and manageInviteJoin becomes true. Errors
            // here are shown as a toast, not passed to the exception manager.
            int onOff = !groupManageInviteJoin.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(
                groupId, onOff, GroupOnOff.GROUP_MANAGE_INVITE_JOIN, new Callback() {
                    @Override public void onSuccess() {
                        mGroupInfo.manageInviteJoin =
                            onOff == 1;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).manageInviteJoin
                                = mGroupInfo.manageInviteJoin;
                        }
                        groupManageInviteJoin.setChecked(mGroupInfo.manageInviteJoin);
                        // The same group-change broadcast as share, with code 5 for this switch.
                        WeaverIM.broadcastGroupShare(mContext, groupId, onOff,
                            5);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        if (msg != null) {
                            AppToast.toastShort((msg.getErrorMsg()));
                        }
                    }
                });
        } else if (v == groupOpenCheck) {
            // Changing identity check needs an auth token first; without the land-mode service the
            // click does nothing.
            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (iAppLandModeService != null) {
                // The SetGroupOnOff request is sent only after the token step succeeds; the
                // returned token is not passed on.
                iAppLandModeService.gotoAuthSecretChatToken(getActivity(), chatTarget, new ResultCallback() {
                    @Override
                    public void onSuccess(Object authToken) {

                        // Read inside the token callback, so it uses the switch state at the time
                        // the auth step finishes, not at the time of the click.
                        int onOff = !groupOpenCheck.isChecked() ? 1 : 0;
                        WeaverIMClient.getInstance().SetGroupOnOff(
                                groupId, onOff, GroupOnOff.GROUP_OPEN_AUTHENTICATION, new Callback() {
                                    @Override public void onSuccess() {
                                        mGroupInfo.groupOpenAuthentication =
                                                onOff == 1;
                                        if (AppCache.getCachedGroup(groupId) != null) {
                                            AppCache.getCachedGroup(groupId).groupOpenAuthentication
                                                    = mGroupInfo.groupOpenAuthentication;
                                        }
                                        groupOpenCheck.setChecked(mGroupInfo.groupOpenAuthentication);
                                        WeaverIM.broadcastGroupShare(mContext, groupId, onOff,
                                                13);
                                    }

                                    @Override public void onError(ErrorMsg msg) {
                                        if (msg != null) {
                                            AppToast.toastShort((msg.getErrorMsg()));
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ErrorMsg msg) {
                        if (msg != null) {
                            AppToast.toastShort((msg.getErrorMsg()));
                        }
                    }
                });
            }

        } else if (v == tevDissolveGroup) {
            // Only the host may dissolve, though updateGroupView already hides the row from
            // others.
            if (!GroupMemberRoleHelper.isGroupHost(mGroupInfo.roleType)) {
                AppToast.toastShort((LanguageUtil.getTextFromId("84014", "仅群主有权限操作")));
                return;
            }

            EMobileDialog dialog = new EMobileDialog(mContext);
            // When the screenshot-block config is "1", the confirmation dialog window is marked
            // secure so it is not captured.
            if ("1".equals(Config.and_screenshot)) {        //防截屏
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // Nothing is sent until the user confirms; cancel only dismisses the dialog.
            dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                .setContentText(
                    LanguageUtil.getTextFromId("84021", "解散该群后，所有群成员将失去和群友的联系"))
                .setTitleContentGravity(Gravity.START)
                .setButtonGravity(Gravity.END)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override public void onClick(
                        EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The dialog is dismissed before the request, so a failure is reported
                        // through operateError after it closes.
                        destroyGroup();
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override public void onClick(EMobileDialog customDialog,
                        boolean cancelled) {
                        customDialog.dismissWithAnimation();
                    }
                })
                .show();
        }else if (v == etGroupAtAll){
            // Direct form: an unchecked switch sends 1 and groupAtAll becomes true.
            int onOff = !etGroupAtAll.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(groupId,onOff,GroupOnOff.GROUP_AT_ALL,new Callback(){

                @Override
                public void onSuccess() {
                    mGroupInfo.groupAtAll = onOff == 1;
                    if (AppCache.getCachedGroup(groupId) != null) {
                        AppCache.getCachedGroup(groupId).groupAtAll = mGroupInfo.groupAtAll;
                    }
                    etGroupAtAll.setChecked(mGroupInfo.groupAtAll);
                }

                @Override
                public void onError(ErrorMsg msg) {
                    if (msg != null) {
                        AppToast.toastShort((msg.getErrorMsg()));
                    }
                }
            });
        } else if (v == etGroupTopMsg){
            // Direct form: an unchecked switch sends 1 and isOnlyOwnerOrManagerCanTopMsg becomes
            // true.
            int onOff = !etGroupTopMsg.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(groupId,onOff,GroupOnOff.GROUP_ONLY_OWNER_OR_MANAGE_CAN_TOP_MSG,new Callback(){

                @Override
                public void onSuccess() {
                    mGroupInfo.isOnlyOwnerOrManagerCanTopMsg = onOff == 1;
                    if (AppCache.getCachedGroup(groupId) != null) {
                        AppCache.getCachedGroup(groupId).isOnlyOwnerOrManagerCanTopMsg = mGroupInfo.isOnlyOwnerOrManagerCanTopMsg;
                    }
                    etGroupTopMsg.setChecked(mGroupInfo.isOnlyOwnerOrManagerCanTopMsg);
                }

                @Override
                public void onError(ErrorMsg msg) {
                    if (msg != null) {
                        AppToast.toastShort((msg.getErrorMsg()));
                    }
                }
            });

        }else if (v == etGroupDisableWords) {
            // Direct form: an unchecked switch sends 1 and groupDisableWords becomes true; errors
            // are shown as a toast.
            int onOff = !etGroupDisableWords.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(
                groupId, onOff, GroupOnOff.GROUP_DISABLE_WORDS, new Callback() {
                    @Override public void onSuccess() {
                        mGroupInfo.groupDisableWords = onOff == 1;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupDisableWords
                                = mGroupInfo.groupDisableWords;
                        }
                        etGroupDisableWords.setChecked(mGroupInfo.groupDisableWords);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        if (msg != null) {
                            AppToast.toastShort((msg.getErrorMsg()));
                        }
                    }
                });
        }else if (v == etEnableOuterJoin) {
            // Inverted form: checked sends 1, and on success groupEnableOuterJoin becomes false.
            int onOff = etEnableOuterJoin.isChecked() ? 1 : 0;
            WeaverIMClient.getInstance().SetGroupOnOff(
                groupId, onOff, GroupOnOff.GROUP_ENABLE_OUTER_JOIN, new Callback() {
                    @Override public void onSuccess() {
                        mGroupInfo.groupEnableOuterJoin =
                            onOff == 0;
                        if (AppCache.getCachedGroup(groupId) != null) {
                            AppCache.getCachedGroup(groupId).groupEnableOuterJoin
                                = mGroupInfo.groupEnableOuterJoin;
                        }
                        etEnableOuterJoin.setChecked(mGroupInfo.groupEnableOuterJoin);
                    }

                    @Override public void onError(ErrorMsg msg) {
                        if (msg != null) {
                            AppToast.toastShort((msg.getErrorMsg()));
                        }
                    }
                });
        } else if (v == etNewMemberSeeHistory) {
            // startPageForResult is given both an activity intent and a fragment, so the callback
            // handles both result paths.
            startPageForResult(GroupChatRecordLimitActivity.getIntent(requireActivity(), groupId), GroupChatRecordLimitFragment.newInstance(groupId),
                new onStartPageCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The activity path counts only RESULT_OK as success.
                        if (resultCode == Activity.RESULT_OK) {
                            setGroupChatRecordLimitContent();
                        }
                    }

                    @Override
                    public void onFragmentResult(Bundle data) {
                        // The fragment path counts success only when the bundle has
                        // "fragment_result" true; a null bundle is ignored.
                        if (null != data && data.getBoolean("fragment_result",false)) {
                            setGroupChatRecordLimitContent();
                        }
                    }
                });
        } else if (v == etGroupLimit) {
            // The same two-path result handling as the history row; on success the limit is
            // reread.
            startPageForResult(GroupMemberLimitActivity.getIntent(mActivity, groupId),
                    GroupMemberLimitFragment.newInstance(groupId), new onStartPageCallback() {
                        @Override
                        public void onActivityResult(int requestCode,int resultCode,Intent data) {
                            if (resultCode == Activity.RESULT_OK){
                                setGroupLimitContent();
                            }
                        }

                        @Override
                        public void onFragmentResult(Bundle data) {
                            if (null != data && data.getBoolean("fragment_result",false)){
                                setGroupLimitContent();
                            }
                        }
                    });

        }
    }


    /**
     * Prefers the cached group, so a limit stored in the cache after the limit page closes is
     * shown; falls back to mGroupInfo when there is no cached entry.
     */
    private void setGroupLimitContent() {
        // The cache is read twice; both reads are expected to return the same entry.
        GroupInfo groupInfo = AppCache.getCachedGroup(groupId )== null ? mGroupInfo : AppCache.getCachedGroup(groupId);
        etGroupLimit.setContent(groupInfo.maxNum + "");
    }

    /**
     * Same cache-first lookup as setGroupLimitContent, for the new-member history count.
     */
    private void setGroupChatRecordLimitContent(){
        GroupInfo groupInfo = AppCache.getCachedGroup(groupId )== null ? mGroupInfo : AppCache.getCachedGroup(groupId);
        handleGroupChatRecordLimitShow(groupInfo.history);
    }
    /**
     * Shows the history count as plain text.
     */
    private void handleGroupChatRecordLimitShow(int history) {
        // -1 is shown as 0; for example, history -1 displays "0", while 250 displays "250".
        if (history == -1) {
            history = 0;
        }

        etNewMemberSeeHistory.setContent(String.valueOf(history));
    }

    /**
     * Runs the picker-result handler on every resume, so members picked in another screen are
     * applied when the user returns here.
     */
    @Override public void onResume() {
        super.onResume();
        // Passes a fresh CommonChange; the handler acts only when its id is 0.
        modifyGroupHostOrAdmin(new CommonChange());
    }

    /**
     * Runs on the main thread, both from onResume and from a posted CommonChange; it does nothing
     * unless the event id is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyGroupHostOrAdmin(CommonChange commonChange) {
        // A null event is ignored.
        if (commonChange != null && commonChange.id == 0L) {
            // The picked members are taken and the holder is cleared at once, so each picker
            // result is applied at most once.
            List<GroupMember> members = ImkitDataHolder.getHelper().groupMembers;
            ImkitDataHolder.getHelper().groupMembers = null;
            // The flag is cleared before the request, so a later resume does not resend; when no
            // members were picked, nothing is sent.
            if (clickGroupTransfer) {
                clickGroupTransfer = false;
                //修改群主
                if (members != null && members.size()>0) {
                    // The new host is built from the member's cid and uid.
                    User hostUser = new User(members.get(0).getCid(), members.get(0).getUid());
                    WeaverIMClient.getInstance().modifyGroupHost(groupId, hostUser, new Callback() {
                        @Override
                        public void onSuccess() {
                            AppToast.toastShort((LanguageUtil.getTextFromId("84643", "群主转让成功")));
                            // After a successful transfer the user is no longer host, so the page
                            // reports OK, posts a CommonChange(1) for other subscribers and
                            // closes.
                            GroupManageFragment.this.setResultOk();
                            // This posted event returns to modifyGroupHostOrAdmin too, but is
                            // acted on only if its id is 0.
                            EventBus.getDefault().post(new CommonChange(1));
                            finish();
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            operateError(getCustomException(msg));
                        }
                    });
                }

            } else if (clickGroupAdmin) {
                // Admin edits are sent only when the picker returned a list; an empty list still
                // runs the diff and may remove admins.
                clickGroupAdmin = false;
                //添加或修改管理员
                if (members != null) {
                    // Splits into members to add (picked but not in oldAdmins) and members to
                    // delete (in oldAdmins but not picked), under the keys "add" and "delete".
                    Map<String, List<GroupMember>> stringListMap = GroupMemberRoleHelper.splitAddAndDeleteAdmins(oldAdmins, members);
                    List<GroupMember> addAdmins = stringListMap.get("add");
                    List<GroupMember> deleteAdmins = stringListMap.get("delete");
                    // Flag 0 adds admins and flag 1 removes them; an empty list gives
                    // Flowable.empty() and sends nothing.
                    Flowable<Object> add = setGroupAdmin(groupId, 0, addAdmins);
                    Flowable<Object> delete = setGroupAdmin(groupId, 1, deleteAdmins);
                    // mergeDelayError runs both requests and reports a failure only after both
                    // have finished, so one failing call does not cancel the other.
                    Flowable.mergeDelayError(add, delete).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .as(autoBindLifecycle())
                        .subscribe(new BaseSubscriber<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                AppLog.d(TAG, "onSuccess");
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                AppLog.d(TAG, "onComplete");
                                // Relies on Flowable.empty() returning the same shared instance
                                // that setGroupAdmin returned, so the member reload and OK result
                                // happen only when at least one list had members.
                                if (add != Flowable.empty() || delete != Flowable.empty()) {
                                    getGroupMemberList();
                                    GroupManageFragment.this.setResultOk();
                                }
                            }

                            @Override
                            public void onFail(Throwable error) {
                                AppLog.d(TAG, "onFail");
                                // Only CustomException errors reach the exception manager; others
                                // are only logged.
                                operateError(error);
                            }
                        });
                }
            }
        }
    }

    /**
     * Undoes the registrations from onViewCreated and initListener, so no notice or event reaches
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initListener never ran.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps one callback-based admin request in a Flowable that emits one item and then completes
     * on success, or fails with the error from getCustomException. admins must not be null.
     */
    private Flowable<Object> setGroupAdmin(long groupId, int flag, List<? extends User> admins) {
        // An empty list makes no request at all.
        if (admins.size() == 0) {
            return Flowable.empty();
        }
        // The request is sent on subscription, on the io scheduler chosen by the caller; BUFFER
        // keeps the single item until it is requested.
        return Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) throws Exception {
                WeaverIMClient.getInstance().setGroupAdmin(groupId, flag, admins, new Callback() {
                    @Override
                    public void onSuccess() {
                        // One placeholder item, then completion; the subscriber only counts the
                        // completion.
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // An error message becomes a CustomException so operateError can show it.
                        emitter.onError(getCustomException(msg));
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * Only a CustomException is shown to the user; any other throwable, including the plain
     * Exception from getCustomException for a null message, is dropped silently.
     */
    private void operateError(Throwable throwable) {
        if (throwable instanceof CustomException) {
            AppExceptionManager.getInstance().handleCustom((CustomException) throwable);
        }
    }

    /**
     * Turns a server ErrorMsg into a CustomException holding the error code as a string and the
     * message. For example, code 500 with an empty message gives CustomException("500", the
     * "网络或者服务器无响应" text).
     */
    private Throwable getCustomException(ErrorMsg msg) {
        Throwable throwable = null;
        if (msg != null) {
            throwable = new CustomException(
                    String.valueOf(msg.getErrorCode()),
                    TextUtils.isEmpty(msg.getErrorMsg())?LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : msg.getErrorMsg());
        }
        // A null ErrorMsg yields a plain Exception, which operateError ignores.
        return throwable == null ? new Exception() : throwable;
    }

    /**
     * Reloads the members and checks the current user's role. A host or admin gets the model,
     * role, admin snapshot, cache and rows refreshed; anyone else has the page closed. The
     * subscription lasts until ON_DESTROY.
     */
    private void getGroupMemberList() {
        WeaverIMClient.getInstance()
            .getGroupMemberList(groupId, groupType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(untilBindLifecycle(Lifecycle.Event.ON_DESTROY))
            .subscribe(groupMemberPageListResult -> {
                // An empty page of members changes nothing.
                if (!groupMemberPageListResult.dataList.isEmpty()) {
                    for (GroupMember groupMember :
                        groupMemberPageListResult.dataList) {
                        // Only the login user's entry decides the outcome; the loop stops at it.
                        if (groupMember.isLoginUser()) {
                            // If the user is still host or admin, the refreshed role also becomes
                            // myRoleType, so later fetches keep it.
                            if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupMember.getRoleType())) {
                                // The list is sorted by GroupMember's natural order before being
                                // stored, so the host and admin names are drawn from the sorted
                                // list.
                                Collections.sort(groupMemberPageListResult.dataList);
                                mGroupInfo.groupMemberList =
                                    groupMemberPageListResult.dataList;
                                mGroupInfo.roleType =
                                    groupMember.getRoleType();
                                myRoleType = groupMember.getRoleType();
                                oldAdmins = GroupMemberRoleHelper.getGroupAdminList(mGroupInfo.groupMemberList);
                                AppCache.cacheGroup(mGroupInfo);
                                updateView();
                            } else {
                                // A user who is no longer host or admin loses this page.
                                GroupManageFragment.this.finish();
                            }
                            break;
                        }
                    }
                }
            }, Throwable::printStackTrace);
    }


    /**
     * Fetches the group from the server, makes it the model with myRoleType kept, caches it and
     * re-renders; it is called on first load and on every on/off notice.
     */
    private void getGroupInfo() {
        WeaverIMClient.getInstance()
            .getGroupInfo(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(autoBindLifecycle())
            .subscribe(new SingleObserver<GroupInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(GroupInfo groupInfo) {
                    // The fetched object replaces the model, so fields set locally, such as a
                    // member list from getGroupMemberList, come from the server copy from now on.
                    mGroupInfo = groupInfo;
                    mGroupInfo.roleType = myRoleType;
                    AppCache.cacheGroup(groupInfo);
                    renderData();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure, no re-render happens.
                    if (mGroupInfo != null) {
                        // A failed fetch sets the history count to 100 and writes the current
                        // model to the cache; the row is not redrawn until the next render.
                        mGroupInfo.history = 100;
                        AppCache.cacheGroup(mGroupInfo);
                    }
                }
            });
    }

    /**
     * Sends the dissolve request; on success the page closes as it does for a pushed dissolve
     * notice, and on failure the error is shown.
     */
    private void destroyGroup() {
        WeaverIMClient.getInstance()
            .destroyGroup(groupId, new Callback() {
                @Override public void onSuccess() {
                    closeDissolvedGroup();
                }

                @Override public void onError(ErrorMsg msg) {
                    operateError(getCustomException(msg));
                }
            });
    }

    /** Broadcasts the dissolved group, tells the listener and closes this page. */
    private void closeDissolvedGroup() {
        WeaverIM.broadcastDestroyGroup(mContext, chatTarget);
        if (behaviorListener != null) {
            behaviorListener.onDestroyGroup();
        }
        finish();
    }


    /**
     * Redraws every row from mGroupInfo; it is shared by renderData and the member reload.
     */
    private void updateView() {
        updateGroupView();
        updateCheckView();

        // This must run after updateCheckView, which makes the outer-join row visible for ordinary
        // groups. This check then hides it again when multi-tenant mode is off. When landModeService is null,
        // it falls through to the group-type check.
        if (landModeService != null && !landModeService.isOpenMultiTenant()) {
            etEnableOuterJoin.setVisibility(View.GONE);
        } else {
            if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()
                    || mGroupInfo.isOutGroup()) {
                etEnableOuterJoin.setVisibility(View.GONE);
            } else {
                etEnableOuterJoin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the host, admin, limit and history rows, and decides whether the limit and dissolve
     * rows are shown, by group type and role.
     */
    private void updateGroupView() {
        etGroupTransfer.setContent(GroupMemberRoleHelper.getGroupHostName(mGroupInfo.groupMemberList));

        etGroupAdmin.setContent(GroupMemberRoleHelper.getGroupAdminName(mGroupInfo.groupMemberList));
        etGroupLimit.setContent(String.valueOf(mGroupInfo.maxNum));
        handleGroupChatRecordLimitShow(mGroupInfo.history);
        // Example: a topic group viewed by its host shows both the limit and dissolve rows; a
        // department group shows neither, whatever the role.
        if (mGroupInfo.isTopicGroup() || mGroupInfo.isAllGroup() ||
                mGroupInfo.isDepteGroup()) {
            if (mGroupInfo.isTopicGroup()) {
                etGroupLimit.setVisibility(View.VISIBLE);
            } else {
                etGroupLimit.setVisibility(View.GONE);
            }
            if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
                tevDissolveGroup.setVisibility(View.GONE);
            } else {
                // A topic group shows dissolve only to the host.
                if (GroupMemberRoleHelper.isGroupHost(mGroupInfo.roleType)) {
                    tevDissolveGroup.setVisibility(View.VISIBLE);
                } else {
                    tevDissolveGroup.setVisibility(View.GONE);
                }
            }
        } else {
            // Ordinary groups always show the limit row; only the host sees dissolve.
            etGroupLimit.setVisibility(View.VISIBLE);
            if (GroupMemberRoleHelper.isGroupHost(mGroupInfo.roleType)) {
                tevDissolveGroup.setVisibility(View.VISIBLE);
            } else {
                tevDissolveGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets every switch from the model, then enables or disables the rows by role and hides rows
     * by group type and by service switches. Later visibility steps here can override earlier
     * ones.
     */
    private void updateCheckView() {
        etGroupAnonymous.setChecked(mGroupInfo.groupAnonymous);
        etManageGroup.setChecked(mGroupInfo.groupManageModify);
        etGroupMsgRead.setChecked(mGroupInfo.groupMsgRead);
        etGroupJoinCheck.setChecked(mGroupInfo.applyJoin);
        groupManageInviteJoin.setChecked(mGroupInfo.manageInviteJoin);
        groupOpenCheck.setChecked(mGroupInfo.groupOpenAuthentication);
        // Whole-company and department groups hide the invite row; others show it.
        if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            groupManageInviteJoin.setVisibility(View.GONE);
        } else {
            groupManageInviteJoin.setVisibility(View.VISIBLE);
        }

        etGroupAtAll.setChecked(mGroupInfo.groupAtAll);
        etGroupTopMsg.setChecked(mGroupInfo.isOnlyOwnerOrManagerCanTopMsg);
        etGroupDisableWords.setChecked(mGroupInfo.groupDisableWords);
        etEnableOuterJoin.setChecked(mGroupInfo.groupEnableOuterJoin);
        etGroupShare.setChecked(mGroupInfo.groupShare);
        // A host or admin gets enabled rows at full opacity, and sees the identity-check row only
        // when kitService reports secret chat open; anyone else gets disabled, half-transparent
        // rows and no identity-check row.
        if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            if (kitService !=null ){
                if (kitService.isOpenSecretChat()){
                    groupOpenCheck.setVisibility(View.VISIBLE);
                } else {
                    groupOpenCheck.setVisibility(View.GONE);
                }
            } else {
                groupOpenCheck.setVisibility(View.GONE);
            }
            // The history row is enabled with the switches, although it opens a page instead of
            // toggling.
            enableCheckView(etGroupAnonymous, etManageGroup, etGroupMsgRead, etGroupJoinCheck, groupManageInviteJoin,groupOpenCheck);
            enableCheckView(etGroupAtAll,etGroupDisableWords,etEnableOuterJoin,etNewMemberSeeHistory,etGroupShare,etGroupTopMsg);
        } else {
            // For a plain member the identity-check row is always hidden, even with secret chat
            // open.
            groupOpenCheck.setVisibility(View.GONE);
            disableCheckView(etGroupAnonymous, etManageGroup, etGroupMsgRead, etGroupJoinCheck, groupManageInviteJoin,groupOpenCheck);
            disableCheckView(etGroupAtAll,etGroupDisableWords,etEnableOuterJoin,etNewMemberSeeHistory,etGroupShare,etGroupTopMsg);
        }

        // These rows are set visible for ordinary groups here, and the service checks below and
        // updateView may hide them again.
        if (mGroupInfo.isAllGroup() || mGroupInfo.isDepteGroup()) {
            etGroupSearch.setVisibility(View.GONE);
            etGroupShare.setVisibility(View.GONE);
            etGroupJoinCheck.setVisibility(View.GONE);
            etEnableOuterJoin.setVisibility(View.GONE);
        } else {
            etGroupSearch.setVisibility(View.VISIBLE);
            etGroupShare.setVisibility(View.VISIBLE);
            etGroupJoinCheck.setVisibility(View.VISIBLE);
            etEnableOuterJoin.setVisibility(View.VISIBLE);
        }

        // When mService is null, none of these service-based hides apply.
        if (mService != null){
            if (!mService.isGroupInfoShare()) {
                etGroupShare.setVisibility(View.GONE);
            }

            // Hiding search also sends two on/off requests to the server on every render while
            // search is disabled.
            if (!mService.isGroupInfoSearch()) {
                etGroupSearch.setVisibility(View.GONE);
                // The parameter named status carries the value (0) and the one named onOff carries
                // the switch type (4, then 2).
                setGroupSearch(0,4);
                setGroupSearch(0,2);
            }

            if (!mService.isChatInfoReadStateOpen()){
                etGroupMsgRead.setVisibility(View.GONE);
            }
        }


    }
    /**
     * Sends one on/off request and ignores success; a failure is shown through operateError. The
     * first argument is the value sent and the second is the switch type.
     */
    private void setGroupSearch(int status,int onOff){
        WeaverIMClient.getInstance().SetGroupOnOff(groupId,status,onOff,new Callback(){
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(ErrorMsg msg) {
                operateError(getCustomException(msg));
            }
        });
    }

    /**
     * Marks each given row as enabled and its check view as fully opaque.
     */
    private void enableCheckView(CommonFieldView... checkView) {
        for (CommonFieldView commonFieldView : checkView) {
            commonFieldView.setEnabled(true);
            commonFieldView.getCheckView().setAlpha(1);
        }
    }

    /**
     * Marks each given row as disabled and dims its check view to half opacity, so a plain member
     * sees the settings but cannot tap them.
     */
    private void disableCheckView(CommonFieldView... checkView) {
        for (CommonFieldView commonFieldView : checkView) {
            commonFieldView.setEnabled(false);
            commonFieldView.getCheckView().setAlpha(0.5f);
        }
    }

    /**
     * Returning true gives this fragment the top bar that initView titles.
     */
    @Override protected boolean showFragTopBar() {
        return true;
    }
}
