/*
 * Shows the user's groups in a paged list and sends the chosen ones as group-share messages to the
 * chat target passed in the arguments. In single-choice mode, picking a group goes straight to the
 * share confirmation dialog. In multiple-choice mode, picks are tracked in changedSet up to a cap
 * of 50 and sent from the bottom bar's confirm button. Group shareability is checked before a pick
 * is accepted, whether the pick comes from a list tap, the search screen or a newly created group.
 * After confirmation, messages go out one at a time through sendMessage and dispacthSendMessage,
 * which advance by index until the last one closes the screen.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;

public class TopicShareGroupSelectFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, ShareSelectedFragment.SelectTopicGroupListener {

    private ImageView iv_topic_add;
    private EditText etSearchContent;
    private LinearLayout llRootSelectedAndConfirm;
    private TextView tvSelectedBottom;
    /**
     * Argument key under which the destination ChatTarget is read in onViewCreated; it is public,
     * static and not final.
     */
    public static String toChattarget = "to_chattarget";
    private RecyclerView rvList;
    /**
     * Built by initAdapter as a SelectConversationAdapter over displayList; its load-more callback
     * drives paging through loadMore.
     */
    protected BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter;
    /**
     * Backing list for the adapter; loaded pages are appended to it, and listenerSelect may insert
     * a picked group at index 0.
     */
    protected List<ConversationItemWithSelected> displayList = new ArrayList<>();
    /**
     * Becomes true after the first page arrives, so the selection flags are cleared only for that
     * first page and not for later ones.
     */
    private boolean isSetInitState;
    /**
     * Set when a page returns fewer than 20 items; loadMore does nothing once it is true.
     */
    private boolean isLastPage;

    private String selectType = "SELECT_TYPE_SINGLE_CHOICE"; // 多选MULTIPLE_CHOICE 还是单选SELECT_TYPE_SINGLE_CHOICE
    /**
     * Items picked in multiple-choice mode; the selected counter counts only entries whose
     * selected flag is still true, so clearing flags lowers the count without removing entries.
     */
    private Set<ConversationItemWithSelected> changedSet = new HashSet<>();
    /**
     * Destination of every message sent from this screen; read from the arguments and used by both
     * the confirm dialog and sendMessage.
     */
    private ChatTarget chatTarget;

    /**
     * Factory that attaches the arguments; onViewCreated reads the ChatTarget under toChattarget
     * from them, so callers must supply that key.
     */
    public static TopicShareGroupSelectFragment newInstance(Bundle arguments) {
        TopicShareGroupSelectFragment orderFragment = new TopicShareGroupSelectFragment();
        orderFragment.setArguments(arguments);
        return orderFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with arguments
        // such as those set in newInstance.
        Bundle arguments = getArguments();
        chatTarget = arguments.getParcelable(toChattarget);
        // initView must run before renderListView because it looks up rvList, and renderListView
        // must run before initData because loadMore notifies the adapter.
        initTopBar();
        initView(view);
        renderListView();
        initData();
    }

    /**
     * Sets the title and a right-hand text button that toggles between single and multiple choice;
     * the button shows the mode it will switch to, not the current one.
     */
    private void initTopBar() {
        this.getTopBar().setTitle(LanguageUtil.getTextFromId("57048", "我的群组"));
        String name = LanguageUtil.getTextFromId("71366", "单选");
        // In the default single-choice mode this picks the multiple-choice label, so the button
        // offers the other mode.
        if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
            name = LanguageUtil.getTextFromId("56608", "多选");
        } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
            name = LanguageUtil.getTextFromId("71366", "单选");
        }
        this.getTopBar().setRightText1(name);
        // A tap on the right text flips selectType and relabels the button; the back type leaves
        // the screen.
        this.getTopBar().setToolBarClickListener((view, type) -> {
            if (type == TopBar.Type.RIGHT_TEXT_1) {
                if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
                    selectType = "SELECT_TYPE_MULTIPLE_CHOICE";
                    getTopBar().setRightText1(LanguageUtil.getTextFromId("71366", "单选"));
                } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
                    selectType = "SELECT_TYPE_SINGLE_CHOICE";
                    getTopBar().setRightText1(LanguageUtil.getTextFromId("56608", "多选"));
                }
                // Switching modes only changes bottom-bar visibility and the adapter's display
                // mode; existing selection flags and changedSet stay as they are.
                refreshSelectedViewVisible();
            } else if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            }
        });
    }

    /**
     * Applies the current selectType to the UI: first the bottom bar, then the adapter rows.
     */
    private void refreshSelectedViewVisible() {
        handleSelectedViewVisible();
        refreshAdapterSelectType();
    }

    /**
     * Pushes the mode to the adapter and redraws every row, since each row's selection control
     * depends on it.
     */
    protected void refreshAdapterSelectType() {
        if (adapter instanceof SelectConversationAdapter) {
            ((SelectConversationAdapter) adapter).setSelectType(selectType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The bottom bar holding the counter and the cancel and confirm buttons is shown only in
     * multiple-choice mode.
     */
    protected void handleSelectedViewVisible() {
        if (isSingleChoiceType()) {
            llRootSelectedAndConfirm.setVisibility(View.GONE);
        } else if (isMultipleChoiceType()) {
            llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up a vertical list with a divider inset 55dp on the left, then attaches the adapter
     * with this fragment as the child-click listener.
     */
    private void renderListView() {
        rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
            .color(ContextCompat.getColor(requireActivity(), R.color.divider_EBEBEB))
            .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
            .margin(Utils.dip2px(requireActivity(), 55.0F), 0)
            .offset(false)
            .hideFirstDivider(false)
            .build());
        // The adapter wraps displayList itself, so later changes to that list only appear after a
        // notify call.
        adapter = initAdapter();
        adapter.setOnItemChildClickListener(this);
        rvList.setAdapter(adapter);
    }

    /**
     * Creates the adapter over displayList and routes its load-more request to loadMore, which
     * fetches the page after the last shown group.
     */
    private BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        return new SelectConversationAdapter(displayList, new SelectConversationAdapter.SelectConversationAdapterListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initView(View view) {
        rvList = view.findViewById(R.id.rv_list);
        iv_topic_add = view.findViewById(R.id.iv_topic_add);
        // The add-group icon is tinted with the theme's primary color and shown only when all
        // three chat-info checks pass.
        iv_topic_add.setColorFilter(themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
        if (ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && ChatInfoUtils.isGroupInfoCreate()) {
            iv_topic_add.setVisibility(View.VISIBLE);
        } else {
            iv_topic_add.setVisibility(View.GONE);
        }
        llRootSelectedAndConfirm = view.findViewById(R.id.ll_root_selected_and_confirm);
        tvSelectedBottom = view.findViewById(R.id.tv_selected_bottom);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm_2);
        etSearchContent = view.findViewById(R.id.condition_text);
        etSearchContent.setHint(LanguageUtil.getTextFromId(requireActivity(), "52352", "搜索"));
        // The search field is not focusable, so a tap opens the search screen bound below instead
        // of starting text entry.
        etSearchContent.setFocusable(false);
        // The counter starts at 0 out of 50, matching the cap in getExistGroupMaxNumber.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), 0, 50));
        cancel.setText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"));
        confirm.setText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"));
        tvSelectedBottom.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
        confirm.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
        handleSelectedViewVisible();
        RxBindingUtils.setViewClicks(iv_topic_add, o -> {
            createNewGroupShare();
        });

        RxBindingUtils.setViewClicks(cancel, o -> {
            onBackClick();
        });

        RxBindingUtils.setViewClicks(confirm, o -> {
            // The first list is built without the private-chat cid filter and the second with it;
            // both come from the selected items in displayList.
            batchSendMessage(getNeedObjectList(false), getNeedObjectList(true));
        });
        // Opens the selected-items view with this fragment as its listener, which reads
        // getSelectedItems and calls back into removeConversationItemWithSelectedSet.
        RxBindingUtils.setViewClicks(tvSelectedBottom, o -> {
            AppLandModeManager.getInstance().startTopicSelectedView(getActivity(), this);
        });

        // A group picked on the search screen is looked up by group id before it is accepted; the
        // result is delivered on the main thread and tied to this fragment's lifecycle.
        RxBindingUtils.setViewClicks(etSearchContent, o -> {
            AppLandModeManager.getInstance().startSearchGroupAdvanceFragment(requireActivity(), true, chatinfo -> {
                WeaverIMClient.getInstance().getGroupInfo(chatinfo.chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                    @Override
                    public void onSuccessful(GroupInfo groupInfo) {
                        // Groups that are department-wide or company-wide, that have groupShare
                        // off, or whose type is 1 are refused with a toast and not selected.
                        if (groupInfo.isDepteGroup() || groupInfo.isAllGroup() || !groupInfo.groupShare  || groupInfo.type == 1) {
                            //部门群、全员群及不允许分享的群不可分享
                            AppToast.toastShort(LanguageUtil.getTextFromId("123847", "此群不可分享"));
                            return;
                        }
                        // Single choice wraps the chat info and shares it at once; multiple choice
                        // adds it to the picks through listenerSelect.
                        if (isSingleChoiceType()) {
                            singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(chatinfo));
                        } else {
                            listenerSelect(chatinfo);
                        }
                    }

                    // When the lookup fails, the shareability check is skipped and the pick goes
                    // ahead in the same way as on success.
                    @Override
                    public void onFail(Throwable e) {
                        if (isSingleChoiceType()) {
                            singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(chatinfo));
                        } else {
                            listenerSelect(chatinfo);
                        }
                    }
                });
            });
        });
    }

    /**
     * Lets the user pick members, creates a group from them, and then treats the new group as a
     * pick once its group info has been checked.
     */
    private void createNewGroupShare() {
        SelectUserHelper.selectUser(mActivity, new SelectUserHelper.SelectUserCallback() {
            @Override
            public void onSelectCallback(HashSet<User> userSet) {
                // The callback returns the new group's id as text in param1, its title in param2,
                // and an int in param3 that goes into the group target.
                OpenIntentUtility.createGroup(userSet, mActivity, false, new CommonCallBack() {
                    @Override
                    public void onCallBack(String param1, String param2, int param3) {
                        ConversationItem chatinfo = new ConversationItem();
                        // NumberUtils.toLong yields 0 when param1 is not a valid number, so a bad
                        // id becomes a target with group id 0.
                        chatinfo.chatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(param1), param3);
                        chatinfo.title = param2;
                        // The group info is fetched through GroupInfoTask here, whereas the other
                        // pick paths use WeaverIMClient.getGroupInfo.
                        GroupInfoTask.getInstance().renderGroupInfo(NumberUtils.toLong(param1)).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                            @Override
                            public void onSuccessful(GroupInfo groupInfo) {
                                if (groupInfo.isDepteGroup() || groupInfo.isAllGroup() || !groupInfo.groupShare || groupInfo.type == 1) {
                                    //部门群、全员群及不允许分享的群不可分享
                                    AppToast.toastShort(LanguageUtil.getTextFromId("123847", "此群不可分享"));
                                    return;
                                }
                                // The new group is not in displayList, so single choice builds a
                                // fresh selected wrapper for it instead of reusing a row.
                                if (isSingleChoiceType()) {
                                    ConversationItemWithSelected itemWithSelected = new ConversationItemWithSelected();
                                    itemWithSelected.setSelected(true);
                                    itemWithSelected.setConversationItem(chatinfo);
                                    singleChoiceAndSendMessage(itemWithSelected);
                                } else {
                                    listenerSelect(chatinfo);
                                }
                            }

                            // On failure the new group is still shared or picked, without the
                            // shareability check.
                            @Override
                            public void onFail(Throwable throwable) {
                                if (isSingleChoiceType()) {
                                    ConversationItemWithSelected itemWithSelected = new ConversationItemWithSelected();
                                    itemWithSelected.setSelected(true);
                                    itemWithSelected.setConversationItem(chatinfo);
                                    singleChoiceAndSendMessage(itemWithSelected);
                                } else {
                                    listenerSelect(chatinfo);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds one group-share message for each selected item in displayList that has a chat target.
     * With isConfirm true, private and secret private targets are kept only when their cid is
     * non-empty and is neither the text null nor 0. Other conversation types are always kept. With
     * isConfirm false, no cid filter is applied.
     */
    protected ArrayList<MsgObject> getNeedObjectList(boolean isConfirm) {
        ArrayList<MsgObject> objectList = new ArrayList<>();

        for (ConversationItemWithSelected item : displayList) {
            if (item == null || !item.isSelected()) {
                continue;
            }
            ConversationItem info = item.getConversationItem();

            if (info == null || info.chatTarget == null) {
                continue;
            }
            ChatTarget target = info.chatTarget;
            // Fills an empty target name with the conversation title before the share object is
            // built; this changes the target in place.
            if (TextUtils.isEmpty(target.getName())) {
                target.setName(info.title);
            }
            MsgObject object = MsgObject.getNewGroupShareObject(info);
            String cid = target.getCid();

            // Example: a selected private chat with cid "0" is included when isConfirm is false
            // but dropped when it is true, while a group target is included in both cases.
            if (!isConfirm || (target.getConversationType() != ConversationType.PRIVATE && target.getConversationType() != ConversationType.SECRET_PRIVATE)) {
                objectList.add(object);
            } else if (!StringUtil.isEmpty(cid) && !"null".equals(cid) && !"0".equals(cid)) {
                objectList.add(object);
            }
        }
        return objectList;
    }


    /**
     * Adds a group picked outside the list in multiple-choice mode. A new selected wrapper goes
     * into changedSet, and it is inserted at the top of displayList only if no shown row has the
     * same group id. Past the 50 cap, only the limit toast is shown, but the list and counter are
     * still refreshed.
     */
    final void listenerSelect(ConversationItem data) {
        ConversationItemWithSelected temp = new ConversationItemWithSelected();
        temp.setConversationItem(data);
        temp.setSelected(true);
        // Example: with 49 picks the check is 49 + 1 <= 50 and passes; with 50 picks it is 51 <=
        // 50 and fails.
        if (judgeEnableAddData(1)) {
            changedSet.add(temp);
            boolean exist = false;
            // Rows are matched by group id only; the first match ends the scan.
            for (ConversationItemWithSelected item : displayList) {
                if (item == null || item.getConversationItem().chatTarget.getGroupId() != data.chatTarget.getGroupId()) {
                    //不是同一个群
                    continue;
                }
                exist = true;
                break;
            }
            // When the group is already shown, the new wrapper sits only in changedSet;
            // syncTempAddData then flags any displayed row that equals it.
            if (!exist) {
                displayList.add(0, temp);
            }
        } else {
            alertExcessLimit();
        }

        // The flags are synced before the redraw so that the adapter and the counter reflect the
        // new pick.
        syncTempAddData();
        adapter.notifyDataSetChanged();
        updateSelectedNumber();
        // Hides the keyboard half a second later, after control comes back from the search screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(etSearchContent);
            }
        }, 500);
    }

    /**
     * Copies the changedSet entries that are still selected, then sets the selected flag on every
     * displayList row that equals one of them. Matching uses equals and not identity, so it relies
     * on how ConversationItemWithSelected defines equality.
     */
    private void syncTempAddData() {
        Set<ConversationItemWithSelected> tempSet = new HashSet<>();
        for (ConversationItemWithSelected temp : changedSet) {
            if (temp == null || !temp.isSelected()) {
                //没有选中的　跳过
                continue;
            }
            tempSet.add(temp);
        }

        // Flags are only ever set here, never cleared, so rows that are already selected stay
        // selected.
        for (ConversationItemWithSelected item : displayList) {
            for (ConversationItemWithSelected temp : tempSet) {
                if (item == null || !item.equals(temp)) {
                    continue;
                }
                item.setSelected(true);
            }
        }
    }

    /**
     * Resets the list and the picks, then requests the first page; displayList being empty makes
     * loadMore start from cursor 0.
     */
    private void initData() {
        displayList.clear();
        changedSet.clear();
        loadMore();
    }

    /**
     * Tapping an unselected row checks that its group can be shared before sharing it (single
     * choice) or adding it (multiple choice). Tapping a selected row deselects it, drops it from
     * changedSet and redraws that row. Taps are ignored when the adapter is missing or the
     * position has no item.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter == null) {
            return;
        }

        ConversationItemWithSelected data = this.adapter.getItem(position);
        if (data == null) {
            return;
        }
        // The lookup is asynchronous, so the row is only flagged after the reply; a failed lookup
        // proceeds as if the group were shareable.
        if (!data.isSelected()) {
            //更新adapter  添加到选中列表中
            WeaverIMClient.getInstance().getGroupInfo(data.getConversationItem().chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                @Override
                public void onSuccessful(GroupInfo groupInfo) {
                    if (groupInfo.isDepteGroup() || groupInfo.isAllGroup() || !groupInfo.groupShare || groupInfo.type == 1) {
                        //部门群、全员群及不允许分享的群不可分享
                        AppToast.toastShort(LanguageUtil.getTextFromId("123847", "此群不可分享"));
                        return;
                    }
                    if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(data);
                    } else {
                        addSelect(data, position);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(data);
                    } else {
                        addSelect(data, position);
                    }
                }
            });
        } else {
            //更新adapter  从选中列表中移除
            data.setSelected(false);
            // The row object itself is removed from changedSet; it is the same instance that
            // addSelect put there.
            changedSet.remove(data);
            updateView(position);
        }
    }

    /**
     * Sends one group-share for a single pick, but only when chat info is open or the destination
     * is the helper target; otherwise it shows a toast that chat is not enabled. A pick without a
     * conversation item or chat target is ignored.
     */
    protected void singleChoiceAndSendMessage(ConversationItemWithSelected itemWithSelected) {
        if (ChatInfoUtils.isChatInfoOpen() || chatTarget.isEteamsHelper()) {
            if (itemWithSelected == null) {
                return;
            }
            if (itemWithSelected.getConversationItem() == null || itemWithSelected.getConversationItem().chatTarget == null) {
                return;
            }
            ArrayList<MsgObject> objectList = new ArrayList<>();
            objectList.add(MsgObject.getNewGroupShareObject(itemWithSelected.getConversationItem()));
            // The same one-element list serves as both arguments, since only a single item is
            // shared.
            batchSendMessage(objectList, objectList);
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
        }
    }


    /**
     * Opens the share confirmation dialog for the given messages, with an empty or null first list
     * as a no-op. On OK it checks the network, then asks for extra confirmation when the
     * destination group is anonymous, and finally sends. On cancel in single-choice mode it clears
     * the selection.
     */
    protected void batchSendMessage(ArrayList<MsgObject> objectList, ArrayList<MsgObject> topicObjectList) {
        // Both emptiness checks guard the same list; the second argument is not read in this
        // method.
        if (objectList == null || objectList.isEmpty() || CommonUtils.isEmpty(objectList)) {
            return;
        }
        MsgObject[] msgObjects = new MsgObject[objectList.size()];
        for (int i = 0; i < objectList.size(); i++) {
            msgObjects[i] = objectList.get(i);
        }
        // The dialog gets a plain array copied from the list, and it hands the objects back to
        // doOk.
        ShareConfirmDialog shareConfirmDialog = ShareConfirmDialog.show(getChildFragmentManager(), chatTarget, msgObjects);
        shareConfirmDialog.setTopicShare(true);
        shareConfirmDialog.setShareConfirmListener(new ShareConfirmDialog.ShareConfirmListener() {
            @Override
            public void doOk(String input, MsgObject... objects) {
                // With no network, the default failure toast is shown and any pending progress
                // dialog is dismissed before returning, so nothing is sent.
                if (!NetworkUtils.isConnected(mContext)) {
                    // 未连接到网络
                    AppToast.toastShort(getDefaultErrorMsg());
                    dismissDelayProgressDialog();
                    return;
                }
                //群匿名下分享提示
                if (chatTarget.getConversationType() == ConversationType.GROUP && WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId())) {
                    // In an anonymous group, sending goes ahead only after the user agrees in the
                    // dialog; the null second listener means declining does nothing.
                    DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                            LanguageUtil.getTextFromId("126407", "匿名状态下分享群聊会以真实姓名发送，确定继续分享？"),
                            new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog bottomCenterSheetDialog) {
                            // Posts a RefreshAnonymous event before sending, so that subscribers
                            // can update the anonymous state.
                            EventBus.getDefault().post(new RefreshAnonymous());
                            continusSendMethod(input, objects);
                        }
                    }, null);
                } else {
                    //其他情况
                    continusSendMethod(input, objects);
                }

            }

            // In multiple-choice mode, cancelling keeps the picks so that the user can change them
            // and confirm again.
            @Override
            public void doCancel() {
                if (isSingleChoiceType()) {
                    clearSelectedSet();
                }
            }
        });
    }

    /**
     * Adds the text typed in the dialog as a final text message and then starts the send chain at
     * index 0. For example, two shares plus the input hi give an array of three, with the text at
     * index 2.
     */
    private void continusSendMethod(String input, MsgObject... objects) {
        MsgObject[] newObjects = objects;
        // Empty input leaves the original array unchanged, with no text message added.
        if (!TextUtils.isEmpty(input)) {
            newObjects = new MsgObject[objects.length + 1];
            System.arraycopy(objects, 0, newObjects, 0, objects.length);
            newObjects[newObjects.length - 1] = MsgObject.getTextObject(input);
        }
        // sendMessage reads msgObjects[index] without a bounds check, so an empty array or a null
        // target is never passed on.
        if (newObjects.length > 0 && chatTarget != null) {
            sendMessage(chatTarget, newObjects, 0);
        }
    }


    /**
     * Clears every row's selected flag and rewrites the counter; changedSet keeps its entries, but
     * only still-selected entries are counted.
     */
    public void clearSelectedSet() {
        refreshSelectedInfo();
        // Example: after clearing, entries that are the same objects as the list rows are no
        // longer selected, so the label shows 0 out of 50.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), getChangeSelectedNumber(), getExistGroupMaxNumber()));

    }

    protected String getDefaultSuccessMsg() {
        return LanguageUtil.getTextFromId("92274", "分享成功");
    }

    protected String getDefaultErrorMsg() {
        return LanguageUtil.getTextFromId("92354", "分享失败");
    }

    /**
     * Returns false only for a private or secret private chat whose cached user detail exists and
     * denies send permission; a missing item, target or cache entry counts as allowed.
     */
    protected boolean isSingleChatSendPermission(ConversationItemWithSelected itemWithSelected) {
        if (itemWithSelected == null) {
            return true;
        }
        if (itemWithSelected.getConversationItem() == null || itemWithSelected.getConversationItem().chatTarget == null) {
            return true;
        }
        ChatTarget target = itemWithSelected.getConversationItem().chatTarget;
        // Only the one-to-one conversation types are checked against the user cache, looked up by
        // the target's cid and uid.
        if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
            //单聊的时候判断权限
            UserInfo userInfo = AppCache.getCachedUserDetail(target.getCid(), target.getUid());
            if (userInfo != null) {
                return userInfo.hasSendPermission();
            }
        }
        return true;
    }

    /**
     * Mode checks compare selectType with its two literal values; any other value makes both
     * checks false.
     */
    protected boolean isSingleChoiceType() {
        return "SELECT_TYPE_SINGLE_CHOICE".equals(selectType);
    }

    protected boolean isMultipleChoiceType() {
        return "SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType);
    }

    /**
     * Clears the selected flag on every row in displayList; unlike refreshSelectedList, it does
     * not skip null rows.
     */
    protected void resetDisplayListSelected() {
        for (ConversationItemWithSelected itemWithSelected : displayList) {
            itemWithSelected.setSelected(false);
        }
    }

    /**
     * Clears all row flags and redraws the whole list.
     */
    private void refreshSelectedList() {

        resetDisplayListSelected();
        for (ConversationItemWithSelected item : displayList) {
            if (item == null) continue;
            item.setSelected(false);

        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Entry point used on first load and by clearSelectedSet to drop visible selections.
     */
    protected void refreshSelectedInfo() {
        refreshSelectedList();
    }


    /**
     * Requests the next page of shareable groups, using the last shown group id as the cursor.
     * Results are appended on the main thread, and a page of fewer than 20 marks the end. The
     * first page to arrive also clears any selection flags it came with.
     */
    private void loadMore() {
        if (isLastPage) {
            return;
        }

        // Cursor 0 asks for the first page; it is used when the list is empty or the last row has
        // no target.
        long current = 0L;

        // Example: if the last shown row is group 812, the next request passes 812 so that the
        // manager can continue after it.
        if (!displayList.isEmpty()) {
            ConversationItemWithSelected last = displayList.get(displayList.size() - 1);

            try {
                if (last.getConversationItem() != null && last.getConversationItem().chatTarget != null) {
                    current = last.getConversationItem().chatTarget.getGroupId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result leaves the list and paging state unchanged, and no error handler is
        // attached to this subscription.
        MessageManager.getInstance().getGroupInfoWithSelectedListForTopicShareView(current).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new Consumer<List<ConversationItemWithSelected>>() {
            @Override
            public void accept(List<ConversationItemWithSelected> infoWithSelectedList) {
                if (infoWithSelectedList != null) {
                    // Exactly 20 items leaves paging open, so one more request is made, which may
                    // come back empty and then close it.
                    isLastPage = infoWithSelectedList.size() < 20;
                    displayList.addAll(infoWithSelectedList);
                    adapter.notifyDataSetChanged();
                    // The first page's flags are cleared so that the screen opens with nothing
                    // selected, whatever the manager set.
                    if (!isSetInitState) {
                        refreshSelectedInfo();
                        isSetInitState = true;
                    }
                }
            }
        });
    }

    /**
     * Flags the tapped row and records it in changedSet when under the cap, otherwise shows the
     * limit toast; either way the row and counter are redrawn.
     */
    private void addSelect(ConversationItemWithSelected data, int position) {
        if (judgeEnableAddData(1)) {
            data.setSelected(true);
            changedSet.add(data);
        } else {
            alertExcessLimit();
        }
        // Redrawing also runs on rejection, so the row keeps showing as unselected.
        updateView(position);
    }

    /**
     * Redraws one row and refreshes the counter text.
     */
    private void updateView(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        updateSelectedNumber();
    }

    /**
     * True when adding addCount more picks stays within the cap; only still-selected changedSet
     * entries count.
     */
    private boolean judgeEnableAddData(int addCount) {
        return getChangeSelectedNumber() + addCount <= getExistGroupMaxNumber();
    }

    /**
     * Cap on picks in multiple-choice mode; it is used by the limit check and every counter label.
     */
    protected int getExistGroupMaxNumber() {
        return 50;
    }

    /**
     * The toast text gives 50 as a literal and does not read getExistGroupMaxNumber.
     */
    protected void alertExcessLimit() {
        AppToast.toastShort(LanguageUtil.getTextFromId("65341", "最多选择50条会话"));
    }

    /**
     * Rewrites the counter as the selected count out of the cap, for example 3 out of 50.
     */
    private void updateSelectedNumber() {
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), getChangeSelectedNumber(), getExistGroupMaxNumber()));
    }

    /**
     * Counts changedSet entries whose flag is still set, so entries deselected elsewhere but not
     * removed are not counted.
     */
    private int getChangeSelectedNumber() {
        int count = 0;
        for (ConversationItemWithSelected temp : changedSet) {
            if (temp == null || !temp.isSelected()) {
                //没有选中的　跳过
                continue;
            }
            count++;
        }
        return count;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }




    /**
     * After a successful send, links the sent message id to the shared group through
     * WeaverIMClient, only for messages of type 2100 with share type 2. A failed link shows the
     * error code and message as a toast, and exceptions are caught so that the send chain goes on.
     */
    private void relTopicShareMsgToGroupId(ChatTarget target, MsgObject msgObject, UIMessage message) {
        try {
            if (msgObject.getMsgType() == 2100 && msgObject.getShare_type() == 2) {
                MsgRelGroupIdParam param = MsgRelGroupIdParam.buildMsgRelGroupId(target, msgObject, message.id);
                WeaverIMClient.getInstance().setMsgRelGroupId(param, new Callback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        AppToast.toastShort(errorMsg.getErrorCode() + ":" + errorMsg.getErrorMsg());
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one message, then either moves to the next index or finishes. After the last message
     * it dismisses the progress dialog and leaves the screen on every outcome, but shows the
     * success toast only when that last send succeeded. A failure in the middle does not stop the
     * later messages.
     */
    private void dispacthSendMessage(ChatTarget target, MsgObject msgObject, MsgObject[] objects, int index) {
        WeaverIMClient.getInstance().sendMessage(target, msgObject, new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                // Example: with three objects, index 2 gives 2 + 1 >= 3, so this is the last
                // message and the chain ends here.
                if ((index + 1) >= objects.length) {
                    dismissDelayProgressDialog();
                    onBackClick();
                } else {
                    sendMessage(target, objects, index + 1);
                }
            }

            @Override
            public void onMessageAction(UIMessage message) {
                // Other statuses do nothing here; the chain only moves on a success or failure
                // status.
                if (message.status.isSuccess()) {
                    relTopicShareMsgToGroupId(target, msgObject, message);
                    try {
                        WeaverIM.broadcastMessageSend(mContext, target, message);
                        // The message is broadcast before deciding whether to continue; if the
                        // broadcast throws, the catch swallows it and the chain stops without
                        // closing the progress dialog.
                        if ((index + 1) >= objects.length) {
                            dismissDelayProgressDialog();
                            AppToast.toastShort(getDefaultSuccessMsg());
                            onBackClick();
                        } else {
                            sendMessage(target, objects, index + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.status.isFailed()) {
                    // A failed message does not stop the chain; the rest are still sent.
                    if ((index + 1) >= objects.length) {
                        dismissDelayProgressDialog();
                        onBackClick();
                    } else {
                        sendMessage(target, objects, index + 1);
                    }

                }
            }
        });
    }

    /**
     * Sends msgObjects[index] to the target, as the start or next step of the recursive chain that
     * dispacthSendMessage continues. The progress dialog is shown only at index 0, so it appears
     * once per batch. Callers must pass a non-empty array and an index within range.
     */
    protected void sendMessage(ChatTarget target, MsgObject[] msgObjects, int index) {
        // Only the first call in a chain opens the dialog; later indices reuse it until the last
        // step dismisses it.
        if (index == 0) {

            showDelayProgressDialog();
        }
        MsgObject msgObject = msgObjects[index];
        // Messages of type 1001 are sent as they are; any other type is treated as a group share
        // that needs a group token first.
        if (msgObject.getMsgType() == 1001) {
            //文本
            dispacthSendMessage(target, msgObject, msgObjects, index);
        } else {
            // The token is requested for the group id parsed from the share's group id field; an
            // unparsable value becomes 0 through NumberUtils.
            WeaverIMClient.getInstance().getGroupToken(1, NumberUtils.toLong(msgObject.getShare_gid()), new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    msgObject.setToken(token);
                    dispacthSendMessage(target, msgObject, msgObjects, index);

                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // If the token cannot be fetched, this share is skipped and the chain goes on,
                    // or it ends when this was the last message.
                    try {
                        if ((index + 1) >= msgObjects.length) {
                            dismissDelayProgressDialog();
                            onBackClick();
                        } else {
                            sendMessage(target, msgObjects, index + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Returns, in list order, the displayList rows whose flag is set; entries held only in
     * changedSet are not included.
     */
    @Override
    public List<ConversationItemWithSelected> getSelectedItems() {
        List<ConversationItemWithSelected> result = new ArrayList<>();
        for (ConversationItemWithSelected item : displayList) {
            if (item == null || !item.isSelected()) {
                //没有选中的　跳过
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Called back from the selected-items view with picks to drop; a null or empty set does
     * nothing.
     */
    @Override
    public void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> resetRemoveIsOrderArrayList) {
        if (resetRemoveIsOrderArrayList == null || resetRemoveIsOrderArrayList.isEmpty()) {
            return;
        }
        for (ConversationItemWithSelected itemWithSelected : resetRemoveIsOrderArrayList) {
            for (ConversationItemWithSelected selectedItem : displayList) {
                // Rows are matched by identity, so an entry that is only equal to a row, such as a
                // wrapper from listenerSelect, does not clear that row's flag.
                if (itemWithSelected == selectedItem) {
                    selectedItem.setSelected(false);
                    break;
                }
            }
        }
        // Removal from changedSet uses equals and hashCode, so equal wrappers are removed even
        // when they are not the same object.
        changedSet.removeAll(resetRemoveIsOrderArrayList);
        adapter.notifyDataSetChanged();
        updateSelectedNumber();
    }
}
