/*
 * Shows a pickable user list with a sticky group bar, an alphabet side bar, a nested list of
 * header rows, and optional extra groups (recent contacts and caller-supplied groups) placed above
 * the main users. onViewCreated builds the views, then the data manager, then the header rows,
 * then starts the local load, the extra-group loads and the refresh. Every full user list goes
 * through UserSubscriber, which rebuilds mAllData and mDisplayData with the extra rows first.
 * Selection lives in the inherited selectedItemList; onAddItem, onRemoveItem and
 * onSelectedItemChanged mirror it onto the checked flags of displayed rows. extraSize counts the
 * leading extra rows, and the side bar index and scroll sync skip that many rows.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesskit.module.employee.select.bean.ExtraUserGroup;
import com.zalmevel.app.businesskit.module.employee.select.bean.ExtraUserInfoGroup;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserBuiltInItem;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserHeaderItem;
import com.zalmevel.app.businesskit.module.employee.widget.InvitationEntrance;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.stickyheader.BaseDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.widget.sidebar.SideBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SelectUsersFragment extends AbsSelectUserFragment<UserListItem> {
    private SelectUserAdapter mAdapter;
    private SideBar sideBar;
    private TextView sideBarDialog;
    private GetUserListManager dataManager;
    private View mInvitation;
    private InvitationEntrance mInvitationEntrance;
    private View footView;
    /**
     * Number of leading rows in mAllData and mDisplayData that come from extra groups;
     * renderExtraUserGroup sets it, and onFiltered and the scroll listener skip those rows.
     */
    private int extraSize;

    private SelectUserHeaderAdapter headerAdapter;
    private List<SelectUserHeaderItem> headerItemList;
    /**
     * Set only when the select-all toggle row is built; setCheckStatus keeps its check mark
     * matched to whether every loaded row is checked.
     */
    private SelectUserHeaderItem selectAllPeopleItem;
    /**
     * True once a request for caller-supplied extra users is sent; together with
     * displayRecentContacts it decides which of the two async callbacks renders the extra groups.
     */
    private boolean getExtraUserInfo;

    /**
     * Extra groups in display order, with recent contacts first; each group's size must equal the
     * rows it rendered, because getGroupName maps positions to titles by summing these sizes.
     */
    private ArrayList<ExtraUserInfoGroup> extraUserGroup = new ArrayList<>();

    public SelectUsersFragment() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupViews creates the side bar that onFiltered uses, and initDataManager
        // must run before setupHeaderViews subscribes to hasSubOrdinate. The local load and the
        // refresh both feed UserSubscriber, so whichever result arrives last replaces the other.
        setupViews(view);
        initDataManager();
        setupHeaderViews();
        getLocalData();
        getExtraData();
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_users;
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        footView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null, false);
        mInvitationEntrance = footView.findViewById(R.id.invitation);
        mInvitation = footView.findViewById(R.id.ll_foot_invitation);
        // Group bar titles come from GroupListener: header rows get none, rows inside the
        // extra-group block get their group's title, and all later rows get the pinyin index of
        // their item.
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        int headerCount = mAdapter.getHeaderLayoutCount();
                        if (headerCount > position) {
                            // 显示RecycleView中Header位置
                            return null;
                        }
                        // Example: with 1 header row and groups of sizes 3 and 2, headerCount
                        // grows to 4 and then 6. Positions 1 to 3 map to the first title and 4 to
                        // 5 to the second, because the first bound above the position wins.
                        if (!extraUserGroup.isEmpty()) {
                            for (ExtraUserInfoGroup group : extraUserGroup) {
                                headerCount += group.userList.size();
                                if (position < headerCount) {
                                    return group.title;
                                }
                            }
                        }
                        // Past the extra groups, subtracting the header count turns the position
                        // into a data index; the adapter data also holds the extra rows first, so
                        // the index lines up.
                        UserListItem item = mAdapter.getItem(position - mAdapter.getHeaderLayoutCount());
                        if (item != null) {
                            return EmployeeInfo.getPinyinIndex(item.index);
                        }
                        return null;
                    }
                })
                //设置分类栏背景色
                .setGroupBackground(mResources.getColor(R.color.common_section_bg))
                //设置文本的边距
                .setTextSideMargin(LQREmotionKit.dip2px(10))
                //设置文本颜色
                .setGroupTextColor(Color.parseColor("#888888"))
                //设置文本大小
                .setGroupTextSize(DensityUtils.sp2px(12))
                .setFilter(new BaseDecoration.Filter() {
                    // Rows whose view type is one of these fixed values are left out of the group
                    // decoration.
                    @Override
                    public boolean filter(int position) {
                        int itemType = mAdapter.getItemViewType(position);
                        return itemType == 273 ||
                                itemType == 819 ||
                                itemType == 546 ||
                                itemType == 1365;
                    }
                })
                .setGroupHeight(LQREmotionKit.dip2px(28))
                .build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // Keeps the side bar highlight on the first visible user's letter. Subtracting
                    // the header count gives a data index; a header at the top gives a negative
                    // index, and rows in the extra block give an index below extraSize, so both
                    // fail the check and leave the side bar unchanged. Exceptions are caught and
                    // printed inside the callback.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    pos = pos - mAdapter.getHeaderLayoutCount();
                    if (extraSize <= pos) {
                        UserListItem item = mAdapter.getItem(pos);

                        if (item == null || TextUtils.isEmpty(item.index)) {
                            return;
                        }
                        sideBar.scrollToChar(item.index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sideBar = view.findViewById(R.id.sidebar);
        sideBarDialog = view.findViewById(R.id.tv_catalog);
        sideBar.setTextView(sideBarDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int letterPosition, String str) {
                // The side bar's letter position is passed on unchanged; it indexes the letter
                // list that onFiltered sets with setCharLetters.
                mAdapter.scrollToIndex(letterPosition);
            }
        });
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh only clears the search box and mFilter in this listener.
                mSearchBox.setText("");
                mFilter = "";
            }
        });
        mInvitationEntrance.setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {
            @Override
            public void onInvitationClickListener(int notifyRequestCount) {
            }
        });
        mInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getActivity();
    }

    private void setupHeaderViews() {
        // Header rows are built in a fixed order. First come the navigation rows for department
        // and group. Next come the toggle rows: either the built-in items, or a select-all row.
        // Then the remaining navigation rows, and finally one toggle per extra user set. Rows
        // built with 0 open another picker through mHost; rows built with 1 carry a checked flag
        // that their listener flips.
        List<SelectUserHeaderItem> headerItems = new ArrayList<>();
        if (mParam.selectDepartment) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.select_user_department),
                    0,
                    v -> mHost.selectDepartment());
            headerItems.add(item);
        }
        if (mParam.selectGroup) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.select_user_group),
                    0,
                    v -> mHost.selectGroup());
            headerItems.add(item);
        }
        if (!mParam.getBuiltInItemList().isEmpty()) {
            for (SelectUserBuiltInItem builtInItem : mParam.getBuiltInItemList()) {
                SelectUserHeaderItem item = new SelectUserHeaderItem(
                        builtInItem.name,
                        1,
                        null);
                // The listener is attached after construction because it must refer to item
                // itself. Each click flips the flag, redraws only that row, and then adds or
                // removes the matching built-in selection.
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.checked = !item.checked;
                        notifyHeaderItemChanged(item);

                        checkBuiltInItem(item.checked, builtInItem.type);
                    }
                };
                item.checked = builtInItem.checked;
                headerItems.add(item);
            }
        } else if (mParam.selectAllPeople && mParam.choiceMode == 2) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.select_user_all),
                    1,
                    null);
            item.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.checked = !item.checked;
                    notifyHeaderItemChanged(item);

                    selectAllPeople(item.checked);
                }
            };
            item.checked = false;
            headerItems.add(item);

            selectAllPeopleItem = item;
        }

        // Marks the last row of the first block; it is -1 when that block is empty.
        int dividerIndex = headerItems.size() - 1;

        if (mParam.displaySelectFromDepartment) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.add_from_department),
                    0,
                    v -> mHost.selectFromDepartment());
            headerItems.add(item);
        }
        if (mParam.displaySelectFromGroup) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.add_from_group),
                    0,
                    v -> mHost.selectFromGroup());
            headerItems.add(item);
        }

        // whether the item stays depends both on the sign and whether the user has subordinates
        int selectSubordinateIndex = -1;
        if (mParam.displaySelectFromSubordinate) {
            // The index is taken before the row is added so that the async subordinate check can
            // later remove exactly this row.
            selectSubordinateIndex = headerItems.size();
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.add_from_subordinate),
                    0,
                    v -> mHost.selectFromSubordinate());
            headerItems.add(item);
        }

        if (mParam.displayOuterContacts) {
            SelectUserHeaderItem item = new SelectUserHeaderItem(
                    ResourcesUtils.getString(R.string.other_corp_user),
                    0,
                    v -> mHost.selectFromOuterContacts());
            headerItems.add(item);
        }

        if (!mParam.getExtraUserSet().isEmpty()) {
            for (ExtraUserGroup group : mParam.getExtraUserSet()) {
                SelectUserHeaderItem item = new SelectUserHeaderItem(
                        group.title,
                        1,
                        null);
                // The toggle checks or unchecks those members of the group's userList that are
                // currently displayed.
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.checked = !item.checked;
                        notifyHeaderItemChanged(item);

                        checkUserSet(item.checked, group.userList);
                    }
                };
                item.checked = false;
                headerItems.add(item);
            }
        }

        // A divider is drawn under the first block only when more rows follow it. Example: two
        // first-block rows plus one later row give dividerIndex 1 and size 3, so row 1 gets the
        // divider.
        if (dividerIndex != -1 && dividerIndex != headerItems.size() - 1) {
            headerItems.get(dividerIndex).showDivider = true;
        }

        if (!headerItems.isEmpty()) {
            headerItemList = new ArrayList<>(headerItems);
            // The header rows live in their own RecyclerView, set as a header view of the main
            // adapter. That is why main-list positions are offset by getHeaderLayoutCount()
            // throughout.
            RecyclerView headerView = new RecyclerView(mContext);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            headerView.setLayoutManager(new LinearLayoutManager(mContext));
            headerAdapter = new SelectUserHeaderAdapter(headerItemList);
            // A child click in a header row is dispatched by position to that row's own listener.
            headerAdapter.setOnItemChildClickListener(
                    (adapter, view, position) -> headerItemList.get(position).onClickListener.onClick(view)
            );
            headerView.setAdapter(headerAdapter);
            mAdapter.setHeaderView(headerView);

            if (selectSubordinateIndex != -1) {
                int finalSelectSubordinateIndex = selectSubordinateIndex;
                // When the user has no subordinates, the row saved at that index is removed and
                // the header list is redrawn. Header rows are never added or removed elsewhere, so
                // the index still points at the subordinate row.
                dataManager.hasSubOrdinate().as(autoBindLifecycle()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasSubOrdinate) {
                        if (!hasSubOrdinate) {
                            headerItemList.remove(finalSelectSubordinateIndex);
                            headerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void notifyHeaderItemChanged(SelectUserHeaderItem item) {
        // The row is found by identity rather than equals, and only its position is redrawn.
        for (int i = 0; i < headerAdapter.getData().size(); ++i) {
            if (headerAdapter.getData().get(i) == item) {
                headerAdapter.notifyItemChanged(i);
            }
        }
    }

    private void selectAllPeople(boolean check) {
        // Walks only the displayed, possibly filtered, rows. It adds or removes just the rows
        // whose checked state differs from check, so rows that already match are not sent again.
        for (int pos = 0; pos < mDisplayData.size(); ++pos) {
            UserListItem displayItem = mDisplayData.get(pos);
            if (displayItem.checked == check) {
                continue;
            }
            SelectedUserListItem selectedItem = SelectedUserListItem.getUserItemFromUserListItem(displayItem);
            if (check) {
                addItem(selectedItem);
            } else {
                removeItem(selectedItem);
            }
        }
    }

    private void initDataManager() {
        dataManager = new GetUserListManager(mContext, mParam);
        dataManager.setShowDismissed(mParam.displayDismissed);
    }

    private void getLocalData() {
        // Loads the locally stored list on an io thread and delivers it on the main thread, bound
        // to the lifecycle; the result replaces the list the same way a refresh result does.
        showLoading();
        dataManager.getLocalUserList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle()).subscribe(new UserSubscriber());
    }


    @Override
    protected void refreshData() {
        getUserList();
    }

    @Override
    protected void onSelectedItemChanged() {
        // Rebuilds check marks from selectedItemList, collecting only entries of type 4. Keys are
        // cid and id joined by an underscore; for example, cid 7 and id 12 give "7_12".
        ArrayMap<Object, Boolean> selectedUserItem = new ArrayMap<>();

        for (SelectedUserListItem item : selectedItemList) {
            if (item.type == 4) {
                selectedUserItem.put(item.cid + "_" + item.id, true);
            }
        }

        int headerCount = mAdapter.getHeaderLayoutCount();
        for (int pos = 0; pos < mAdapter.getData().size(); pos++) {
            UserListItem item = mAdapter.getItem(pos);
            if (item == null) {
                continue;
            }
            boolean checked = selectedUserItem.get(item.cid + "_" + item.id) != null;
            // Only rows whose state actually changes are redrawn; the data index is shifted by the
            // header count to get the adapter position.
            if (item.checked != checked) {
                item.checked = checked;
                mAdapter.notifyItemChanged(pos + headerCount);
            }
        }
    }

    @Override
    protected BaseQuickAdapter setupAdapter() {
        mAdapter = new SelectUserAdapter(mDisplayData);
        return mAdapter;
    }

    private void getUserList() {
        showLoading();
        dataManager.getUserList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle()).subscribe(new UserSubscriber());
    }

    @Override
    protected void onFiltered() {
        // Letter index positions are gathered only after the extraSize extra rows, and the
        // resulting letter list is then handed to the side bar.
        mAdapter.collectIndexPosition(extraSize);
        sideBar.setCharLetters(mAdapter.getIndexList());
    }

    @Override
    protected void setCheckStatus(List<UserListItem> userListItems) {
        // A row is checked when its cid_id key appears in mParam.selectedUserList. The select-all
        // row ends up checked only when every row is checked; an empty list leaves selectAll true.
        ArrayMap<Object, Boolean> selectedUser = new ArrayMap<>();
        for (User user : mParam.selectedUserList) {
            selectedUser.put(user.getCid() + "_" + user.getUid(), true);
        }

        boolean selectAll = true;
        for (UserListItem item : userListItems) {
            item.checked = Boolean.TRUE.equals(selectedUser.get(item.cid + "_" + item.id));
            selectAll = selectAll && item.checked;
        }

        if (selectAllPeopleItem != null && selectAllPeopleItem.checked != selectAll) {
            selectAllPeopleItem.checked = selectAll;
            notifyHeaderItemChanged(selectAllPeopleItem);
        }
    }

    private void getExtraData() {
        if (mParam.displayRecentContacts) {
            getRecentContacts();
        }
        getExtraUserInfo();
    }

    private void getRecentContacts() {
        dataManager.getRecentContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UserListItem>>() {
                    @Override
                    public void accept(List<UserListItem> list) throws Exception {
                        ArrayList<UserListItem> userListItemList = new ArrayList<>();
                        // Keeps at most the first 15 recent contacts, and hidden users are removed
                        // after that cut, so fewer than 15 can remain.
                        for (int i = 0; i < Math.min(15, list.size()); i++) {
                            userListItemList.add(list.get(i));
                        }
                        removeHiddenUsers(userListItemList);
                        // This callback and the extra-user callback both fill extraUserGroup. If
                        // the other is still due, the first one to arrive stores its group and
                        // returns; the second then renders every group at once. Recent contacts go
                        // to index 0, so they stay first whatever the arrival order.
                        boolean pending = getExtraUserInfo && extraUserGroup.isEmpty();
                        extraUserGroup.add(0, new ExtraUserInfoGroup(mContext.getString(R.string.recent_contacts), userListItemList));
                        if (pending) {
                            return;
                        }
                        renderExtraUserGroup(true);
                    }
                });
    }

    private void getExtraUserInfo() {
        // Users from every extra group are gathered into one request. With none, nothing is
        // requested and getExtraUserInfo stays false, so the recent-contacts callback renders on
        // its own.
        List<User> extraUser = new ArrayList<>();
        for (ExtraUserGroup group : mParam.getExtraUserGroup()) {
            extraUser.addAll(group.userList);
        }
        if (extraUser.isEmpty()) {
            return;
        }
        getExtraUserInfo = true;
        // load extra user group
        dataManager.getUserInfo(extraUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UserListItem>>() {
                    @Override
                    public void accept(List<UserListItem> list) throws Exception {
                        // Results are keyed by a User built from cid and id, so each group can be
                        // rebuilt in its own order. Users the lookup did not return are left out
                        // of their group.
                        ArrayMap<User, UserListItem> userInfoMap = new ArrayMap<>();
                        for (UserListItem item : list) {
                            userInfoMap.put(new User(item.cid, item.id), item);
                        }
                        // Pending while recent contacts are wanted but have not yet added their
                        // group.
                        boolean pending = mParam.displayRecentContacts && extraUserGroup.isEmpty();
                        for (ExtraUserGroup group : mParam.getExtraUserGroup()) {
                            ArrayList<UserListItem> userListItemList = new ArrayList<>();
                            for (User user : group.userList) {
                                UserListItem item = userInfoMap.get(user);
                                if (item != null) {
                                    userListItemList.add(item);
                                }
                            }
                            removeHiddenUsers(userListItemList);
                            ExtraUserInfoGroup userInfoGroup = new ExtraUserInfoGroup(group.title, userListItemList);
                            extraUserGroup.add(userInfoGroup);
                        }
                        if (pending) {
                            return;
                        }
                        renderExtraUserGroup(true);
                    }
                });
    }

    private void renderExtraUserGroup(boolean notify) {
        // Flattens the groups in order and prepends them to both mAllData and mDisplayData, so
        // extra rows always come before the main users.
        List<UserListItem> extraData = new ArrayList<>();
        for (ExtraUserInfoGroup group : extraUserGroup) {
            extraData.addAll(group.userList);
        }

        // Hidden users are filtered again here, so extra groups never show them. The group lists
        // are filtered when they are built, so the size count in getGroupName matches the data.
        removeHiddenUsers(extraData);

        mAllData.addAll(0, extraData);
        mDisplayData.addAll(0, extraData);

        // UserSubscriber passes false because it calls notifyDataSetChanged itself; only the async
        // callbacks announce the inserted range.
        if (notify) {
            mAdapter.notifyItemRangeInserted(0, extraData.size());
        }

        extraSize = extraData.size();
    }

    private void removeHiddenUsers(List<UserListItem> users) {
        // Removes entries in place through the iterator, so the caller's list shrinks. Each row is
        // tested as a new User from cid and id against mParam.hideUserSet.
        Iterator<UserListItem> iterator = users.iterator();
        while (iterator.hasNext()) {
            UserListItem item = iterator.next();
            User user = new User(item.cid, item.id);
            if (mParam.hideUserSet.contains(user)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The position is used directly as an index into mDisplayData, and that user's selection
        // is toggled.
        UserListItem item = mDisplayData.get(position);
        SelectedUserListItem seletedItem = SelectedUserListItem.getUserItemFromUserListItem(item);
        toggleItem(seletedItem);
    }

    private void checkUserSet(boolean check, HashSet<User> usersToCheck) {
        // Only displayed rows are considered, so set members that are filtered out or not loaded
        // stay unchanged. Rows already in the wanted state are skipped.
        for (int pos = 0; pos < mDisplayData.size(); ++pos) {
            UserListItem item = mDisplayData.get(pos);
            if (!usersToCheck.contains(new User(item.cid, item.id))) {
                continue;
            }
            if (item.checked == check) {
                continue;
            }
            SelectedUserListItem selectedItem = SelectedUserListItem.getUserItemFromUserListItem(item);
            if (check) {
                addItem(selectedItem);
            } else {
                removeItem(selectedItem);
            }
        }
    }

    private void checkBuiltInItem(boolean check, int type) {
        // Type 1 adds or removes the entry from getAllItem, type 2 the entry from
        // getMatterMemberItem; any other type does nothing.
        switch (type) {
            case 1:
                if (check) {
                    addItem(SelectedUserListItem.getAllItem());
                } else {
                    removeItem(SelectedUserListItem.getAllItem());
                }
                break;
            case 2:
                if (check) {
                    addItem(SelectedUserListItem.getMatterMemberItem());
                } else {
                    removeItem(SelectedUserListItem.getMatterMemberItem());
                }
            default:
                break;
        }
    }

    @Override
    protected void onAddItem(SelectedUserListItem item) {
        super.onAddItem(item);
        // A probe item built from id and cid is compared with equals against each displayed row.
        // Every match is marked checked and redrawn as a partial update carrying the "CHECK"
        // payload.
        UserListItem userListItem = new UserListItem(item.id, item.cid);
        for (int pos = 0; pos < mDisplayData.size(); ++pos) {
            UserListItem userItemToChange = mDisplayData.get(pos);
            if (userListItem.equals(userItemToChange)) {
                userItemToChange.checked = true;
                mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount(), "CHECK");
            }
        }
    }

    @Override
    protected void onRemoveItem(SelectedUserListItem item) {
        super.onRemoveItem(item);
        // Same lookup as onAddItem, but matching rows are unchecked.
        UserListItem userListItem = new UserListItem(item.id, item.cid);
        for (int pos = 0; pos < mDisplayData.size(); ++pos) {
            UserListItem userItemToChange = mDisplayData.get(pos);
            if (userListItem.equals(userItemToChange)) {
                userItemToChange.checked = false;
                mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount(), "CHECK");
            }
        }
    }

    /**
     * Handles each full user list: it rebuilds both data lists from scratch, restores check marks,
     * redraws the list and recomputes the side bar index.
     */
    private class UserSubscriber implements Consumer<List<UserListItem>> {
        @Override
        public void accept(List<UserListItem> userList) {
            showNoData();
            // For launch types 1 and 2, a fixed helper entry is prepended before filtering, so it
            // also goes through the status and hidden-user checks.
            if (mParam.launchType == 1 || mParam.launchType == 2) {
                userList.add(0, UserListItem.getEteamsHelperItem());
            }

            Iterator<UserListItem> iterator = userList.iterator();
            while (iterator.hasNext()) {
                UserListItem item = iterator.next();
                // Rows with a null status are kept, and rows with any other non-normal status are
                // dropped.
                if (item.employeeStatus != null && item.employeeStatus != EmployeeInfo.EmployeeStatus.normal) {
                    iterator.remove();
                }
            }

            removeHiddenUsers(userList);
            // Clearing before renderExtraUserGroup stops the extra rows from being added twice
            // when a second list arrives.
            mAllData.clear();
            mDisplayData.clear();

            renderExtraUserGroup(false);

            mAllData.addAll(userList);
            mDisplayData.addAll(userList);
            // Check marks are set over mAllData, so the select-all row reflects every loaded row,
            // extra rows included.
            setCheckStatus(mAllData);
            mAdapter.notifyDataSetChanged();
            onFiltered();
            recyclerView.scrollToPosition(0);
        }
    }
}
