/*
 * Shows the recent conversations as a list of forward targets and lets the user pick targets in
 * single-choice or multiple-choice mode. It then either sends the forwarded message to them or, in
 * the OPERATE_TYPE_ONLY_SELECT_CONVERSATION mode, returns the picked users and group ids as a
 * result. Picks come from list taps, the search screen, the user picker (new single chats, or a
 * newly created or matched group) and, in the only-select mode, from the preset user and group
 * lists. Every path feeds the shared selection held by iSelectConversation, and each add is
 * checked against getMainMaxNumber through judgeEnableAddData, with overflow trimmed by
 * subPartConversationItem before an alert. Async loads run through RxJava, switched to the main
 * thread and bound with autoBindLifecycle, and every change ends in updateSelectedNumber so the
 * count text and confirm state stay current.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectConversationMainFragment extends ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> {
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    /**
     * Result bundle keys written by onOnlySelect: the picked users go in as a parcelable list and
     * the picked group ids as a string list, and the remark text is put only when it is non-empty.
     */
    public static final String EXTRA_SELECTED_USER = "EXTRA_SELECTED_USER";
    public static final String EXTRA_SELECTED_GROUP = "EXTRA_SELECTED_GROUP";

    public static final String EXTRA_SELECTED_MESSAGE = "EXTRA_SELECTED_MESSAGE";
    /**
     * Snapshot of the selected users, taken in selectUser just before the user picker opens.
     * addSelectedUser diffs the picker result against it to find who was added and who was
     * removed, and its removeAll leaves this field holding only the removed users until the next
     * snapshot.
     */
    private HashSet<User> beforeSelectUserSet = new HashSet<>();

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected boolean isParseArguments() {
        return true;
    }

    @Override
    protected boolean hideFirstDivider() {
        return true;
    }

    @Override
    boolean dividerDecorationMatchParent() {
        return false;
    }

    @Override
    void initView() {
        // Top bar first, then section visibility for this screen key, then the count, so the
        // bottom selected text and the confirm button state are right before any data arrives.
        initTopBar();
        initViewVisible("select_conversation_main");
        updateSelectedNumber();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // The header built by super is attached only when both it and the adapter exist; because
        // of this header, row updates must offset positions by getHeaderLayoutCount, as updateView
        // does.
        if (this.adapter != null && headerView != null) {
            this.adapter.setHeaderView(headerView);
        }
    }

    private void initTopBar() {
        // The title falls back to the localized forward text when no mainTitle was given.
        getTopBar().setTitle(TextUtils.isEmpty(mainTitle) ? LanguageUtil.getTextFromId("52806", "转发") : mainTitle);
        if (iSelectConversation != null) {
            String type = iSelectConversation.obtainSelectType();
            // The right button shows the mode the user can switch to, not the current one: in
            // single choice it offers multi-select, in multiple choice it offers single-select,
            // and an unknown type keeps the single-select label.
            String rightText = LanguageUtil.getTextFromId("71366", "单选");
            if ("SELECT_TYPE_SINGLE_CHOICE".equals(type)) {
                rightText = LanguageUtil.getTextFromId("56608", "多选");
            } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(type)) {
                rightText = LanguageUtil.getTextFromId("71366", "单选");
            }
            getTopBar().setRightText1(rightText);
            // A click on the right text flips the type stored in iSelectConversation and relabels
            // the button to the opposite mode; types other than the two known ones are left
            // unchanged. The listener is installed only when iSelectConversation exists, so
            // without it the back button is not handled here either.
            getTopBar().setToolBarClickListener((v, which) -> {
                if (which == TopBar.Type.RIGHT_TEXT_1) {
                    if ("SELECT_TYPE_SINGLE_CHOICE".equals(iSelectConversation.obtainSelectType())) {
                        iSelectConversation.setSelectType("SELECT_TYPE_MULTIPLE_CHOICE");
                        getTopBar().setRightText1(LanguageUtil.getTextFromId("71366", "单选"));
                    } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(iSelectConversation.obtainSelectType())) {
                        iSelectConversation.setSelectType("SELECT_TYPE_SINGLE_CHOICE");
                        getTopBar().setRightText1(LanguageUtil.getTextFromId("56608", "多选"));
                    }
                } else if (which == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            });
        }
    }

    @Override
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        // The adapter shares displayList, so initData fills that list in place and notifies
        // instead of handing a new list over.
        return new SelectConversationAdapter(displayList);
    }

    @Override
    void initData() {
        MessageManager.getInstance().getConversationItemWithSelected()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<ConversationItemWithSelected>>() {
                    @Override
                    public void accept(List<ConversationItemWithSelected> conversationItemWithSelected) throws Exception {
                        // The list is cleared before refilling so that a repeated load does not
                        // duplicate rows.
                        displayList.clear();
                        if (conversationItemWithSelected != null && conversationItemWithSelected.size() > 0) {
                            for (int i = 0; i < conversationItemWithSelected.size(); i++) {
                                // An entry is kept when it is null, has no conversation item, or
                                // has a sessionType other than 3; only conversations with
                                // sessionType 3 are dropped.
                                if (conversationItemWithSelected.get(i) == null ||
                                        conversationItemWithSelected.get(i).getConversationItem() == null
                                        || (conversationItemWithSelected.get(i).getConversationItem().sessionType != 3)
                                    // 过滤掉 sessionType 为 3 的会话
                                ) {
                                    displayList.add(conversationItemWithSelected.get(i));
                                }

                            }
                        }
                        notifyData();
                        // 如果是获取会话Id的模式 
                        if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType)) {
                            addDefaultDataFromJSAPI();
                        }
                    }
                });
    }

    @Override
    void initListener() {
        RxBindingUtils.setViewClicks(etSearchContent, o -> {
            AppLandModeManager.getInstance().startSearchMainFragment(requireActivity(), true, item -> {
                // A search hit is checked for a muted group before it is used, with the group info
                // looked up by the target's group id; a muted group only gets a toast.
                GroupInfoTask.getInstance().renderGroupInfo(item.chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(SelectConversationMainFragment.this.autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                    @Override
                    public void onSuccessful(GroupInfo groupInfo) {
                        if (groupInfo.isShowDisableView()) {
                            AppToast.toastLong(mActivity, LanguageUtil.getTextFromId("85741", "禁言中"));
                        } else {
                            // Same three-way dispatch as a list tap: only-select with single
                            // choice returns this target at once, single choice sends to it, and
                            // multiple choice adds it to the selection.
                            if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType) && isSingleChoiceType()) {
                                onOnlySelect(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                            } else if (isSingleChoiceType()) {
                                singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                            } else {
                                listenerSelect(item);
                            }

                        }
                    }

                    @Override
                    public void onFail(Throwable exception) {
                        // If the group info lookup fails, the hit is treated as not muted and goes
                        // through the same dispatch.
                        if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType) && isSingleChoiceType()) {
                            onOnlySelect(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                        } else if (isSingleChoiceType()) {
                            singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                        } else {
                            listenerSelect(item);
                        }
                    }
                });
            });
        });
        // 创建单聊
        RxBindingUtils.setViewClicks(llCreateSingleChat, o -> selectUser(0));
        // 创建群聊
        RxBindingUtils.setViewClicks(llCreateGroupChat, o -> selectUser(1));
        // 选择群聊
        RxBindingUtils.setViewClicks(llSelectGroup, o -> {
            // Picking an existing group needs both chat and group chat enabled; otherwise a toast
            // is shown and no fragment switch happens.
            if (!ChatInfoUtils.isChatInfoOpen()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
                return;
            }
            if (!ChatInfoUtils.isGroupInfoEnable()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102486", "未开启群聊功能"));
                return;
            }
            if (iSelectConversation != null) {
                iSelectConversation.switchFragment("FRAGMENT_TYPE_EXIST_GROUP");
            }
        });
        // 系统用户
        RxBindingUtils.setViewClicks(llSelectSystemUser, o -> {
            if (iSelectConversation != null) {
                iSelectConversation.switchFragment("FRAGMENT_TYPE_SYSTEM_USER");
            }
        });

        // 已选（x/x）
        RxBindingUtils.setViewClicks(tvSelectedBottom, o -> {
            if (iSelectConversation != null) {
                iSelectConversation.switchFragment("FRAGMENT_TYPE_SELECTED");
            }
        });
        RxBindingUtils.setViewClicks(tvCancel, o -> {
            onBackClick();
        });
        // Confirm returns all selected targets in the only-select mode and otherwise sends to
        // every selected target.
        RxBindingUtils.setViewClicks(tvConfirm2, o -> {
            if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType)) {
                onOnlySelect();
            } else {
                batchSendMessage(getChatTargetList(false), getChatTargetList(true));
            }
        });
    }

    /**
     * Returns the whole current selection; this is the path used by the confirm button.
     */
    private void onOnlySelect() {
        onOnlySelect(null);
    }

    private void onOnlySelect(ConversationItemWithSelected conversationItem) {
        // By default the result covers every selected target. A passed item replaces that list
        // with just its own chat target, so single-choice only-select returns one target without
        // touching the shared selection.
        ArrayList<ChatTarget> chatTargetListAll = getChatTargetList(false);
        if (conversationItem != null && conversationItem.getConversationItem() != null) {
            chatTargetListAll = new ArrayList<>();
            ChatTarget chatTarget = conversationItem.getConversationItem().chatTarget;
            if (chatTarget != null) {
                chatTargetListAll.add(chatTarget);
            }
        }
        ShareConfirmDialog.show(getChildFragmentManager(), chatTargetListAll, forwardMsgParam != null ? forwardMsgParam : null, msgObject)
                .setShareConfirmListener(new ShareConfirmDialog.ShareConfirmListener() {
                    @Override
                    public void doOk(String remark, MsgObject... msgS) {
                        Bundle result = new Bundle();
                        // The bundle follows the dialog's target choice: the whole selection when
                        // no item was passed, otherwise only that item's user or group id.
                        result.putParcelableArrayList(EXTRA_SELECTED_USER, conversationItem == null ? getSelectedUserList() : getSelectedUserList(conversationItem));
                        result.putStringArrayList(EXTRA_SELECTED_GROUP, conversationItem == null ? getSelectedGroupIdList() : getSelectedGroupIdList(conversationItem));
                        // 备注
                        if (!TextUtils.isEmpty(remark)) {
                            result.putString(EXTRA_SELECTED_MESSAGE, remark);
                        }
                        // In activity mode the result goes back as the activity's RESULT_OK
                        // intent, otherwise through AppFragmentInterfaceManager; either way the
                        // screen then closes via onBackClick.
                        if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                            Intent intent = new Intent();
                            intent.putExtras(result);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            }
                        } else {
                            AppFragmentInterfaceManager.getInstance().setFragmentResult(SelectConversationMainFragment.this, result);
                        }
                        onBackClick();
                    }

                    // Cancelling only closes the dialog; the selection and the screen stay as they
                    // are.
                    @Override
                    public void doCancel() {

                    }
                });
    }

    /**
     * 处理多选或者单选
     */
    @Override
    void handleSelectType() {
        // Visibility of the selected-info views is updated before the adapter is told the new
        // mode, so both reflect the same type.
        handleSelectedViewVisible();
        refreshAdapterSelectType();
    }

    /**
     * Wraps a search hit in a new item already marked selected and adds it under the same checks
     * as addSelect. Chat must be enabled for it, single chats need send permission, and the count
     * must stay within the maximum, else the limit alert is shown. There is no list row to redraw,
     * so only the count and the selected info are refreshed.
     */
    final void listenerSelect(ConversationItem conversationItem) {
        //  添加一条数据
        ConversationItemWithSelected addItem = new ConversationItemWithSelected();
        addItem.setConversationItem(conversationItem);
        addItem.setSelected(true);
        if (!isOpenChatInfo(addItem)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
        } else if (!isSingleChatSendPermission(addItem)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));
        } else {
            // One more item must fit: with a maximum of 9 and 9 already selected, 9 + 1 > 9, so
            // the alert is shown instead.
            if (judgeEnableAddData(1)) {
                if (iSelectConversation != null) {
                    iSelectConversation.addConversationItemWithSelected(addItem);
                    updateSelectedNumber();
                }
            } else {
                alertExcessLimit();
            }
            // The selected info is refreshed even when the limit was hit.
            refreshSelectedInfo();
        }
    }

    @Override
    void onListItemClick(BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter, View view, final int position) {
        // Taps are ignored until both the selection holder and the adapter exist.
        if (this.iSelectConversation != null && this.adapter != null) {
            final ConversationItemWithSelected conversationItemWithSelected = this.adapter.getItem(position);
            if (conversationItemWithSelected != null) {
                // 需要判断聊天功能开启了没，文件助手除外
                if (!ChatInfoUtils.isChatInfoOpen() && !conversationItemWithSelected.getConversationItem().chatTarget.isEteamsFileAssistant()) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
                    return;
                }
                // Tapping a selected row always unselects it without further checks; the group and
                // permission checks apply only when selecting.
                if (!conversationItemWithSelected.isSelected()) {
                    // 此处判断是否开启群聊
                    if (conversationItemWithSelected.getConversationItem().chatTarget.getConversationType() == ConversationType.GROUP) {
                        if (!ChatInfoUtils.isGroupInfoEnable()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("102486", "未开启群聊功能"));
                            return;
                        }
                        // A group needs a fresh group info lookup before it is picked, because an
                        // ended topic group or a muted group must be refused.
                        GroupInfoTask.getInstance()
                                .renderGroupInfo(conversationItemWithSelected.getConversationItem().chatTarget.getGroupId())
                                .compose(RxThreadUtils.singleToMain())
                                .as(autoBindLifecycle())
                                .subscribe(new BaseSingleObservable<GroupInfo>() {
                                    @Override
                                    public void onSuccessful(GroupInfo groupInfo) {
                                        // 判断话题群是否结束
                                        if (groupInfo.isEndTopicStatus()) {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("122445", "该话题群已结束讨论，无法转发"));
                                            return;
                                        }
                                        if (groupInfo.isShowDisableView()) {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("85741", "禁言中"));
                                        } else {
                                            if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType) && isSingleChoiceType()) {
                                                onOnlySelect(conversationItemWithSelected);
                                            } else {
                                                if (isSingleChoiceType()) {
                                                    singleChoiceAndSendMessage(conversationItemWithSelected);
                                                } else {
                                                    addSelect(conversationItemWithSelected, position);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable exception) {
                                        // A failed lookup does not block the pick; the tap goes on
                                        // as if the group were usable.
                                        if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType) && isSingleChoiceType()) {
                                            onOnlySelect(conversationItemWithSelected);
                                            return;
                                        }
                                        if (isSingleChoiceType()) {
                                            singleChoiceAndSendMessage(conversationItemWithSelected);
                                        } else {
                                            addSelect(conversationItemWithSelected, position);
                                        }
                                    }
                                });
                    } else {
                        // Non-group conversations skip the group lookup and go straight to the
                        // dispatch.
                        if ("OPERATE_TYPE_ONLY_SELECT_CONVERSATION".equals(operateType) && isSingleChoiceType()) {
                            onOnlySelect(conversationItemWithSelected);
                            return;
                        }
                        if (isSingleChoiceType()) {
                            singleChoiceAndSendMessage(conversationItemWithSelected);
                        } else {
                            addSelect(conversationItemWithSelected, position);
                        }
                    }
                } else {
                    unSelect(conversationItemWithSelected, position);
                }
            }
        }
    }

    /**
     * Clears the flag on the row's item, drops it from the shared selection, then redraws that row
     * and the count.
     */
    private void unSelect(ConversationItemWithSelected itemWithSelected, int position) {
        itemWithSelected.setSelected(false);
        iSelectConversation.removeConversationItemWithSelected(itemWithSelected);
        updateView(position);
    }

    private void addSelect(ConversationItemWithSelected itemWithSelected, int position) {
        // Same chat-enabled and single-chat permission checks as listenerSelect; a blocked item
        // stays unselected and its row is not redrawn.
        if (!isOpenChatInfo(itemWithSelected)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
        } else if (!isSingleChatSendPermission(itemWithSelected)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));
        } else {
            // The selected flag is set only when the item fits under the maximum. When it does not
            // fit, the row is still redrawn so that it shows as unselected after the alert.
            if (judgeEnableAddData(1)) {
                itemWithSelected.setSelected(true);
                iSelectConversation.addConversationItemWithSelected(itemWithSelected);
            } else {
                alertExcessLimit();
            }
            updateView(position);
        }
    }

    private void updateView(int position) {
        if (adapter != null) {
            // Adapter positions include header rows, so the data position is shifted by the header
            // count: with one header, the item at position 3 is redrawn at adapter position 4.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
        updateSelectedNumber();
    }

    /*  更新已选数量信息  */
    @Override
    void updateSelectedNumber() {
        // Both numbers come from the base class, selected count first and maximum second; with 3
        // of 9 selected the fallback text reads 已选 (3/9). judgeConfirmEnable then makes the
        // confirm state follow the new count.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(),"62208", "已选 (%1$d/%2$d)"), getMainSelectedNumber(), getMainMaxNumber()));
        judgeConfirmEnable();
    }

    @Override
    boolean judgeEnableAddData(int number) {
        // True when adding number more items keeps the total within the maximum: with a maximum of
        // 9 and 7 selected, 2 fits (9 ≤ 9) but 3 does not (10 > 9).
        return getMainSelectedNumber() + number <= getMainMaxNumber();
    }

    /**
     * createType 0 picks users for single chats and 1 picks users for a new group. Chat must be
     * enabled for both, and a group also needs group chat enabled and group creation allowed.
     */
    private void selectUser(int createType) {
        if (!ChatInfoUtils.isChatInfoOpen()) {
            AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
            return;
        }
        if (createType == 1) {
            if (!ChatInfoUtils.isGroupInfoEnable()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102486", "未开启群聊功能"));
                return;
            }
            if (!ChatInfoUtils.isGroupInfoCreate()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("102487", "未开启创建群聊功能"));
                return;
            }
        }
        // The snapshot must be taken before the picker opens, so that addSelectedUser can compare
        // the returned set against what was selected before.
        beforeSelectUserSet = getSelectedUserSet();
        // The inner and external uid lists built for this createType are handed to the picker
        // together with the message, and the picked users come back through onSelectCallback.
        SelectUserHelper.selectUser(msgObject, requireActivity(), 50, 0, getInnerUidList(createType), getExternalUidList(createType), new SelectUserHelper.SelectUserCallback() {
            @Override
            public void onSelectCallback(HashSet<User> users) {
                if (createType == 0) {
                    addSelectedUser(users);
                    // 创建群组
                } else if (createType == 1) {
                    // For a group, matching existing groups are looked up first. With none, a new
                    // group is created from the picked users; with some, the existing-group screen
                    // lets the user create one anyway or pick one of them.
                    OpenIntentUtility.createGroupWithGroupMatch(new ArrayList<>(users), new ICreateGroupWithGroupMatch() {
                        @Override
                        public void onCreateGroup() {
                            createGroupPurely(users);
                        }

                        @Override
                        public void onJumpExistGroup(List<SearchAdvanceResult> commonGroups) {
                            AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(requireActivity(), (ArrayList<SearchAdvanceResult>) commonGroups, new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {
                                @Override
                                public void onCreateGroup() {
                                    createGroupPurely(users);
                                }

                                @Override
                                public void onSelectGroup(ChatTarget chatTarget) {
                                    if (chatTarget != null) {
                                        // A picked existing group is wrapped as an
                                        // already-selected item and goes through the same
                                        // limit-checked add as any other group.
                                        ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(chatTarget.getName(), chatTarget, true);
                                        HashSet<ConversationItemWithSelected> tempSet = new HashSet<>();
                                        tempSet.add(temp);
                                        addSelectedConversationItemWithSelected(tempSet);
                                    }
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    // 纯创建群 （把已选的人创建为群聊）
    private void createGroupPurely(HashSet<User> users) {
        // Creates the group from all picked users. On success the new group is added to the
        // selection like any picked group, and in single-choice mode that add also sends to it; a
        // failed create only shows a toast.
        MessageManager.getInstance().createGroup(users)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseSingleObservable<GroupInfo>() {
                    @Override
                    public void onSuccessful(GroupInfo groupInfo) {
                        addSelectedGroupInfo(Collections.singletonList(groupInfo));
                    }

                    @Override
                    public void onFail(Throwable exception) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("65518", "群组创建失败"));
                    }
                });
    }


    private void addSelectedUser(HashSet<User> users) {
        // A null result changes nothing, not even the snapshot.
        if (users == null) {
            return;
        }
        // 当前已选中的用户集合
        HashSet<User> nowSelectUserSet = new HashSet<>(users);
        // 1、获取当前选中的人 （过滤掉，之前已选的人）
        users.removeAll(beforeSelectUserSet);
        // The picker returns the full selection, so the diff is done in two parts. Here users has
        // had the earlier snapshot removed and holds only new picks: with a snapshot {A, B} and a
        // result {B, C}, only C is looked up and added. nowSelectUserSet keeps the full result for
        // the second part.
        MessageManager.getInstance().getUserInfoByUsers(users)
                // 切换主线程
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        Set<ConversationItemWithSelected> si = new HashSet<>();
                        for (UserInfo userInfo : userInfos) {
                            if (userInfo != null) {
                                ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(userInfo.getName(), ChatTarget.getSingleMsgTarget(userInfo.getCid(), userInfo.getUid()), true);
                                si.add(temp);
                            }
                        }
                        // The whole batch is added when it fits; otherwise only as many items as
                        // still fit are added, and the limit alert is shown.
                        if (judgeEnableAddData(calculateSelectedNumFromSet(si))) {
                            if (iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(si);
                            }
                        } else {
                            Set<ConversationItemWithSelected> subPartSi = subPartConversationItem(si);
                            if (subPartSi != null && !subPartSi.isEmpty() && iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(subPartSi);
                            }
                            alertExcessLimit();
                        }
                        updateSelectedNumber();
                        refreshSelectedInfo();
                        // In single choice, picking users sends right away to everything selected
                        // instead of waiting for confirm.
                        if (isSingleChoiceType()) {
                            batchSendMessage(getChatTargetList(false), getChatTargetList(true));
                        }
                    }
                });
        // 2、需要移除已选集合中当前没有选中的人，从之前已选的人中取差集
        beforeSelectUserSet.removeAll(nowSelectUserSet);

        // Second part: after the current result is removed from the snapshot, it holds the users
        // who were selected before but unchecked in the picker. In the example above that is A,
        // whose item is removed from the selection. The two requests complete independently, so
        // each one refreshes the count on its own.
        MessageManager.getInstance().getUserInfoByUsers(beforeSelectUserSet)
                // 切换主线程
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        Set<ConversationItemWithSelected> si = new HashSet<>();
                        for (UserInfo userInfo : userInfos) {
                            if (userInfo != null) {
                                // Items built for removal carry the selected flag false.
                                ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(userInfo.getName(), ChatTarget.getSingleMsgTarget(userInfo.getCid(), userInfo.getUid()), false);
                                si.add(temp);
                            }
                        }
                        if (iSelectConversation != null) {
                            iSelectConversation.removeConversationItemWithSelectedSet(si);
                        }
                        updateSelectedNumber();
                        refreshSelectedInfo();
                    }
                });
    }

    /**
     * Each non-null group becomes a selected group target named by its group name, then goes
     * through the shared limit-checked add.
     */
    private void addSelectedGroupInfo(List<GroupInfo> groupInfos) {
        if (groupInfos == null) {
            return;
        }
        Set<ConversationItemWithSelected> si = new HashSet<>();
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo != null) {
                ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(groupInfo.groupName, ChatTarget.getGroupMsgTarget(groupInfo.groupId), true);
                si.add(temp);
            }
        }
        addSelectedConversationItemWithSelected(si);
    }

    private void addSelectedConversationItemWithSelected(Set<ConversationItemWithSelected> sis) {
        // Adds the whole set when it fits, or else the part that still fits under the maximum plus
        // an alert. It then refreshes the count and the info, and in single-choice mode sends to
        // every selected target at once. Used for newly created groups and for matched existing
        // groups.
        if (judgeEnableAddData(calculateSelectedNumFromSet(sis))) {
            if (iSelectConversation != null) {
                iSelectConversation.addConversationItemWithSelectedSet(sis);
            }
        } else {
            Set<ConversationItemWithSelected> subPartSi = subPartConversationItem(sis);
            if (subPartSi != null && !subPartSi.isEmpty() && iSelectConversation != null) {
                iSelectConversation.addConversationItemWithSelectedSet(subPartSi);
            }
            alertExcessLimit();
        }
        updateSelectedNumber();
        refreshSelectedInfo();
        if (isSingleChoiceType()) {
            batchSendMessage(getChatTargetList(false), getChatTargetList(true));
        }
    }

    // ---------------------JSAPI 逻辑-----------------------------------------------

    private void addDefaultDataFromJSAPI() {
        // Users and groups are requested separately, so they may be added in either order; each
        // add checks the limit against whatever is selected by then.
        addDefaultUserFromJSAPI();
        addDefaultGroupFromJSAPI();
    }

    // JSAPI  单聊逻辑
    private void addDefaultUserFromJSAPI() {
        // Inner and external users are merged into one set, so a user given in both lists is
        // requested once; when no users are given, nothing is requested.
        HashSet<User> users = new HashSet<>();
        if (userInnerList != null) {
            users.addAll(userInnerList);
        }
        if (userExternalList != null) {
            users.addAll(userExternalList);
        }
        if (users.isEmpty()) {
            return;
        }
        MessageManager.getInstance().getUserInfoByUsers(users)
                // 切换主线程
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        Set<ConversationItemWithSelected> si = new HashSet<>();
                        for (UserInfo userInfo : userInfos) {
                            if (userInfo != null) {
                                ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(userInfo.getName(), ChatTarget.getSingleMsgTarget(userInfo.getCid(), userInfo.getUid()), true);
                                si.add(temp);
                            }
                        }
                        // Same add-or-trim as the other paths, but presets never trigger a send;
                        // they only preselect.
                        if (judgeEnableAddData(calculateSelectedNumFromSet(si))) {
                            if (iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(si);
                            }
                        } else {
                            Set<ConversationItemWithSelected> subPartSi = subPartConversationItem(si);
                            if (subPartSi != null && !subPartSi.isEmpty() && iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(subPartSi);
                            }
                            alertExcessLimit();
                        }
                        updateSelectedNumber();
                        refreshSelectedInfo();
                    }
                });
    }

    // 群聊逻辑
    private void addDefaultGroupFromJSAPI() {
        // With no preset group ids there is nothing to load.
        if (groupIdList == null || groupIdList.isEmpty()) {
            return;
        }
        List<Long> groupIds = new ArrayList<>();
        for (String id : groupIdList) {
            // Only digit-only ids are parsed, and any id that still fails to parse, such as a
            // value too large for a long, is silently skipped.
            if (TextUtils.isDigitsOnly(id)) {
                try {
                    groupIds.add(Long.parseLong(id));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // Group info is loaded straight from WeaverIMClient for the parsed ids, and each group is
        // wrapped the same way as a newly created one.
        WeaverIMClient.getInstance().getGroupInfo(groupIds)
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<GroupInfo>>() {
                    @Override
                    public void accept(List<GroupInfo> groupInfos) throws Exception {
                        Set<ConversationItemWithSelected> si = new HashSet<>();
                        for (GroupInfo groupInfo : groupInfos) {
                            if (groupInfo != null) {
                                ConversationItemWithSelected temp = MessageManager.getInstance().wrapperConversationItemWithSelected(groupInfo.groupName, ChatTarget.getGroupMsgTarget(groupInfo.groupId), true);
                                si.add(temp);
                            }
                        }
                        // As with preset users, groups over the limit are trimmed and alerted, but
                        // never sent to.
                        if (judgeEnableAddData(calculateSelectedNumFromSet(si))) {
                            if (iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(si);
                            }
                        } else {
                            Set<ConversationItemWithSelected> subPartSi = subPartConversationItem(si);
                            if (subPartSi != null && !subPartSi.isEmpty() && iSelectConversation != null) {
                                iSelectConversation.addConversationItemWithSelectedSet(subPartSi);
                            }
                            alertExcessLimit();
                        }
                        updateSelectedNumber();
                        refreshSelectedInfo();
                    }
                });
    }

    /**
     * 剩余可选数量不大于 0 时返回 null
     */
    public HashSet<ConversationItemWithSelected> subPartConversationItem(Set<ConversationItemWithSelected> userSet) {
        // Returns the part of the set that still fits: canAdd is the maximum minus the current
        // count, so with a maximum of 9 and 7 selected, a set of 5 yields 2 items. Which items are
        // kept follows the set's iteration order, since a HashSet keeps no insertion order. A null
        // set or no room left gives null, which every caller checks before adding.
        if (userSet != null) {
            int canAdd = getMainMaxNumber() - getMainSelectedNumber();
            if (canAdd > 0) {
                List<ConversationItemWithSelected> list = new ArrayList<>(userSet);
                if (list.size() <= canAdd) {
                    return new HashSet<>(list);
                } else {
                    // 先到先得，只取前 canAdd 个
                    return new HashSet<>(list.subList(0, canAdd));
                }
            }
        }
        return null;
    }

}
