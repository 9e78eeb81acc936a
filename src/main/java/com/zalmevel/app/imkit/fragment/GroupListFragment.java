/*
 * Shows the user's groups in a RecyclerView, loading them from WeaverIMClient page by page and
 * opening a group conversation when a row is tapped. Each page is added both to originList, whose
 * last group id is the cursor for the next page, and to groupList, which backs the adapter. After
 * each page, the hosts of all listed groups are requested, and their names are filled in from
 * AppCache. An optional search box in the options menu sets keywords; while keywords are set,
 * further page requests go to a keyword search with its own page number.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.ChatGroupAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupListFragment extends ImkitBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    /**
     * When non-empty, onUpFetch pages through search results instead of the group list; only
     * searchText sets it.
     */
    private String mKeywords;
    /**
     * Search result page, reset to 1 by searchText and incremented before each later search page
     * request.
     */
    private int searchPageNumber;

    private boolean needSearchBox = true;

    private final Handler mHandler = new Handler();
    /**
     * Backing list of mAdapter, so rows change only after items are added here and
     * notifyDataSetChanged runs; onItemClick indexes it by adapter position.
     */
    private final List<GroupInfo> groupList = new ArrayList<>();
    private final ChatGroupAdapter mAdapter = new ChatGroupAdapter(groupList);
    /**
     * Groups loaded by cursor paging; its last element supplies the next cursor, and searchText
     * does nothing while it is empty.
     */
    private List<GroupInfo> originList = new ArrayList<>();

    /**
     * Set from each page's lastPage flag.
     */
    private boolean gotLastPage;

    public static GroupListFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key keeps the box enabled.
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_recycler_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu, and with it the search box, is requested only when the search box is
        // wanted.
        setHasOptionsMenu(needSearchBox);

        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setPageListener(this::onUpFetch);
        // First page; the cursor is 0 here because originList is still empty.
        onUpFetch();
    }

    /**
     * Loads the next page. Called once when the view is created and again by the adapter's page
     * listener. The plain list stops paging after the server has reported the last page.
     */
    private void onUpFetch() {
        // The last-page guard applies only without keywords; during a search every request goes
        // through.
        if (gotLastPage && TextUtils.isEmpty(mKeywords))
            return;

        if (!TextUtils.isEmpty(mKeywords)) {
            // searchText already asked for page 1, so the first later call here requests page 2.
            this.searchPageNumber++;
            internalSearch();
            return;
        }

        // page cursor: id of the last group loaded so far
        long cursor = 0;
        if (!originList.isEmpty()) {
            // For example, after groups with ids 11, 15 and 20 have loaded, the next request
            // passes 20.
            cursor = this.originList.get(this.originList.size() - 1).groupId;
        }

        this.compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupList(
            cursor,
            new PageResultCallback<GroupInfo>() {
                @Override
                public void onSuccess(List<GroupInfo> groupInfos, boolean lastPage) {
                    // This flag stops later paging of the plain list once it is set.
                    gotLastPage = lastPage;
                    originList.addAll(groupInfos);
                    // originList keeps the paged record used for the cursor, while groupList
                    // drives the rows.
                    groupList.addAll(groupInfos);
                    notifyDataSetChanged();

                    // Host details are requested for every group shown so far, not only the new
                    // page.
                    getHostInfo();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            }
        ));

    }

    private void notifyDataSetChanged() {
        // Handler() binds to the looper of the thread that created the fragment, so the adapter
        // refresh runs there whatever thread the callback used.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getHostInfo() {
        if(groupList.isEmpty())
            return;

        Set<User> detailSet = new HashSet<>();
        for (GroupInfo info :groupList) {
            //宇宙群没有群主
            if(info.host != null && !"0".equals(info.host.getCid()) && !"0".equals(info.host.getUid())) {
                detailSet.add(info.host);
            }
        }
        // No request is made when no group has a host that passes the filter above.
        if(detailSet.isEmpty()) {
            return;
        }
        this.compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(detailSet, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> s) {
                // Names come from AppCache by cid and uid rather than from the callback's list; a
                // missing entry is logged and leaves that host's name unchanged.
                for (GroupInfo info : groupList) {
                    if (info.host == null) {
                        continue;
                    }
                    UserInfo userInfo = AppCache.getCachedUserDetail(info.host.getCid(), info.host.getUid());
                    if(userInfo != null) {
                        info.host.setName(userInfo.getName());
                    }else {
                        LogUtils.e("IM_SDK", "get group host detail null, cid: " + info.host.getCid() + ", uid: " + info.host.getUid());
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        }));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps straight into groupList because the adapter displays that same list.
        GroupInfo groupInfo = groupList.get(position);
        // The chat target is built from the group's type and id.
        WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(groupInfo.type, groupInfo.groupId));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            SearchView searchView = ((SearchView) menu.findItem(R.id.et_menu_search).getActionView());
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    searchText(newText);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to SearchView's default handling; a search
                    // starts only on submit.
                    return false;
                }
            });
            // Posting defers the focus request until the view's message queue runs, after the menu
            // item's action view has been set up.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    public void searchText(CharSequence keywords) {
        // Search is refused until at least one page of the plain list has loaded.
        if(this.originList.isEmpty())
            return;

        if (keywords == null)
            return;

        // A new query always restarts at the first result page.
        this.searchPageNumber = 1;
        this.mKeywords = keywords.toString();

        internalSearch();
    }

    private void internalSearch() {
        // Reads mKeywords and searchPageNumber, so callers must set both before calling.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchSession(2, mKeywords, 20, searchPageNumber, new ResultCallback<List<SearchSessionGroup>>() {
            @Override
            public void onSuccess(List<SearchSessionGroup> groupList) {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        }));
    }

    public void refreshList() {

    }
}
