/*
 * Shows the conversations a host has already selected and lets the user drop single rows, filter
 * them by title, or clear them all, then reports the dropped items back to the host. The host
 * supplies items through SelectTopicGroupListener.getSelectedItems and receives removals through
 * removeConversationItemWithSelectedSet. The listener must be set before the view is created,
 * because onViewCreated reads it. displayList backs the adapter, and removeSet collects the items
 * removed during this visit. Leaving while removeSet is non-empty asks for confirmation first.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareSelectedFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
  private SelectTopicGroupListener listener;
  protected LinearLayout llSearchLayout;
  protected EditText etSearchContent;
  protected ImageView ivSearchDelete;
  protected View divider3;
  protected TextView tvSelectedTop;
  protected View divider1;
  protected RecyclerView rvList;
  protected View dividerSearch;
  protected View divider2;
  protected LinearLayout llRootClearAndConfirm;
  protected TextView tvClear;
  protected TextView tvConfirm1;
  private BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter;
  /**
   * Items the user removed during this visit. A non-empty set counts as unsaved change, and the
   * same instance is handed to the listener on confirm.
   */
  Set<ConversationItemWithSelected> removeSet = new HashSet<>();
  /**
   * Shared with the adapter through initAdapter, so any mutation must be followed by notifyData to
   * reach the screen.
   */
  protected List<ConversationItemWithSelected> displayList = new ArrayList<>();

  public void setListener(SelectTopicGroupListener listener) {
    this.listener = listener;
  }

  /**
   * The listener is kept only as a field, not in the arguments Bundle.
   */
  public static ShareSelectedFragment newInstance(SelectTopicGroupListener listener) {
    ShareSelectedFragment fragment = new ShareSelectedFragment();
    fragment.setListener(listener);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.share_select_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The order matters: views are bound before listeners attach to them. renderListView creates
    // the adapter before initData fills displayList, because notifyData does nothing while the
    // adapter is null.
    initTopBar();
    handleView(view);
    initListener();
    renderListView();
    initData();
  }

  @Override
  protected boolean showFragTopBar() {
    return true;
  }

  private void initTopBar() {
    getTopBar().setDefaultBack(false);
    getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "53467", "已选"));
    getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
      @Override
      public void onClick(View view, TopBar.Type type) {
        // Only the left button is handled. With pending removals it asks before leaving, so
        // removals are not dropped silently.
        if (type == TopBar.Type.LEFT_TYPE) {
          if (isDataChanged()) {
            alertDataChanged();
          } else {
            back();
          }
        }
      }
    });
  }

  /**
   * Filled both by row removal and by the clear action, and emptied by back().
   */
  public boolean isDataChanged() {
    return !removeSet.isEmpty();
  }

  private void handleView(View inflate) {
    llSearchLayout = inflate.findViewById(R.id.search_layout);
    etSearchContent = inflate.findViewById(R.id.condition_text);
    ivSearchDelete = inflate.findViewById(R.id.delete_btn);
    tvSelectedTop = inflate.findViewById(R.id.tv_selected_top);
    rvList = inflate.findViewById(R.id.rv_list);
    llRootClearAndConfirm = inflate.findViewById(R.id.ll_root_clear_and_confirm);
    tvClear = inflate.findViewById(R.id.tv_clear);
    tvConfirm1 = inflate.findViewById(R.id.tv_confirm_1);
    dividerSearch = inflate.findViewById(R.id.view_divider_search);
    divider2 = inflate.findViewById(R.id.view_divider_2);
    divider3 = inflate.findViewById(R.id.view_divider_3);
    etSearchContent.setHint(
        LanguageUtil.getTextFromId(requireActivity(), "52352", "搜索"));

    // Starts at 0 until refreshSelectedInfo writes the real count.
    tvSelectedTop.setText(String.format(
        LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"), 0));
    tvClear.setText(LanguageUtil.getTextFromId(requireActivity(), "40723", "清空"));
    tvConfirm1.setText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"));

    tvConfirm1.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
    // Posting an empty setText runs the search watcher with an empty query once the view is set
    // up. Every title contains "", so displayList is rebuilt from the host list without null items
    // or null titles, each item kept once.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        etSearchContent.setText("");
      }
    });
  }

  /**
   * removeSet is cleared first so isDataChanged is false afterwards, and onBackClick is posted to
   * run after the current event finishes.
   */
  private void back() {
    removeSet.clear();
    hideKeyboard(etSearchContent);
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        onBackClick();
      }
    });
  }

  /**
   * Confirming leaves through back(), which clears removeSet without reporting it, so pending
   * removals are discarded.
   */
  public void alertDataChanged() {
    new EMobileDialog(requireActivity())
        .setTitleText(
            LanguageUtil.getTextFromId(requireActivity(), "72980", "确定放弃本次操作？"))
        .setConfirmText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"))
        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
          @Override
          public void onClick(EMobileDialog dialog) {
            dialog.dismissWithAnimation();
            back();
          }
        })
        .setCancelText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"))
        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
          @Override
          public void onClick(EMobileDialog dialog, boolean fromRight) {
            dialog.dismissWithAnimation();
          }
        })
        .show();
  }

  private void initListener() {
    RxBindingUtils.setViewClicks(tvClear, o -> {
      new EMobileDialog(requireActivity())
          .setContentText(
              LanguageUtil.getTextFromId(requireActivity(), "62005", "确定要清空吗？"))
          .setConfirmText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"))
          .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
              dialog.dismissWithAnimation();
              // Only the rows currently shown move into removeSet, so items hidden by an active
              // search filter are not removed. The result is then reported and the screen closes
              // at once.
              removeSet.addAll(displayList);
              displayList.clear();
              notifyData();
              updateSelectedNumber();
              changeRemoveConversationItemListAndFinish();
            }
          })
          .setCancelText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"))
          .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
            @Override
            public void onClick(EMobileDialog dialog, boolean fromRight) {
              dialog.dismissWithAnimation();
            }
          })
          .show();
    });

    // Reports removeSet even when it is empty, then leaves.
    RxBindingUtils.setViewClicks(tvConfirm1, o -> changeRemoveConversationItemListAndFinish());

    RxBindingUtils.setViewClicks(ivSearchDelete, o -> {
      etSearchContent.setText("");
    });

    etSearchContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke rebuilds the list from the host's full selection using a case-insensitive
        // substring match on the title, e.g. query "ab" matches "Lab". set.add runs last in the
        // condition, so an item repeated in the host list is shown once; this relies on the item's
        // equals and hashCode.
        displayList.clear();
        // keeps each matching item only once
        Set<ConversationItemWithSelected> set = new HashSet<>();
        for (ConversationItemWithSelected item : listener
            .getSelectedItems()) {
          if (item != null && item.getConversationItem() != null
              && item.getConversationItem().title != null && item
              .getConversationItem().title.toLowerCase()
              .contains(s.toString().toLowerCase()) && set.add(item)) {
            displayList.add(item);
          }
        }

        // Removed items stay hidden whatever the query is.
        displayList.removeAll(removeSet);
        notifyData();
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear icon appears only for a query that is non-empty after trimming. A
        // whitespace-only query still filters but hides the icon.
        if (s == null || StringUtil.isEmpty(s.toString().trim())) {
          ivSearchDelete.setVisibility(View.GONE);
        } else {
          ivSearchDelete.setVisibility(View.VISIBLE);
        }
      }
    });
  }


  /**
   * Copies the host list as-is; the posted empty query in handleView later rebuilds it with the
   * title filter applied.
   */
  private void initData() {
    displayList.clear();
    removeSet.clear();
    displayList.addAll(listener.getSelectedItems());
    refreshSelectedInfo();
  }

  protected void refreshSelectedInfo() {
    // The header counts the rows currently in displayList.
    tvSelectedTop.setText(String.format(
        LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"),
        displayList.size()));

    refreshSelectedList();
  }

  /**
   * For each shown item, the inner loop marks it unselected on every non-matching host item until
   * one matches, then marks it selected and stops. The net result is selected exactly when the
   * item equals some host item.
   */
  private void refreshSelectedList() {

    for (ConversationItemWithSelected showItem : displayList) {
      for (ConversationItemWithSelected selectedItem : listener.getSelectedItems()) {
        if (showItem != null) {
          if (showItem.equals(selectedItem)) {
            showItem.setSelected(true);
            break;
          } else {
            showItem.setSelected(false);
          }
        }
      }
    }
    notifyData();
  }

  protected void notifyData() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }


  BaseQuickAdapter<ConversationItemWithSelected,
      BaseViewHolder> initAdapter() {
    return new ConversationSelectedAdapter(displayList);
  }

  /**
   * Without a listener nothing is reported, but the screen still closes. back() then clears
   * removeSet, so a host that needs the set after the call must copy it.
   */
  final void changeRemoveConversationItemListAndFinish() {
    if (listener != null) {
      listener.removeConversationItemWithSelectedSet(removeSet);
    }
    back();
  }

  /**
   * Host count minus removals, e.g. 5 selected and 2 removed shows 3, independent of the search
   * filter.
   */
  void updateSelectedNumber() {
    tvSelectedTop.setText(String.format(
        LanguageUtil.getTextFromId(requireActivity(), "61350", "已选 %d 项"),
        getMainSelectedNumber() - removeSet.size()));
  }

  protected int getMainSelectedNumber() {
    // Falls back to 0 when no listener is set, so the count never dereferences null.
    return listener != null ? listener.getSelectedItems().size() : 0;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter,
      View view, int position) {
    // Any child click in a row removes that row's item: it leaves the visible list and is recorded
    // in removeSet. The count is then recomputed.
    if (this.adapter != null) {
      ConversationItemWithSelected item = this.adapter.getItem(position);
      if (item != null) {
        displayList.remove(item);
        notifyData();
        removeSet.add(item);
        updateSelectedNumber();
      }
    }
  }

  private void renderListView() {
    rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
    // Dividers start 55dp from the left edge and are drawn under the first row as well.
    HorizontalDividerItemDecoration.Builder builder =
        (HorizontalDividerItemDecoration.Builder) new HorizontalDividerItemDecoration.Builder(requireActivity())
            .color(ContextCompat.getColor(requireActivity(), R.color.divider_EBEBEB))
            .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
            .margin(Utils.dip2px(requireActivity(), 55.0f), 0)
            .offset(false).hideFirstDivider(false);
    rvList.addItemDecoration(builder.build());

    adapter = initAdapter();
    // Row child clicks are routed to onItemChildClick.
    adapter.setOnItemChildClickListener(this);
    rvList.setAdapter(adapter);
  }

  /**
   * getSelectedItems is read again on every keystroke and count update, so it should return the
   * host's current selection.
   */
  public interface SelectTopicGroupListener {

    List<ConversationItemWithSelected> getSelectedItems();

    void removeConversationItemWithSelectedSet(
        Set<ConversationItemWithSelected> removeSet);
  }
}
