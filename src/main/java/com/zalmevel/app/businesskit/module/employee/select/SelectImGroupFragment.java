/*
 * Lists IM chat groups inside the select-user screen, in one of two modes chosen from mParam in
 * setupAdapter. Groups load when the view is created, have hidden ids removed, and then fill both
 * mDisplayData (which the adapter shows) and mAllData. In mode 0 a tap hands the group id to the
 * host to pick members from it. In mode 1 a tap toggles the group in the shared selectedItemList,
 * and the add, remove and changed hooks keep row checkboxes matching that list. The load callback
 * uses mAdapter, which exists only after setupAdapter has run.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.select.bean.GroupItem;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.Iterator;
import java.util.List;

public class SelectImGroupFragment extends AbsSelectUserFragment<GroupItem> {

    private SelectGroupAdapter mAdapter;
    /**
     * 0 means tapping opens the group's members and 1 means tapping selects the group; it is set
     * by setupAdapter.
     */
    private int itemClickMode;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The group list is fetched again each time the view is created.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_group;
    }

    @Override
    protected void onFiltered() {

    }

    @Override
    protected void refreshData() {
        showLoading();
        // The callback is registered in compositeCallbackWrapper together with the fragment's
        // other pending calls.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupList(0, new PageResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(@Nullable List<GroupInfo> list, boolean hasMore) {
                showNoData();
                final List<GroupItem> items = GroupItem.transformGroupList(list);
                // Hidden groups are dropped before either list is filled, so they can neither be
                // shown nor checked.
                filterHiddenItems(items);
                mDisplayData.clear();
                mDisplayData.addAll(items);
                // Check flags are derived from the current selection before the adapter is
                // notified, so the first bind already shows the right boxes.
                setCheckStatus(mDisplayData);
                mAdapter.notifyDataSetChanged();
                // mAllData receives the same item objects as the display list, so flag changes
                // made through one are seen through the other.
                mAllData.clear();
                mAllData.addAll(items);
            }

            @Override
            public void onError(ErrorMsg error) {
                showNoData();
            }
        }));
    }

    private void filterHiddenItems(List<GroupItem> items) {
        // An empty hideGroups list skips the scan entirely.
        if (!mParam.hideGroups.isEmpty()) {
            Iterator<GroupItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                GroupItem item = iterator.next();
                if (mParam.hideGroups.contains(item.id)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void setCheckStatus(List<GroupItem> allData) {
        // This only applies in checkbox mode; entries of type 3 in the selection are gathered into
        // a lookup keyed by id.
        if (itemClickMode == 1) {
            ArrayMap<String, Boolean> itemMaps = new ArrayMap<>();
            for (SelectedUserListItem item : selectedItemList) {
                if (item.type == 3) {
                    itemMaps.put(item.id, true);
                }
            }
            for (GroupItem d : allData) {
                // A missing key gives null, which Boolean.TRUE.equals turns into false, so every
                // unselected group is explicitly unchecked.
                d.checked = Boolean.TRUE.equals(itemMaps.get(d.id));
            }
        }
    }

    @Override
    protected void onSelectedItemChanged() {
        if (itemClickMode == 1) {
            ArrayMap<String, Boolean> itemMaps = new ArrayMap<>();
            for (SelectedUserListItem item : selectedItemList) {
                if (item.type == 3) {
                    itemMaps.put(item.id, true);
                }
            }
            // Only rows whose flag actually changes are notified, to avoid rebinding the whole
            // list.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                GroupItem item = mAdapter.getItem(i);
                if (item != null) {
                    boolean checked = itemMaps.get(item.id) != null;
                    if (item.checked != checked) {
                        item.checked = checked;
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    protected BaseQuickAdapter setupAdapter() {
        // When selectUser is true, groups act as a way into their members (mode 0); otherwise the
        // groups themselves are selectable (mode 1).
        itemClickMode = mParam.selectUser ? 0 : 1;
        mAdapter = new SelectGroupAdapter(itemClickMode, mDisplayData);
        return mAdapter;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final GroupItem item = mAdapter.getItem(position);
        if (item != null) {
            if (itemClickMode == 0) {
                // The id is passed as a string so the host can open that group's member picker.
                mHost.selectFromGroup(String.valueOf(item.id));
            } else {
                // The group is wrapped as a selection entry and toggled through the base class's
                // shared selection.
                toggleItem(SelectedUserListItem.getGroupItem(item.id, item.name, item.avatar));
            }
        }
    }

    @Override
    protected void onAddItem(SelectedUserListItem item) {
        // The base class updates the selection first, then the matching row is checked if it is
        // not already checked.
        super.onAddItem(item);
        if (itemClickMode == 1) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                GroupItem d = mAdapter.getItem(i);
                // The ids are compared as strings because the selection entry stores its id as
                // text.
                if (d != null
                        && item.type == 3
                        && TextUtils.equals(String.valueOf(d.id), item.id) && !d.checked) {
                    d.checked = true;
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void onRemoveItem(SelectedUserListItem item) {
        // This mirrors onAddItem: only a matching row that is currently checked is cleared and
        // refreshed.
        super.onRemoveItem(item);
        if (itemClickMode == 1) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                GroupItem d = mAdapter.getItem(i);
                if (d != null
                        && item.type == 3
                        && TextUtils.equals(String.valueOf(d.id), item.id) && d.checked) {
                    d.checked = false;
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
