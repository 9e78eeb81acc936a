/*
 * Lets the user pick existing groups. In single-choice mode a pick is sent at once. In
 * multiple-choice mode each toggle is recorded in changedSet, and the set is handed to
 * iSelectConversation on confirm. Groups arrive in pages from MessageManager, keyed by the last
 * shown group's id, and the adapter requests the next page when its last rows are bound.
 * changedSet is seeded with the earlier selection, and its selected entries count against
 * getExistGroupMaxNumber. A successful group lookup rejects muted groups; a failed lookup lets the
 * pick go ahead.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Handler;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectExistGroupFragment extends ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> {

    /**
     * 缓存所有改变数据
     */
    private final Set<ConversationItemWithSelected> changedSet = new HashSet<>();
    /**
     * Set when a page returns fewer than 20 items. After that, loadMore does nothing until
     * onDestroyView resets it.
     */
    private boolean isLastPage;
    /**
     * Makes refreshSelectedInfo run once, after the first page has arrived.
     */
    private boolean isSetInitState;

    @Override
    void initView() {
        initTopBar();
        initViewVisible("select_exist_group");
    }

    private void initTopBar() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("57048", "我的群组"));
    }

    @Override
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        return new SelectConversationAdapter(displayList, new SelectConversationAdapter.SelectConversationAdapterListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    @Override
    void initData() {
        displayList.clear();
        changedSet.clear();
        // Seeding with the earlier selection lets the limit count it and lets the confirm step
        // report it again.
        changedSet.addAll(getExistGroupSelectedList());
        loadMore();
    }

    @Override
    void initListener() {
        // The search screen returns a plain ConversationItem. After the mute check it is either
        // sent directly or added through listenerSelect.
        RxBindingUtils.setViewClicks(etSearchContent, v -> AppLandModeManager.getInstance().startSearchGroupAdvanceFragment(requireActivity(), true, (item) -> {
            GroupInfoTask.getInstance().renderGroupInfo(item.chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                @Override
                public void onSuccessful(GroupInfo groupInfo) {
                    if (groupInfo.isShowDisableView()) {
                        AppToast.toastLong(mActivity, LanguageUtil.getTextFromId("85741", "禁言中"));
                        return;
                    }
                    if (isSingleChoiceType()) {
                        // The search result is wrapped by MessageManager first, because
                        // singleChoiceAndSendMessage takes the selected wrapper type.
                        singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                    } else {
                        listenerSelect(item);
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(MessageManager.getInstance().wrapperConversationItemWithSelected(item));
                    } else {
                        listenerSelect(item);
                    }
                }

            });

        }));

        RxBindingUtils.setViewClicks(tvCancel, v -> onBackClick());
        RxBindingUtils.setViewClicks(tvConfirm2, v -> {
            // Changes are published before leaving. Cancel leaves without publishing.
            changeSelectedGroupInfoList();
            onBackClick();
        });
    }

    @Override
    void handleSelectType() {
        handleSelectedViewVisible();
        refreshAdapterSelectType();
    }

    /**
     * Wraps a search result as a selected entry and adds it only within the limit. syncTempAddData
     * then marks the displayList rows that are equal to it, which relies on
     * ConversationItemWithSelected.equals. The keyboard is hidden after a 500 ms delay.
     */
    final void listenerSelect(ConversationItem item) {
        ConversationItemWithSelected wrapperItem = new ConversationItemWithSelected();
        wrapperItem.setConversationItem(item);
        wrapperItem.setSelected(true);
        if (judgeEnableAddData(1)) {
            changedSet.add(wrapperItem);
        } else {
            alertExcessLimit();
        }
        syncTempAddData();
        notifyData();
        updateSelectedNumber();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(etSearchContent);
            }
        }, 500);
    }

    private void loadMore() {
        if (isLastPage) {
            return;
        }
        // The first page uses index 0. Later pages use the group id of the last shown item as the
        // cursor.
        long index = 0;
        if (!displayList.isEmpty()) {
            index = getGroupId(displayList.get(displayList.size() - 1));
        }
        MessageManager.getInstance().getGroupInfoWithSelectedList(index).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new Consumer<List<ConversationItemWithSelected>>() {
            @Override
            public void accept(List<ConversationItemWithSelected> conversationItemWithSelectedList) throws Exception {
                if (conversationItemWithSelectedList != null) {
                    // Assumes a full page holds 20 items. For example, 20 items means more may
                    // follow, while 13 items marks the last page.
                    isLastPage = conversationItemWithSelectedList.size() < 20;
                    displayList.addAll(conversationItemWithSelectedList);
                    notifyData();
                    if (!isSetInitState) {
                        // Runs after the first page is in displayList, so the restored selection
                        // can be applied to loaded rows.
                        refreshSelectedInfo();
                        isSetInitState = true;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed page leaves the list as it is; a later load-more asks again.
            }
        });

    }

    @Override
    void onListItemClick(BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter, View view, int position) {
        if (this.adapter == null) {
            return;
        }
        ConversationItemWithSelected item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only picking an unselected group waits for the mute check. Unpicking a group happens at
        // once.
        if (!item.isSelected()) {
            GroupInfoTask.getInstance().renderGroupInfo(item.getConversationItem().chatTarget.getGroupId()).compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<GroupInfo>() {
                @Override
                public void onSuccessful(GroupInfo groupInfo) {
                    if (groupInfo.isShowDisableView()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("85741", "禁言中"));
                        return;
                    }
                    if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(item);
                    } else {
                        addSelect(item, position);
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(item);
                    } else {
                        addSelect(item, position);
                    }
                }

            });

        } else {
            item.setSelected(false);
            // HashSet.add keeps an equal element that is already present. Removing first ensures
            // the set holds this instance with its new unselected state.
            changedSet.remove(item);
            changedSet.add(item);
            updateView(position);
        }
    }

    private void addSelect(ConversationItemWithSelected item, int position) {
        // At the limit the item stays unselected and a warning is shown. The row is redrawn either
        // way, so the checkbox matches the state.
        if (judgeEnableAddData(1)) {
            item.setSelected(true);
            changedSet.add(item);
        } else {
            alertExcessLimit();
        }
        updateView(position);
    }


    private void updateView(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        updateSelectedNumber();
    }

    @Override
    void updateSelectedNumber() {
        // For example, 3 selected with a maximum of 9 fills the two placeholders with 3 and 9.
        tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), getChangeSelectedNumber(), getExistGroupMaxNumber()));
    }


    @Override
    boolean judgeEnableAddData(int subNumber) {
        // For example, with 8 selected and a maximum of 9, 8 + 1 <= 9 allows the pick. With 9
        // selected it is refused.
        return getChangeSelectedNumber() + subNumber <= getExistGroupMaxNumber();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags lets a recreated view load from the first page again and reapply the
        // initial selection.
        isLastPage = false;
        isSetInitState = false;
    }

    @Override
    boolean dividerDecorationMatchParent() {
        return false;
    }

    @Override
    protected boolean isParseArguments() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Counts only selected entries. Unselected entries stay in the set so that removals can be
     * reported on confirm.
     */
    private int getChangeSelectedNumber() {
        int i = 0;
        for (ConversationItemWithSelected item : changedSet) {
            if (item != null && item.isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * 将changedSet中已选中的项同步为displayList中对应项的选中状态
     */
    private void syncTempAddData() {
        Set<ConversationItemWithSelected> selectedSet = new HashSet<>();
        for (ConversationItemWithSelected item1 : changedSet) {
            if (item1 == null || !item1.isSelected()) {
                continue;
            }
            selectedSet.add(item1);
        }
        // Only sets rows to selected and never clears them. Deselection is handled in
        // onListItemClick.
        for (ConversationItemWithSelected item : displayList) {
            for (ConversationItemWithSelected selectedItem : selectedSet) {
                if (item != null && item.equals(selectedItem)) {
                    item.setSelected(true);
                }
            }
        }
    }

    /**
     * 通知选择好的群聊
     */
    private void changeSelectedGroupInfoList() {
        // Splits the recorded changes into additions and removals. Nothing is reported when no
        // iSelectConversation is set.
        Set<ConversationItemWithSelected> selectedSet = new HashSet<>();
        Set<ConversationItemWithSelected> unselectedSet = new HashSet<>();
        for (ConversationItemWithSelected item : changedSet) {
            if (item == null) {
                continue;
            }
            if (item.isSelected()) {
                selectedSet.add(item);
            } else {
                unselectedSet.add(item);
            }
        }
        if (iSelectConversation != null) {
            iSelectConversation.addConversationItemWithSelectedSet(selectedSet);
            iSelectConversation.removeConversationItemWithSelectedSet(unselectedSet);
        }
    }
}
