/*
 * Shows the home contact list: a header of entry rows, the employees grouped by index letter with
 * a side letter bar, and a footer holding an invitation entry. onViewCreated builds the views,
 * fills the header and footer, loads the user list and registers a receiver. Pull-to-refresh and
 * the two check boxes in the adapter's first row all go through refreshList, which picks the admin
 * or the user load from the showOnlyAdmin flag. Loaded employees become UserListItem rows, and the
 * adapter derives the letter positions that drive the side bar in both directions.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.model.EmployeeInfo;
import com.zalmevel.app.businesskit.model.UserListItem;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.widget.sidebar.SideBar;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * title 首页通讯录
 */
public class ContactFragment extends PBaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Static, so it is shared by every instance and outlives the fragment; renderUserList resets
     * it on each load to at most the first 100 rows.
     */
    public static List<UserListItem> userListItems;
    /**
     * Holds IM client request handles started here, such as the friends query made while building
     * the header.
     */
    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    /**
     * Passed to the user list query and to the search screen; the resign check box in the first
     * row toggles it.
     */
    private boolean includeResign = false;
    private ContactListAdapter mAdapter;
    private RecyclerView recyclerView;
    private SideBar sidebar;
    private TextView sideBarDialog;
    private View invitationEntrance;
    private SmartRefreshLayout pullRefreshLayout;
    /**
     * When true, refreshList takes the admin path and hides the footer.
     */
    private boolean showOnlyAdmin;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so these two calls must stay
     * paired.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    public static ContactFragment newInstance() {
        final ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initView must run first because initHeaderFooterView and getUserList both use mAdapter, the
     * sidebar and the views it looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);

        initHeaderFooterView();

        getUserList();

        registerBroadcastReceiver();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    private void initView(View view) {
        sideBarDialog = view.findViewById(R.id.tv_catalog);
        recyclerView = view.findViewById(R.id.recycler_view);
        pullRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
        sidebar = view.findViewById(R.id.sidebar);

        // 允许显示离职人员或管理员时展示离职复选框
        boolean showResignCheckBox = EmployeeClient.isShowResign() || EmployeeClient.isAdmin();

        // The adapter calls back when either first-row check box changes; each callback stores its
        // flag and reloads the list with it.
        mAdapter = new ContactListAdapter(new ContactListAdapter.ContactListListener() {
            @Override
            public void onShowResignToggle(final boolean show) {
                includeResign = show;
                refreshList();
            }

            @Override
            public void onShowOnlyAdminToggle(final boolean only) {
                showOnlyAdmin = only;
                refreshList();
            }
        }, showResignCheckBox);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // Gives the adapter its RecyclerView, which scrollToIndex later reaches through
        // getRecyclerView.
        mAdapter.bindToRecyclerView(recyclerView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible position minus header rows. getItem yields null outside the
                // data range, and the sidebar is then left as it was.
                int position = layoutManager.findFirstVisibleItemPosition() - mAdapter.getHeaderLayoutCount();
                UserListItem listItem = mAdapter.getItem(position);
                if (listItem != null) {
                    sidebar.scrollToChar(listItem.index);
                }
            }
        });

        // The success path of getUserList ends the refresh, but its error path does not, so a
        // delayed check also ends the spinner.
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshList();
                retrieveRefreshDelayed();
            }
        });

        // The side bar shows the touched letter in sideBarDialog, and touching a letter scrolls to
        // the first row of that group; letters missing from the adapter's map do nothing.
        sidebar.setTextView(sideBarDialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final int letterPosition, String s) {
                mAdapter.scrollToIndex(s);
            }
        });
    }

    private void initHeaderFooterView() {
        // Set as the adapter header, so getHeaderLayoutCount shifts every data position by one
        // header row.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_header_contact_list, null);
        mAdapter.setHeaderView(headerView);

        headerView.findViewById(R.id.department_layout).setOnClickListener(this::gotoDepartment);
        headerView.findViewById(R.id.chat_layout).setOnClickListener(this::gotoGroupList);
        headerView.findViewById(R.id.search_layout).setOnClickListener((v) -> SearchEmployeeActivity.launch(getActivity(), includeResign));
        View subordinateLayout = headerView.findViewById(R.id.subordinate_layout);
        subordinateLayout.setOnClickListener(this::gotoSubordinate);
        headerView.findViewById(R.id.follow_layout).setOnClickListener(this::gotoFollowed);

        headerView.findViewById(R.id.customer_contact_layout).setOnClickListener(this::gotoCustomerContact);
        // The customer contact row is hidden when Module.contact appears in the disabled module
        // list.
        headerView.findViewById(R.id.customer_contact_layout).setVisibility(
                EtUtility.getDisabledModuleList().contains(Module.contact) ? View.GONE : View.VISIBLE
        );

        headerView.findViewById(R.id.common_contact_layout).setOnClickListener(this::gotoCommonContact);

        View outerContact = headerView.findViewById(R.id.outer_contact);
        outerContact.setOnClickListener(this::gotoOuterCoontact);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null);
        mAdapter.setFooterView(footerView);
        // ll_foot_invitation starts hidden; renderUserList later sets only invitationEntrance.
        footerView.findViewById(R.id.ll_foot_invitation).setVisibility(View.GONE);
        invitationEntrance = footerView.findViewById(R.id.invitation);
        invitationEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The subordinate row stays visible unless the query emits false; the subscription is
        // bound to the fragment lifecycle.
        EmployeeManager.getInstance().hasSubOrdinate(mLoginUserUid)
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean should) {
                        if (!should) {
                            subordinateLayout.setVisibility(View.GONE);
                        }
                    }
                });
        // The outer contact row is shown only when the returned page of friends is non-empty; on
        // error it keeps its inflated visibility.
        compositeCallbackWrapper.add(
                WeaverIMClient.getInstance().getUserFriends(null, 10, new PageResultCallback<UserRelationData>() {
                    @Override
                    public void onSuccess(final List<UserRelationData> list, final boolean more) {
                        outerContact.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(final ErrorMsg errorMsg) {
                        // do nothing
                    }
                }));
    }

    private void registerBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The footer is hidden while only admins are listed and shown again for the normal list.
     */
    private void refreshList() {
        if (showOnlyAdmin) {
            mAdapter.getFooterLayout().setVisibility(View.GONE);
            getAdminList();
        } else {
            mAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            getUserList();
        }
    }

    /**
     * Runs on the main thread after 5000 ms as a cap on how long the refresh indicator can stay
     * up.
     */
    private void retrieveRefreshDelayed() {
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                // Only finishes when the state is still Refreshing, so a refresh that has already
                // ended is left alone.
                if (pullRefreshLayout.getState() == RefreshState.Refreshing) {
                    pullRefreshLayout.finishRefresh();
                }
            }
        }, 5000);
    }

    /**
     * On success it ends the refresh and renders the list; errors are only printed, so the rows
     * already shown stay in place.
     */
    private void getUserList() {
        EmployeeManager.getInstance().getUserList("", includeResign)
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<EmployeeInfo>>() {
                    @Override
                    public void accept(List<EmployeeInfo> list) {
                        pullRefreshLayout.finishRefresh();
                        renderUserList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Each time setNewData replaces the rows, the side bar letters must be rebuilt, and
     * arrangeIndexMap rebuilds them together with the adapter's letter-to-position map.
     */
    private void renderUserList(List<EmployeeInfo> list) {
        mAdapter.setNewData(UserListItem.transformEmployeeList(list));
        // Example: 250 rows make userListItems a subList view of rows 0 to 99 of the list that
        // getData returns; 40 rows make it that list itself.
        if (mAdapter.getData().size() > 100) {
            userListItems = mAdapter.getData().subList(0, 100);
        } else {
            userListItems = mAdapter.getData();
        }
        sidebar.setCharLetters(mAdapter.arrangeIndexMap());

        // 正常成员较少时显示邀请入口
        int normalNum = 0;
        // Counts employees whose status equals the name of the normal status and stops once the
        // count passes two, since only "fewer than two" matters below. Example: statuses normal,
        // invited, normal give 2, so the entrance is hidden; a single normal member gives 1, so it
        // is shown.
        for (EmployeeInfo contact : list) {
            if (EmployeeInfo.EmployeeStatus.normal.name().equals(contact.getStatus())) {
                normalNum++;
                if (normalNum > 2) {
                    break;
                }
            }
        }
        if (normalNum < 2) {
            invitationEntrance.setVisibility(View.VISIBLE);
        } else {
            invitationEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the registration made in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(mReceiver);
    }

    private void getAdminList() {
    }

    /**
     * The adapter reports taps on the phone call, add-common and content views of a row; any of
     * them that is not used to close an open menu opens the tapped user's card.
     */
    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {

        // A tap outside the row whose swipe menu is open only closes that menu and is consumed.
        if (mAdapter.closeOpenMenu(view)) {
            return;
        }

        // getItem returns null for a position outside the data, so a stale position does nothing.
        UserListItem user = (UserListItem) adapter.getItem(position);
        if (user == null) {
            return;
        }
        OfflineAppHelper.openCard(user.cid, user.id, getActivity());

    }


    private void gotoDepartment(final View view) {
    }

    private void gotoCustomerContact(final View view) {
    }

    private void gotoSubordinate(final View view) {

    }

    private void gotoFollowed(final View view) {
    }

    private void gotoCommonContact(final View v) {
    }

    private void gotoOuterCoontact(final View v) {
    }

    private void gotoGroupList(final View v) {
    }
}
