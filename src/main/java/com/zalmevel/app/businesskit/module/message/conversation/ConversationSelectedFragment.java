/*
 * Shows the conversations already picked in a forward flow and lets the user remove some or all of
 * them before sending the removals back to the selection host, iSelectConversation. initData
 * copies the host's selected list into displayList. Search, row taps and "clear all" then edit
 * displayList and record removed items in removeSet. removeSet is the shared state: its size
 * drives the selected count, a non-empty set makes the back button ask before leaving, and confirm
 * passes it to the host before back() empties it.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class ConversationSelectedFragment extends ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> {

    /**
     * Items removed during this visit. They stay hidden from search results, are subtracted from
     * the selected count, and are emptied by initData and back().
     */
    final Set<ConversationItemWithSelected> removeSet = new HashSet<>();

    @Override
    boolean judgeEnableAddData(int position) {
        return false;
    }

    @Override
    boolean dividerDecorationMatchParent() {
        return false;
    }

    @Override
    void initView() {
        initTopBar();
        initViewVisible("conversation_selected");
    }

    private void initTopBar() {
        // The default back is turned off so the left button can check for unsaved removals first.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "53467", "已选"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    // Leaving with pending removals asks the user to confirm. Otherwise the
                    // fragment closes at once, and in either case the removals are dropped.
                    if (isDataChanged()) {
                        alertDataChanged();
                    } else {
                        back();
                    }
                }
            }
        });
    }

    @Override
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        return new ConversationSelectedAdapter(displayList);
    }

    @Override
    void initData() {
        // When there is no host, displayList keeps whatever it held and removeSet is not reset.
        if (iSelectConversation != null) {
            displayList.clear();
            // Resetting removeSet here keeps the count and the changed state in line with the
            // fresh copy of the host's list.
            removeSet.clear();
            displayList.addAll(iSelectConversation.obtainSelectedConversationItemList());
            refreshSelectedInfo();
        }
    }

    @Override
    void initListener() {
        RxBindingUtils.setViewClicks(tvClear, view -> {
            new EMobileDialog(requireActivity())
                    .setContentText(LanguageUtil.getTextFromId(requireActivity(), "62005", "确定要清空吗？"))
                    .setConfirmText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"))
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            dialog.dismissWithAnimation();
                            // Only the rows shown now are recorded. If a search filter is active,
                            // matching items are removed and hidden ones stay selected.
                            removeSet.addAll(displayList);
                            displayList.clear();
                            notifyData();
                            updateSelectedNumber();
                            // Clearing applies at once: the removals go to the host and the
                            // fragment closes without a separate confirm.
                            changeRemoveConversationItemListAndFinish();
                        }
                    }).setCancelText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"))
                    .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                        @Override
                        public void onClick(EMobileDialog eMobileDialog, boolean confirm) {
                            eMobileDialog.dismissWithAnimation();
                        }
                    }).show();


        });
        RxBindingUtils.setViewClicks(tvConfirm1, view -> changeRemoveConversationItemListAndFinish());

        // Emptying the search box fires onTextChanged with an empty string, and that matches every
        // titled item, so the full list comes back.
        RxBindingUtils.setViewClicks(ivSearchDelete, view -> etSearchContent.setText(""));
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds displayList from the host's full selection. It does not
                // narrow the current list, so deleting characters widens the results again.
                if (iSelectConversation != null) {
                    displayList.clear();
                    // Set.add returns false for an item already seen, so a duplicate in the host
                    // list is added to displayList only once.
                    final Set<ConversationItemWithSelected> resultConversationItemWithSelectedSet = new HashSet<>();
                    for (ConversationItemWithSelected conversationItemWithSelected : iSelectConversation.obtainSelectedConversationItemList()) {
                        // Matching ignores case and uses substring. For query "AL", the titles
                        // "Alpha" and "canal" match and "Beta" does not. Items with a null title
                        // never match.
                        if (conversationItemWithSelected != null
                                && conversationItemWithSelected.getConversationItem() != null
                                && conversationItemWithSelected.getConversationItem().title != null
                                && conversationItemWithSelected.getConversationItem().title.toLowerCase()
                                .contains(s.toString().toLowerCase())
                                && (resultConversationItemWithSelectedSet.add(conversationItemWithSelected))) {
                            displayList.add(conversationItemWithSelected);
                        }
                    }
                    // Items removed earlier stay out of the results. If "Alpha" was removed, the
                    // query "AL" shows only "canal".
                    displayList.removeAll(removeSet);
                    notifyData();
                    updateSelectedNumber();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon stays hidden for a box that holds only spaces, although the
                // filter still ran with those spaces.
                if (editable == null || StringUtil.isEmpty(editable.toString().trim())) {
                    ivSearchDelete.setVisibility(View.GONE);
                } else {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    void handleSelectType() {

    }

    @Override
    void onListItemClick(BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter, View view, int position) {
        if (this.adapter != null) {
            // The row comes from the fragment's adapter field by position, not from the callback's
            // adapter parameter.
            ConversationItemWithSelected conversationItemWithSelected = this.adapter.getItem(position);
            if (conversationItemWithSelected != null) {
                // A tap removes the row from view and records it. Nothing reaches the host until
                // confirm or clear.
                displayList.remove(conversationItemWithSelected);
                notifyData();
                removeSet.add(conversationItemWithSelected);
                updateSelectedNumber();
            }
        }
    }

    @Override
    void updateSelectedNumber() {
        // The shown count is the host's selected total minus pending removals. With 5 selected and
        // 2 tapped away it shows 3.
        tvSelectedTop.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"), getMainSelectedNumber() - removeSet.size()));
    }

    public boolean isDataChanged() {
        return !removeSet.isEmpty();
    }

    public void alertDataChanged() {
        new EMobileDialog(requireActivity())
                .setTitleText(LanguageUtil.getTextFromId(requireActivity(), "72980", "确定放弃本次操作？"))
                .setConfirmText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismissWithAnimation();
                        back();
                    }
                }).setCancelText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog eMobileDialog, boolean confirm) {
                        eMobileDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * The set goes to the host before back() clears it. Reversing the two calls would hand over an
     * empty set.
     */
    final void changeRemoveConversationItemListAndFinish() {
        if (iSelectConversation != null) {
            iSelectConversation.removeConversationItemWithSelectedSet(removeSet);
        }
        back();
    }

    private void back() {
        // Clearing here makes any later isDataChanged check report no changes, whether the
        // removals were applied or abandoned.
        removeSet.clear();
        hideKeyboard(etSearchContent);
        // Handler() binds to the calling thread's looper, so onBackClick runs on a later loop
        // pass, after the click or dialog callback that called back() has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onBackClick();
            }
        });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

}
