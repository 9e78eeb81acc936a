/*
 * Base fragment for picking users or departments, with a horizontal strip of chosen items above a
 * searchable main list. The host (the activity, or else the parent fragment) owns the real
 * selection: every add or remove is first offered to mHost.proceedAction and applied here only
 * when it returns true. selectedItemList backs the strip, mAllData holds everything loaded, and
 * mDisplayData holds the filtered subset that is shown. The main adapter is built in onAttach, so
 * it exists before onViewCreated runs. refreshSelectedList copies the host's selection back in on
 * an event or when the fragment is shown again.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.Filterable;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.event.SelectedItemInitEvent;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.ListStatusView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AbsSelectUserFragment<T extends Filterable> extends PBaseFragment implements
		BaseQuickAdapter.OnItemChildClickListener, TextWatcher {
	
	protected LinearLayoutManager mLayoutManager;
	protected RecyclerView horizonListView;
	protected EditText mSearchBox;
	protected SmartRefreshLayout mPullRefreshLayout;
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	private BaseQuickAdapter mAdapter;
	
	private ListStatusView emptyView;
	
	// Backs mSelectedAdapter, and its indexes are used as strip adapter positions, so the two must
	// stay in the same order.
	protected List<SelectedUserListItem> selectedItemList = new ArrayList<>();
	// Every loaded item; onTextChanged filters from it and clearFilter restores all of it.
	protected ArrayList<T> mAllData = new ArrayList<>();
	protected ArrayList<T> mDisplayData = new ArrayList<>();
	
	protected SelectedItemsAdapter mSelectedAdapter;
	protected String mFilter;
	// Set in onAttach from the activity or, failing that, the parent fragment.
	protected SelectUserHost mHost;
	protected SelectUserParam mParam;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity is checked before the parent fragment, so an activity that implements
		// SelectUserHost wins; if neither implements it, attaching throws.
		if (context instanceof SelectUserHost) {
			mHost = (SelectUserHost) context;
			mSelectedAdapter = new SelectedItemsAdapter(selectedItemList);
		} else if (getParentFragment() instanceof SelectUserHost) {
			mHost = (SelectUserHost) getParentFragment();
			mSelectedAdapter = new SelectedItemsAdapter(selectedItemList);
		} else {
			throw new IllegalStateException("Host activity must implement SelectUserHost!");
		}
		// initParam must run before setupAdapter, because subclasses read mParam while building
		// their adapter (SelectDepartmentFragment takes its click mode from it).
		initParam();
		mAdapter = setupAdapter();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectedItemInit(SelectedItemInitEvent event) {
		refreshSelectedList();
	}
	
	protected void initParam() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			mParam = (SelectUserParam) arguments.getParcelable("EXTRA_PARAM");
		}
		if (mParam == null) {
			throw new IllegalStateException("Select param is null!");
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		horizonListView = view.findViewById(R.id.recycler_view_selected);
		mLayoutManager = new LinearLayoutManager(mContext);
		horizonListView.setLayoutManager(mLayoutManager);
		mSearchBox = view.findViewById(R.id.edit_text);
		mSearchBox.addTextChangedListener(this);
		// Only ACTION_DOWN is acted on, showing the cursor and clearing the box's drawables;
		// returning false leaves the touch to the EditText, so focus and cursor placement still
		// happen.
		mSearchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mSearchBox.setCursorVisible(true);
					mSearchBox.setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
				}
				return false;
			}
		});
		
		mPullRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setEnableRefresh(false);
		
		recyclerView = view.findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		mAdapter.setOnItemChildClickListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(mAdapter);
		mAdapter.bindToRecyclerView(recyclerView);
		
		initHorizonList();
		setupEmptyView();
	}
	
	protected abstract void refreshData();
	
	private void initHorizonList() {
		// Starts the strip from the host's current selection and replaces anything left over from
		// an earlier view.
		selectedItemList.clear();
		selectedItemList.addAll(mHost.getSelectedList());
		horizonListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mSelectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The tapped position indexes selectedItemList directly, and removal goes through
				// removeItem, so the host still has to agree.
				SelectedUserListItem item = selectedItemList.get(position);
				removeItem(item);
			}
		});
		horizonListView.setAdapter(mSelectedAdapter);
	}
	
	private void setupEmptyView() {
		emptyView = new ListStatusView(mContext);
		mAdapter.setEmptyView(emptyView);
	}
	
	// emptyView exists only after onViewCreated, so calls made before then do nothing; the same
	// holds for the two helpers below.
	protected void showLoading() {
		if (emptyView != null) {
			emptyView.showLoadingText();
		}
	}
	
	protected void showNoData() {
		if (emptyView != null) {
			emptyView.showNoDataText();
		}
	}
	
	protected void showNoMoreData() {
		if (emptyView != null) {
			emptyView.showNoMoreDataText();
		}
	}
	
	// Asks the host first, and only if it agrees is the item dropped from the strip through
	// onRemoveItem. In choiceMode 1 an empty list also returns early.
	protected void removeItem(SelectedUserListItem item) {
		if (mHost.proceedAction(SelectAction.ACTION_REMOVE, item)) {
			// 单选模式下不移除当前唯一的选中项
			if (mParam.choiceMode == 1 && (selectedItemList.isEmpty() || item.equals(selectedItemList.get(0)))) {
				return;
			}
			onRemoveItem(item);
		}
	}
	
	// In choiceMode 1 a new pick replaces the current one. With [X] selected, picking Y asks the
	// host to remove X, removes it, then asks to add Y. If the host refuses the removal, Y is not
	// added, and picking X again does nothing.
	protected void addItem(SelectedUserListItem item) {
		if (mParam.choiceMode == 1 && !selectedItemList.isEmpty()) {
			SelectedUserListItem firstSelected = selectedItemList.get(0);
			if (item.equals(firstSelected)) {
				return;
			}
			if (mHost.proceedAction(SelectAction.ACTION_REMOVE, firstSelected)) {
				onRemoveItem(firstSelected);
			} else {
				return;
			}
		}
		if (mHost.proceedAction(SelectAction.ACTION_ADD, item)) {
			onAddItem(item);
		}
	}
	
	protected void toggleItem(SelectedUserListItem item) {
		// An unselected item is added; a selected one is removed only outside choiceMode 1, so in
		// single mode tapping the current pick keeps it.
		if (selectedItemList.indexOf(item) == -1) {
			addItem(item);
		} else if (mParam.choiceMode != 1) {
			removeItem(item);
		}
	}
	
	protected void onAddItem(SelectedUserListItem item) {
		// Stops an item that is already present from being shown twice when the host approves it
		// again.
		if (selectedItemList.indexOf(item) == -1) {
			mSelectedAdapter.addData(item);
		}
	}
	
	protected void onRemoveItem(SelectedUserListItem item) {
		// An item that is not in the list (index -1) is ignored.
		int index = selectedItemList.indexOf(item);
		if (index != -1) {
			mSelectedAdapter.remove(index);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refreshSelectedList();
		}
	}
	
	// List.equals compares element by element, so the strip and onSelectedItemChanged are
	// refreshed only when the host's list differs in content or order.
	private void refreshSelectedList() {
		List<SelectedUserListItem> tempList = mHost.getSelectedList();
		if (!selectedItemList.equals(tempList)) {
			selectedItemList.clear();
			selectedItemList.addAll(tempList);
			mSelectedAdapter.notifyDataSetChanged();
			onSelectedItemChanged();
		}
	}
	
	protected abstract void onSelectedItemChanged();
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds mDisplayData from mAllData on each text change, keeping the items whose filter
		// accepts the text. The HashSet drops repeats by equals and hashCode, so [A, B, A] with
		// every item matching shows [A, B].
		mDisplayData.clear();
		Set<T> set = new HashSet<>();
		for (T d : mAllData) {
			if (d.filter(s)) {
				if (set.add(d)) {
					mDisplayData.add(d);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		onFiltered();
	}

	protected void clearFilter() {
		mDisplayData.clear();
		mDisplayData.addAll(mAllData);
		mAdapter.notifyDataSetChanged();
		onFiltered();
	}
	
	protected abstract void onFiltered();
	
	// Called from onAttach before any view exists; the result becomes the main list adapter.
	protected abstract BaseQuickAdapter setupAdapter();
	
	@Override
	public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	
	// Sets each given item's checked flag from the current selection.
	protected abstract void setCheckStatus(List<T> items);
}
