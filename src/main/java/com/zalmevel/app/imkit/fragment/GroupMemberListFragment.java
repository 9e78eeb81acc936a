/*
 * Shows a group's members in a five-column grid, loading them a page at a time whenever the list
 * is scrolled to its end. initFragment reads the group from the Uri, then either reuses
 * GroupInfoFragment's cached first page or calls realGetData. Each loaded page goes from
 * realGetData to getOnlineStatus, getMemberOnlineStatus and dealWithOnLineData, which attaches a
 * device status to each member and feeds the adapter. Search filters mAllData, filled by a request
 * with page 0 and size 0, by name or pinyin. A placeholder member at the end of the grid serves as
 * the remove button, and removals end in kickOutGroupMember and refreshList. The flags
 * isSearching, isRefreshData, isLoading and hasLoadAllData are shared by all these callbacks and
 * decide which branch each one takes.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberListFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ChatTarget chatTarget;
    /**
     * Argument key read in onCreate. When it is false, no search view is inflated into the options
     * menu, but the in-layout search bar is still shown.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    private boolean needSearchBox = true;
    private GroupMemberListBehavior groupMemberListBehavior;
    /**
     * Collects every loaded page. It is handed to the removal screens and pruned after a kick.
     * Search replaces the adapter contents but not this list.
     */
    private final List<GroupMember> memberList = new ArrayList<>();
    /**
     * Holds the same pages as memberList. resetSearch copies it back into memberList, and it is
     * the list reported to the behavior through onReturnInfo.
     */
    private List<GroupMember> originList = new ArrayList<>();
    /**
     * Adapter data can differ from memberList, because it may hold search results or the trailing
     * remove placeholder.
     */
    private final GroupMemberListAdapter mAdapter = new GroupMemberListAdapter(new ArrayList<GroupMember>());
    /**
     * Device lists per user, filled by getMemberOnlineStatus and emptied at the start of every
     * getOnlineStatus call. The non-search branch of dealWithOnLineData reads from it.
     */
    private ArrayMap<User, List<UiDeviceInfo>> mUserStatusMap = new ArrayMap<>();
    /**
     * Mirror of mUserStatusMap that the search branch of dealWithOnLineData reads from.
     */
    private ArrayMap<User, List<UiDeviceInfo>> mSearchUserStatusMap = new ArrayMap<>();
    /**
     * Starts from the cached role in initFragment and is overwritten whenever the logged-in user
     * appears in a loaded page. It decides whether the remove placeholder can be added.
     */
    private int mMyRoleType;
    /**
     * Zero-based page index. It is raised before each scroll-triggered request and lowered again
     * on failure, so the next scroll retries the same page.
     */
    private int mPageNum = 0;
    /**
     * Requested page size: 50 by default, set to 120 on tablets in initFragment. A refresh page
     * shorter than this counts as the last page.
     */
    private int mPageSize = 50;

    /**
     * 屏蔽搜索内容的滚动事件
     */
    private boolean actionOnScroll = true;

    private EditText mEditText;
    private ImageView mDeleteImageView;

    /**
     * 搜索状态
     */
    private boolean isSearching = false;
    /**
     * Becomes true when a page comes back empty, or when a refresh page is shorter than mPageSize.
     * It stops scroll loading and lets resetSearch append the remove placeholder.
     */
    private boolean hasLoadAllData = false;
    /**
     * Members that search filters. getAllData and refreshLocalAllData fill it from the zero-size
     * request, and the end of pagination fills it from the adapter's data.
     */
    private List<GroupMember> mAllData = new ArrayList<>();
    /**
     * The current search matches. The search branch of dealWithOnLineData decorates these with
     * online status before showing them.
     */
    private List<GroupMember> mSearchResultData = new ArrayList<>();

    //是否刷新数据
    private boolean isRefreshData = false;
    /**
     * Number of status requests still pending. dealWithOnLineData runs only once it drops back to
     * zero.
     */
    private int mCount = 1;
    /**
     * Set before a scroll-triggered request and cleared when its status data is handled or the
     * request fails. It prevents overlapping page loads.
     */
    private boolean isLoading = false;

    /**
     * Footer view holding the progress bar and the failure text, added to the adapter in
     * onViewCreated.
     */
    private View mLoadingView;

    private TextView mFailTv;
    private ProgressBar mProgressBar;

    /**
     * Created only when the cached member total is above 30, so showDialog and dismissDialog both
     * check for null.
     */
    private EMobileDialog mProgressDialog;

    /**
     * Read from the Uri. Values 1, 2 and 8 keep the remove placeholder out of the list.
     */
    private int mask; // 群权限设置。用来控制 删除按钮

    private IGetBusinessKitService mBusinessService;

    /**
     * Stores the search-box flag in the arguments, where onCreate reads it back with a default of
     * true.
     */
    public static GroupMemberListFragment newInstance(boolean isNeedHaveSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, isNeedHaveSearchBox);
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives member clicks, item clicks, the loaded list through onReturnInfo, and
     * refreshGroupMember after a kick. It needs to be set before initFragment runs so that the
     * first onReturnInfo reaches it.
     */
    public void setGroupMemberListBehavior(GroupMemberListBehavior groupMemberListBehavior) {
        this.groupMemberListBehavior = groupMemberListBehavior;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        if (bundle != null) {
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }

        // Blocking progress dialog is used only for groups whose cached total exceeds 30. For
        // smaller groups the footer progress bar is the only indicator.
        int memberTotalCount = AppCacheUtils.get("MEMBER_TOTAL_COUNT", 0);
        if(memberTotalCount > 30){
            mProgressDialog = new EMobileDialog(getActivity(), 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.et_recycler_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Options menu, and with it the toolbar SearchView, exists only when the search box was
        // requested.
        setHasOptionsMenu(needSearchBox);

        RelativeLayout mSearchLayout = view.findViewById(R.id.search_layout);
        mSearchLayout.setVisibility(View.VISIBLE);
        mEditText = view.findViewById(R.id.et_searchInput);
        mEditText.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        mDeleteImageView = view.findViewById(R.id.delete_btn);

        mRecyclerView = view.findViewById(R.id.et_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated without a parent and attached as the adapter footer, so the loading and failure
        // states show below the last row.
        mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.group_member_view_empty, null);
        mAdapter.addFooterView(mLoadingView);
        mProgressBar = mLoadingView.findViewById(R.id.pb_loading);
        mFailTv = mLoadingView.findViewById(R.id.et_tv_content);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is on screen.
                if(!recyclerView.canScrollVertically(1)){
                    // 不在搜索状态，并且未全部加载完毕时，可添加更多
                    // 第一页数据为50，小于50不需要分页
                    if( !isSearching && !hasLoadAllData && actionOnScroll && !isLoading){
                        // Set before the request so that further scroll events arriving during the
                        // network call do not start a second load.
                        isLoading = true;
                        // Progress is shown only when the list is empty or already holds at least
                        // 50 items. With 30 items, a short first page, the request still runs but
                        // shows no spinner.
                        if ((mAdapter.getData() != null && mAdapter.getData().size() >= 50) || (mAdapter.getData() == null || mAdapter.getData().size() == 0)) {
                            showLoadingProgress();
                        }
                        mPageNum++;
                        realGetData();
                    }else if(!actionOnScroll){
                        actionOnScroll = true;
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnClickImp(new GroupMemberListAdapter.OnClickImp() {
            @Override
            public void onClick(GroupMember groupMember) {
                // A null member is how the adapter reports the delete button. Removal is refused
                // while the cached group is in read-only (muted) state.
                if (groupMember == null) {
                    //删除按钮
                    try {
                        if (AppCache.getCachedGroup(chatTarget.getGroupId()) != null) {
                            GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                            if (groupInfo != null && groupInfo.isGroupSettingOnlyRead) { //群禁言状态不能删减成员
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onClickRemove();

                } else {
                    //群成员信息
                    if (groupMemberListBehavior != null) {
                        groupMemberListBehavior.onClickGroupMember(groupMember);
                    }
                }
            }
        });

        // Clear button: empties the query, hides itself and restores the paged list through
        // resetSearch.
        mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mDeleteImageView.setVisibility(View.GONE);
                resetSearch();
                KeyboardUtils.hideSoftInput(mEditText);
            }
        });

        // On the IME search action, a non-empty query searches mAllData right away if it is
        // loaded. Otherwise getAllData fetches the data first and then searches. An empty query
        // restores the list.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(mEditText);
                    if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                        isSearching = true;
                        if (mAllData != null && mAllData.size() > 0) {
                            searchText(mEditText.getText().toString());
                        } else {
                            showDialog();
                            getAllData();
                        }
                    } else {
                        resetSearch();
                    }
                }

                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    private void showLoadingProgress() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFailTv.setVisibility(View.GONE);
    }

    private void hideLoadingProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showLoadingFailTv(String text) {
        mProgressBar.setVisibility(View.GONE);
        mFailTv.setVisibility(View.VISIBLE);
        mFailTv.setText(text);
    }

    /**
     * INVISIBLE rather than GONE, so the footer keeps its space at the end of the grid.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    private void showDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }


    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Leaves search mode. The list is rebuilt from originList only when search data exists and the
     * query is empty. The placeholder is appended only if every page has been loaded, so it always
     * sits after the final member.
     */
    private void resetSearch() {
        isSearching = false;
        if (mAllData == null || mAllData.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            mDeleteImageView.setVisibility(View.GONE);
            memberList.clear();
            memberList.addAll(originList);
            ArrayList<GroupMember> list = new ArrayList<>();
            list.addAll(memberList);
            if(hasLoadAllData){
                // Example: after all pages with 75 members are loaded and the role may kick, the
                // adapter gets 76 items, the 76th being the remove placeholder.
                addRemoveItem(list);
            }
            mAdapter.setNewData(list);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // type and group_id must be present and numeric in the Uri, or the parsing throws.
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")), Long.parseLong(uri.getQueryParameter("group_id")));

            // Falls back to -1 when mask is absent, and -1 does not block the remove placeholder.
            mask = NumberUtils.toInt(uri.getQueryParameter("mask"), -1);

            mMyRoleType  = AppCacheUtils.get("MEMBER_ROLE_TYPE", 0);

            // Tablets request 120 members per page instead of 50.
            if (ScreenViewHelper.isPad(getActivity())) {
                mPageSize = 120;
            }
            // When GroupInfoFragment already holds a first page, it is used without a network
            // call. The status maps are empty at this point, so dealWithOnLineData just appends
            // the members without status.
            if (GroupInfoFragment.mFirstPageData != null && GroupInfoFragment.mFirstPageData.size() > 0) {
                memberList.clear();
                memberList.addAll(GroupInfoFragment.mFirstPageData);
                originList.clear();
                originList.addAll(GroupInfoFragment.mFirstPageData);
                if (groupMemberListBehavior != null) {
                    groupMemberListBehavior.onReturnInfo(originList, chatTarget);
                }
                dealWithOnLineData(GroupInfoFragment.mFirstPageData);
            } else {
                // Dialog is shown only when online, so an offline start relies on the error
                // callback's footer text.
                if (NetworkUtils.isConnected(getActivity())) {
                    showDialog();
                }
                mPageNum = 0;
                // Starts from page 0 with isRefreshData false, so the first page is appended to
                // the empty lists.
                realGetData();
            }

        }
    }

    /**
     * Reloads from page 0. isRefreshData makes realGetData and dealWithOnLineData replace the
     * lists instead of appending to them. Clearing hasAddRemove lets the remove placeholder be
     * appended again once the short last page arrives.
     */
    public void refreshList() {
        hasAddRemove = false;
        mPageNum = 0;
        isRefreshData = true;
        hasLoadAllData = false;
        realGetData();

        refreshLocalAllData();
    }

    /**
     * Refreshes the search data only if it was loaded before. Errors are ignored, and the
     * subscription is not added to compositeDisposable.
     */
    private void refreshLocalAllData() {
        if (mAllData != null && mAllData.size() > 0) {
            WeaverIMClient.getInstance().getGroupMemberListForPage(chatTarget.getGroupId(), 0,0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PageListResult<GroupMember>>() {
                        @Override
                        public void accept(@NonNull PageListResult<GroupMember> groupMemberPageListResult) throws Exception {
                            if (groupMemberPageListResult != null && groupMemberPageListResult.dataList != null) {
                                mAllData.clear();
                                mAllData.addAll(groupMemberPageListResult.dataList);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Empties mAllData, requests the zero-size page and searches the current query once the data
     * arrives. On error it only closes the dialog.
     */
    private void getAllData() {
        isSearching = true;
        mAllData.clear();
        // Subscribing on the io scheduler and observing on the main thread lets the callbacks
        // touch views directly.
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupMemberListForPage(chatTarget.getGroupId(), 0,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(@NonNull PageListResult<GroupMember> groupMemberPageListResult) throws Exception {
                        if (groupMemberPageListResult != null && groupMemberPageListResult.dataList != null) {
                            mAllData.addAll(groupMemberPageListResult.dataList);
                            searchText(mEditText.getText().toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                }));
    }

    /**
     * Requests page mPageNum of size mPageSize and sends the result down the status pipeline. An
     * empty page marks the end of pagination.
     */
    private void realGetData() {
        compositeDisposable.add(WeaverIMClient.getInstance().getGroupMemberListForPage(chatTarget.getGroupId(), mPageNum, mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(@androidx.annotation.NonNull PageListResult<GroupMember> response) throws Exception {
                        GroupInfoFragment.filterStatisticsAssistant(response);
                        if(response != null && response.dataList != null && response.dataList.size() > 0){
                            List<GroupMember> dataList = response.dataList;
                            if (dataList != null && !dataList.isEmpty()) {
                                for (GroupMember groupMember : dataList) {
                                    // Stops at the first logged-in user found. That user's role
                                    // becomes both mMyRoleType and the adapter's role.
                                    if(groupMember.isLoginUser()){
                                        mMyRoleType = groupMember.getRoleType();
                                        mAdapter.setMyRoleType(groupMember.getRoleType());
                                        break;
                                    }
                                }
                                // On refresh, a page shorter than mPageSize means the whole group
                                // fit, and both lists are emptied before the page is added. Plain
                                // pagination only learns it has reached the end from a later empty
                                // page.
                                if (isRefreshData) {
                                    if (dataList.size() < mPageSize) {
                                        hasLoadAllData = true;
                                    }
                                    originList.clear();
                                    memberList.clear();
                                }

                                originList.addAll(dataList);
                                memberList.addAll(dataList);
                                if (groupMemberListBehavior != null) {
                                    groupMemberListBehavior.onReturnInfo(originList, chatTarget);
                                }
                            }
                            // Status is fetched only for this page. getOnlineStatus clears the
                            // maps first, so earlier pages' status entries are dropped.
                            getOnlineStatus(dataList);
                        }else{
                            // Empty page after some data means the end has been reached. The
                            // adapter's data becomes mAllData, so later searches need no extra
                            // request, and the placeholder is appended.
                            if(mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                                hideLoadingProgress();
                                hasLoadAllData = true;
                                mAllData.clear();
                                mAllData.addAll(mAdapter.getData());
                                addRemoveItemNew();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@androidx.annotation.NonNull Throwable error) throws Exception {
                        // Undoing the increment makes the next scroll to the bottom request the
                        // same page again.
                        dismissDialog();
                        isLoading = false;
                        if (mPageNum > 0) {
                            mPageNum--;
                        }
                        // After 500 ms the footer shows "no data" for an empty list, or "pull to
                        // load more" when at least a full page is shown. For a shorter list it
                        // just hides the spinner.
                        mLoadingView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                                String noData = LanguageUtil.getTextFromId("41756", "暂无数据");
                                String loadMore = LanguageUtil.getTextFromId("68092", "上拉加载更多");
                                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                                    showLoadingFailTv(noData);
                                } else {
                                    if (mAdapter.getData().size() >= mPageSize) {
                                        showLoadingFailTv(loadMore);
                                    }
                                }
                            }
                        },500);
                    }
                }));
    }

    private boolean hasAddRemove;
    /**
     * Placeholder is allowed only when GroupMemberRoleHelper lets the role kick members and mask
     * is not 1, 2 or 8.
     */
    private boolean canAddRemoveItem() {
        if(GroupMemberRoleHelper.canKickGroupMember(mMyRoleType)) {
            if (mask != 1 && mask != 2 && mask != 8) {
                return true;
            }
        }
        return false;
    }
    /**
     * Appends the placeholder to the given list, which shadows the field of the same name, only if
     * the list is non-empty. Unlike addRemoveItemNew, it does not check hasAddRemove.
     */
    public void addRemoveItem(ArrayList<GroupMember> mAllData) {
        if(GroupMemberRoleHelper.canKickGroupMember(mMyRoleType)) {
            if (mask != 1 && mask != 2 && mask != 8) {
                // Placeholder member shown as the remove button at the end of the grid.
                GroupMember groupMember = new GroupMember("99", "99", 0);
                if (mAllData != null && mAllData.size() > 0) {
                    mAllData.add(groupMember);
                }
            }
        }
    }

    /**
     * 点击删除按钮，跳转到选删除成员
     */
    public void onClickRemove() {
        // In activity launch mode, the members and the role are passed to ContainerActivity
        // through static fields. The selected members come back in
        // ContainerActivity.mReturnBackList once the result is RESULT_OK. The cast assumes the
        // host is a BaseUIActivity.
        if (((BaseUIActivity)getActivity()).isActivityLaunchMode()) {
            ContainerActivity.mMemberList = new ArrayList<>();
            ContainerActivity.mMemberList.addAll(memberList);
            ContainerActivity.mMyRoleType = mMyRoleType;
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("TYPE", "TYPE_DELETE_MEMBER");
            new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent it) {
                    if (it != null && resultCode == Activity.RESULT_OK) {
                        if (it != null) {
                            List<GroupMember> list = ContainerActivity.mReturnBackList;
                            if (list != null && list.size() > 0) {
                                kickOutGroupMember((ArrayList<GroupMember>) list);
                            }
                        }
                    }
                }
            });
        } else {
            // Otherwise EditGroupNumberFragment is opened with memberList and the role. Its result
            // bundle carries the chosen members under GROUP_LIST, and a non-empty choice goes to
            // kickOutGroupMember.
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(
                    getActivity(),
                    EditGroupNumberFragment.newInstance(
                            (ArrayList<GroupMember>) memberList, mMyRoleType),
                    bundle -> {
                        if (bundle != null) {
                            final ArrayList<GroupMember> listGroupMember = bundle
                                    .getParcelableArrayList("GROUP_LIST");
                            if (listGroupMember != null && listGroupMember.size() > 0) {
                                kickOutGroupMember(listGroupMember);
                            }
                        }
                    }
            );
        }

    }

    /**
     * Splits the list into chunks of 199 and sets mCount to the number of chunks. Example: 450
     * members gives 450/199+1 = 3 chunks, [0,199), [199,398) and [398,450), and mCount is 3.
     */
    private void getOnlineStatus(List<GroupMember> list) {
        try {
            mCount = 1;
            mUserStatusMap.clear();
            mSearchUserStatusMap.clear();
            if (list != null && list.size() > 0) {
                if (list.size() > 199) { //开始分页&获取在线状态
                    int page = list.size() / 199 + 1;
                    mCount = page;
                    for (int i = 0; i < page; i++) {
                        if (i == page - 1) {
                            getMemberOnlineStatus(list.subList(i * 199, list.size()));

                        } else {
                            getMemberOnlineStatus(list.subList(i * 199, (i + 1) * 199));
                        }
                    }
                } else {
                    getMemberOnlineStatus(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 群聊中获取在线状态
     */
    private void getMemberOnlineStatus(List<GroupMember> onLineList) {
        // Success and error both decrement mCount. Whichever callback brings it to zero calls
        // dealWithOnLineData with its own chunk.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserStatus(onLineList, new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> uiUserStatuses) {
                hideLoadingProgress();
                mCount--;
                if (uiUserStatuses != null && !uiUserStatuses.isEmpty()) {
                    for (UiUserStatus userStatus : uiUserStatuses) {
                        mUserStatusMap.put(userStatus.getUser(), userStatus.getDeviceInfoList());
                        mSearchUserStatusMap.put(userStatus.getUser(), userStatus.getDeviceInfoList());
                    }
                }
                if (mCount == 0) {
                    dealWithOnLineData(onLineList);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                hideLoadingProgress();
                mCount--;
                // A failed chunk still counts as finished, so the list is shown without status
                // instead of waiting indefinitely.
                showMessage(errorMsg.getErrorMsg());
                if (mCount == 0) {
                    dealWithOnLineData(onLineList);
                }
            }
        }));
    }

    /**
     * While searching, it decorates mSearchResultData from the search map and shows it, unless a
     * refresh was pending, in which case the flag is cleared and the display is left unchanged.
     * Otherwise it decorates the given list, appends it for normal loads, or replaces the adapter
     * contents on refresh.
     */
    private void dealWithOnLineData(List<GroupMember> list) {
        if (isSearching) { //搜索状态下添加状态
            isLoading = false;
            if (mSearchResultData != null && mSearchResultData.size() > 0) {
                for (GroupMember groupMember : mSearchResultData) {
                    List<UiDeviceInfo> deviceInfoList = mSearchUserStatusMap.get(groupMember);
                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {

                        // Sorts in place using UiDeviceInfo's ordering, and the first entry after
                        // sorting becomes the member's displayed status.
                        Collections.sort(deviceInfoList);
                        groupMember.setOnlineInfo(deviceInfoList.get(0));
                    }
                }
                if (isRefreshData) {
                    isRefreshData = false;
                    return;
                }

                mAdapter.setNewData(mSearchResultData);
                mRecyclerView.scrollToPosition(0);
            }

        } else {
            dismissDialog();
            if (list != null && !list.isEmpty()) {
                for (GroupMember groupMember : list) {
                    if (mUserStatusMap.size() > 0) {
                        List<UiDeviceInfo> deviceInfoList = mUserStatusMap.get(groupMember);
                        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                            Collections.sort(deviceInfoList);
                            groupMember.setOnlineInfo(deviceInfoList.get(0));
                        }
                    }
                    // Normal page loads append member by member. A refresh waits and replaces all
                    // the data at once below.
                    if (!isRefreshData) {
                        mAdapter.addData(groupMember);
                    }
                }
                isLoading = false;

                if (isRefreshData) {
                    mAdapter.setNewData(list);
                    // Refresh page shorter than mPageSize is the whole group, so it becomes
                    // mAllData and receives the placeholder.
                    if(list.size() < mPageSize) {
                        mAllData.clear();
                        mAllData.addAll(mAdapter.getData());
                        addRemoveItemNew();
                    }
                    isRefreshData = false;
                }
            }

        }
    }

    /**
     * Always hides the footer, then appends the placeholder at most once until refreshList clears
     * hasAddRemove.
     */
    private void addRemoveItemNew() {
        hideLoadingView();
        if(canAddRemoveItem()) {
            if (hasAddRemove) {
                return;
            }
            GroupMember groupMember = new GroupMember("99", "99", 0);
            mAdapter.addData(groupMember);
            hasAddRemove = true;
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull final MenuItem item) {
        // Context menu item 1 removes the member at the adapter's recorded context position, and
        // drops that adapter row on success.
        if (item.getItemId() == 1) {
            final int position = mAdapter.getContextMenuIndex();
            final GroupMember groupMember = mAdapter.getItem(position);
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(chatTarget.getGroupId(),
                    Collections.singletonList(groupMember), new ResultCallback<GroupMemberOperateResult>() {
                        @Override
                        public void onSuccess(GroupMemberOperateResult result) {
                            showMessage(R.string.et_operation_success);
                            mAdapter.remove(position);
                            WeaverIM.refreshGroupMark(chatTarget.getGroupId());
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            showMessage(error.getErrorMsg());
                        }
                    }));
        }
        // Returning false lets other handlers see the selection.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);

            // SearchView submit searches the query. Closing the view calls searchText(null), which
            // shows every member that has a name or pinyin.
            final SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(final String query) {
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchText(null);
                    return true;
                }
            });

            // Focus is requested after the view is laid out, since it may not accept focus during
            // menu creation.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Does nothing until mAllData is filled. Matching uses case-sensitive contains on name, then
     * on pinyin, so an empty query matches every member with either field set.
     */
    public void searchText(CharSequence query) {
        // Makes the next bottom-of-list scroll event re-arm loading instead of fetching a page.
        actionOnScroll = false;
        if (mAllData != null && !mAllData.isEmpty()) {
            isSearching = true;
            ArrayList<GroupMember> searchData = new ArrayList<>();
            mDeleteImageView.setVisibility(View.VISIBLE);
            // 关闭搜索框时传入 null，按空关键字处理
            final CharSequence mQuery = query == null ? "" : query.toString().trim();

            for (GroupMember member : mAllData) {
                if (!TextUtils.isEmpty(member.getName()) && member.getName().contains(mQuery)) {
                    searchData.add(member);
                } else if (!TextUtils.isEmpty(member.getPinyin()) && member.getPinyin().contains(mQuery)) {
                    searchData.add(member);
                }
            }
            dismissDialog();
            mSearchResultData.clear();
            mSearchResultData.addAll(searchData);
            // Matches are shown right away, then getOnlineStatus fetches their status, and
            // dealWithOnLineData shows them again with status applied.
            mAdapter.setNewData(searchData);
            getOnlineStatus(mSearchResultData);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (groupMemberListBehavior != null) {
            // Placeholder and member clicks are both passed to the behavior, cast to GroupMember.
            groupMemberListBehavior.onItemClick(view, (GroupMember) adapter.getItem(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoading = false;
        mPageNum = 0;
        //清理静态变量
        ContainerActivity.mReturnBackList = null;
        ContainerActivity.mMemberList = null;
        ContainerActivity.mMyRoleType = 0;
    }


    /**
     * Kicks the selected members. On success, matching entries (by equals) are pruned from
     * memberList, page 0 is reloaded through refreshList, and the group mark and the behavior are
     * refreshed.
     */
    private void kickOutGroupMember(final ArrayList<GroupMember> mySelectGroupMember) {

        if (chatTarget == null) {
            return;
        }
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(chatTarget.getGroupId(),
                mySelectGroupMember, new ResultCallback<GroupMemberOperateResult>() {
                    @Override
                    public void onSuccess(GroupMemberOperateResult result) {

                        Iterator<GroupMember> it = memberList.iterator();
                        while (it.hasNext()) {
                            GroupMember item = it.next();
                            if (mySelectGroupMember.contains(item)) {
                                it.remove();
                            }
                        }
                        refreshList();

                        showMessage(LanguageUtil.getTextFromId(mContext, "41749", "操作成功"));
                        WeaverIM.refreshGroupMark(chatTarget.getGroupId());
                        groupMemberListBehavior.refreshGroupMember();
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        showMessage(error.getErrorMsg());
                    }
                }));
    }


}
