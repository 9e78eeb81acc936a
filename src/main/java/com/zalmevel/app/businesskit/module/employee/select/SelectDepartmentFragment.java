/*
 * Department picker built on AbsSelectUserFragment. When the param asks to select users, tapping a
 * department hands its id to the host to pick people from it. Otherwise the tap toggles the
 * department itself as a selected item of type 2, and onAddItem, onRemoveItem,
 * onSelectedItemChanged and setCheckStatus keep the DeptItem.checked flags in line with
 * selectedItemList. DepartmentSubscriber turns a department list into rows: it drops invisible
 * departments, fills both lists, sets the checks, sorts and refreshes.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.Department;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.select.bean.DeptItem;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "CheckResult", "unchecked"})
public class SelectDepartmentFragment extends AbsSelectUserFragment<DeptItem> {
	
	private EmployeeManager employeeManage;
	// The same object the base class stores, kept with its own type for sortList and toggleExpand.
	private SelectDepartmentsAdapter mAdapter;
	// 0 when mParam.selectUser is true, otherwise 1; set in setupAdapter, which the base class
	// calls from onAttach.
	private int itemClickMode;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_department;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDataManager();
		refreshData();
	}
	
	private void initDataManager() {
		employeeManage = EmployeeManager.getInstance();
	}
	
	@Override
	protected void refreshData() {
		// Only puts the list into its loading state.
		showLoading();
	}
	
	@Override
	protected void onSelectedItemChanged() {
		//根据已选部门重设列表中的选中状态
		if (itemClickMode == 1) {
			// Collects the ids of selected type-2 items. For a selected d1 with rows d1 unchecked
			// and d2 checked, d1 becomes checked and d2 unchecked, followed by one full refresh.
			ArrayMap<String, Boolean> idMap = new ArrayMap<>();
			for (SelectedUserListItem item : selectedItemList) {
				if (item.type == 2) {
					idMap.put(item.id, true);
				}
			}
			boolean notify = false;
			for (int i = 0; i < mDisplayData.size(); i++) {
				DeptItem item = mDisplayData.get(i);
				if (item != null) {
					boolean contains = idMap.get(item.id) != null;
					if (item.checked != contains) {
						item.checked = contains;
						notify = true;
					}
				}
			}
			if (notify) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected BaseQuickAdapter setupAdapter() {
		itemClickMode = mParam.selectUser ? 0 : 1;
		mAdapter = new SelectDepartmentsAdapter(itemClickMode, mDisplayData);
		return mAdapter;
	}
	
	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		DeptItem item = mAdapter.getItem(position);
		if (item == null) {
			return;
		}
		int id = view.getId();
		// A tap on the row or on its checkbox area acts the same; the expand icon only opens or
		// closes the row.
		if (id == R.id.layout || id == R.id.fl_cb) {
			if (itemClickMode == 0) {
				mHost.selectFromDepartment(item.id);
			} else if (itemClickMode == 1) {
				toggleItem(SelectedUserListItem.getDepartmentItem(item.id, item.name));
			}
		} else if (id == R.id.iv_expand) {
			mAdapter.toggleExpand(position);
		}
	}
	
	@Override
	protected void onFiltered() {
	}
	
	@Override
	protected void setCheckStatus(List<DeptItem> items) {
		if (itemClickMode == 1) {
			ArrayMap<String, Boolean> idMap = new ArrayMap<>();
			for (SelectedUserListItem item : selectedItemList) {
				if (item.type == 2) {
					idMap.put(item.id, true);
				}
			}
			for (DeptItem item : items) {
				// A department missing from the map gets false. No refresh happens here, so the
				// caller must refresh the adapter.
				item.checked = Boolean.TRUE.equals(idMap.get(item.id));
			}
		}
	}
	
	@Override
	protected void onAddItem(SelectedUserListItem item) {
		super.onAddItem(item);
		// Only visible rows whose check is still off are changed, each with the CHECK payload for
		// a partial refresh.
		if (item.type == 2 && itemClickMode == 1) {
			for (int i = 0; i < mDisplayData.size(); i++) {
				DeptItem depItem = mDisplayData.get(i);
				if (depItem != null && TextUtils.equals(depItem.id, item.id) && !depItem.checked) {
					depItem.checked = true;
					mAdapter.notifyItemChanged(i, PayloadType.CHECK);
				}
			}
		}
	}
	
	@Override
	protected void onRemoveItem(SelectedUserListItem item) {
		super.onRemoveItem(item);
		// The reverse of onAddItem: only rows that are still checked are cleared.
		if (item.type == 2 && itemClickMode == 1) {
			for (int i = 0; i < mDisplayData.size(); i++) {
				DeptItem depItem = mDisplayData.get(i);
				if (depItem != null && TextUtils.equals(depItem.id, item.id) && depItem.checked) {
					depItem.checked = false;
					mAdapter.notifyItemChanged(i, PayloadType.CHECK);
				}
			}
		}
	}

	private class DepartmentSubscriber implements Consumer<List<Department>> {

		@Override
		public void accept(List<Department> list) throws Exception {
			// Switches the empty view from loading to no-data text before the rows are filled in.
			showNoData();
			// Invisible departments are removed from the received list itself, before conversion.
			for (Iterator<Department> iterator = list.iterator(); iterator.hasNext();) {
				if (iterator.next().isInvisible()) {
					iterator.remove();
				}
			}
			List<DeptItem> items = DeptItem.transformDepts(list);
			mAllData.clear();
			mAllData.addAll(items);

			mDisplayData.clear();
			mDisplayData.addAll(items);

			// Checks are set before sorting and the full refresh, so the first draw already shows
			// them.
			setCheckStatus(mDisplayData);
			mAdapter.sortList();
			mAdapter.notifyDataSetChanged();
		}
	}
}
