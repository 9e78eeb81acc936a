/*
 * Lists the built-in system conversations for selection inside the forward-list flow built on
 * ForwardBaseListFragment. initData builds the list inside a Single and shows it once delivered. A
 * tap either sends at once in single-choice mode or toggles selection within the system user
 * limit, and each toggled item is recorded in changedSet. Confirm splits changedSet by final
 * selection state, reports both sets to iSelectConversation and leaves; cancel leaves without
 * reporting.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemUserFragment extends
    ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> {
  /**
   * Items toggled during this visit. An item toggled twice stays in the set once and is classified
   * by its final state.
   */
  private final Set<ConversationItemWithSelected>
      changedSet = new HashSet<>();

  @Override
  void initView() {
    initTopBar();
    initViewVisible("system_user");
  }

  private void initTopBar() {
    getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "61980", "系统用户"));
  }

  @Override
  BaseQuickAdapter<ConversationItemWithSelected,
      BaseViewHolder> initAdapter() {
    return new SelectConversationAdapter(displayList);
  }

  @Override
  void initData() {
    displayList.clear();
    changedSet.clear();
    // Both collections are cleared first, so reloading does not duplicate rows. The list is
    // delivered through singleToMain, bound to the fragment lifecycle, then appended and
    // refreshed.
    Single.create(new SingleOnSubscribe<List<ConversationItemWithSelected>>() {
          @Override
          public void subscribe(
              SingleEmitter<List<ConversationItemWithSelected>> emitter) {
            emitter.onSuccess(getListO());
          }
        })
        .compose(RxThreadUtils.singleToMain())
        .as(autoBindLifecycle())
        .subscribe(list -> {
          displayList.addAll(list);
          refreshSelectedInfo();
        });
  }

  /**
   * The helper entry is always added; the file assistant entry is added only when
   * Config.is_fileassist is non-zero.
   */
  private List<ConversationItemWithSelected> getListO() {
    List<ConversationItemWithSelected> listO = new ArrayList<>();
    listO.add(MessageManager.getInstance()
        .wrapperConversationItemWithSelected(
            LanguageUtil.getTextFromId("109822", "系统小助手"),
            ChatTarget.getHelperMsgTarget(), false));
    if (Config.is_fileassist != 0) {
      listO.add(MessageManager.getInstance()
          .wrapperConversationItemWithSelected(
              LanguageUtil.getTextFromId("149380", "文件小助手"),
              ChatTarget.getFileAssistantMsgTarget(),
              false));
    }
    return listO;
  }

  @Override
  void initListener() {
    RxBindingUtils.setViewClicks(tvCancel, o -> onBackClick());
    // Changes are reported before leaving; cancel leaves without reporting.
    RxBindingUtils.setViewClicks(tvConfirm2, o -> {
      changeSelectedConversationItemList();
      onBackClick();
    });
  }

  @Override
  void handleSelectType() {
    handleSelectedViewVisible();
    refreshAdapterSelectType();
  }

  @Override
  void onListItemClick(
      BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter,
      View view, int position) {
    if (this.adapter != null) {
      ConversationItemWithSelected item = this.adapter.getItem(position);
      if (item != null) {
        // Selecting is checked against the limit, but deselecting is always allowed. In
        // single-choice mode an unselected tap sends immediately and is not recorded in
        // changedSet.
        if (!item.isSelected()) {
          if (isSingleChoiceType()) {
            singleChoiceAndSendMessage(item);
          } else {
            if (judgeEnableAddData(1)) {
              item.setSelected(true);
              changedSet.add(item);
            } else {
              alertExcessLimit();
            }
          }
        } else {
          item.setSelected(false);
          changedSet.add(item);
        }
        // The list and the count are refreshed even when the limit alert was shown.
        notifyData();
        updateSelectedNumber();
      }
    }
  }

  @Override
  void updateSelectedNumber() {
    tvSelectedBottom.setText(String
        .format(LanguageUtil
                .getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
            getDisplaySelectedNumber(), getSystemUserMaxNumber()));
  }

  @Override
  boolean judgeEnableAddData(int addNum) {
    // For example, with 1 selected and a maximum of 2, adding 1 gives 2 and is allowed, while a
    // third tap gives 3 and is refused.
    return (getDisplaySelectedNumber() + addNum) <= getSystemUserMaxNumber();
  }

  /**
   * Each changed item is classified by its selection state at confirm time, and its chat target is
   * renamed first. Both calls are made even when a set is empty.
   */
  private void changeSelectedConversationItemList() {
    Set<ConversationItemWithSelected> addSet = new HashSet<>();
    Set<ConversationItemWithSelected> removeSet = new HashSet<>();
    for (ConversationItemWithSelected selectedItem : changedSet) {
      if (selectedItem != null) {
        setChatTargetName(selectedItem);
        if (selectedItem.isSelected()) {
          addSet.add(selectedItem);
        } else {
          removeSet.add(selectedItem);
        }
      }
    }
    if (iSelectConversation != null) {
      iSelectConversation.addConversationItemWithSelectedSet(addSet);
      iSelectConversation.removeConversationItemWithSelectedSet(removeSet);
    }
  }

  /**
   * Copies the displayed title into the chat target's name, only when the item, conversation and
   * target are all non-null.
   */
  private void setChatTargetName(ConversationItemWithSelected selectedItem) {
    if (selectedItem != null && selectedItem.getConversationItem() != null
        && selectedItem.getConversationItem().chatTarget != null) {
      selectedItem.getConversationItem().chatTarget
          .setName(selectedItem.getConversationItem().title);
    }
  }

  @Override
  protected boolean showFragTopBar() {
    return true;
  }

  @Override
  boolean dividerDecorationMatchParent() {
    return false;
  }

  @Override
  protected boolean isParseArguments() {
    return true;
  }
}
