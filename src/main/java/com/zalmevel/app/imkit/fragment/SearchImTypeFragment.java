/*
 * Shows the paged results of one search type. initFragment reads the type and keyword from the
 * uri, onViewCreated sets up the list and starts the first request, and later pages come through
 * onLoadMore. Each request asks for 10 items of pageNum; page 1 clears itemList first, and every
 * reply flattens its groups' items into itemList, which SearchImTypeAdapter renders. loading
 * blocks overlapping requests, searchId lets only the newest reply apply, and hasGetLastPage stops
 * paging and shows a no-more-data footer. Submitting a new query from the search box restarts at
 * page 1.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.SearchImTypeAdapter;
import com.zalmevel.app.imkit.listener.LoadMoreListener;
import com.zalmevel.app.imkit.listener.SearchImBehavior;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchImTypeFragment extends UriFragment implements BaseQuickAdapter.OnItemChildClickListener, LoadMoreListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    /**
     * Defaults to true when the argument is missing; it decides both the options menu and the
     * search box.
     */
    private boolean needSearchBox = true;
    private List<UISearchSessionItem> itemList = new ArrayList<>();
    /**
     * Search type code from the uri, sent unchanged with every request.
     */
    private int type;
    private String mKeyword;
    private SearchImTypeAdapter mAdapter = new SearchImTypeAdapter(itemList);
    /**
     * Next page to request; it starts at 1 and grows only on a successful reply, so after an error
     * the same page is requested again.
     */
    private int pageNum = 1;
    private ListStatusView emptyView;
    private ListStatusView footerView;
    /**
     * True from sending a request until its own reply, success or error, arrives; searchSession
     * returns early while it is set.
     */
    private boolean loading;
    /**
     * Set from the last reply: true when it had no groups or when none of its groups reported more
     * items.
     */
    private boolean hasGetLastPage;
    /**
     * Incremented for each request; a reply whose captured id no longer matches is ignored.
     */
    private int searchId;

    public static SearchImTypeFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImTypeFragment fragment = new SearchImTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private SearchImBehavior mSearchImBehavior;

    public void setSearchImBehavior(SearchImBehavior searchImBehavior) {
        this.mSearchImBehavior = searchImBehavior;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(needSearchBox);
        RecyclerView messageList = view.findViewById(R.id.et_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(mContext));
        messageList.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemChildClickListener(this);
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);

        footerView = new ListStatusView(view.getContext());
        footerView.showNoMoreDataText();

        // Uses the type and keyword read by initFragment; if mKeyword is still empty, nothing is
        // fetched.
        searchSession();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_search_chat_history;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // The uri must carry a numeric type parameter; Integer.valueOf throws on a missing or
            // non-numeric value.
            type = Integer.valueOf(uri.getQueryParameter("type"));
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            // Prefills the box with the keyword from the uri without submitting it.
            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    mKeyword = query;
                    // A new query restarts at page 1. A request still in flight is superseded and
                    // its reply is ignored.
                    pageNum = 1;
                    loading = false;
                    // The adapter gets the new keyword before the reload starts.
                    mAdapter.setKeyword(query);
                    searchSession();
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            // The box is opened for typing only when there is no keyword yet; with a prefilled
            // keyword it is left as it is.
            if (TextUtils.isEmpty(mKeyword)) {
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setFocusable(true);
                        searchView.setIconified(false);
                    }
                });
            }
        }
    }

    public String getKeyword() {
        return mKeyword;
    }

    private void searchSession() {
        // Skips while a request is pending or while the keyword is null or empty.
        if (loading || TextUtils.isEmpty(mKeyword)) {
            return;
        }
        loading = true;
        final int requestId = ++searchId;
        // Text for the empty view, which the adapter shows only while itemList is empty.
        emptyView.showLoadingText();
        // Page 1 means a fresh search, so the old rows go before the reply arrives; later pages
        // append.
        if (pageNum == 1) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
        }
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchSession(type, mKeyword, 10, pageNum, new ResultCallback<List<SearchSessionGroup>>() {
            @Override
            public void onSuccess(List<SearchSessionGroup> data) {
                if (requestId != searchId) {
                    return;
                }
                // Advanced before the data is used, so the next onLoadMore asks for the following
                // page.
                pageNum++;
                loading = false;
                emptyView.showNoDataText();
                if (!data.isEmpty()) {
                    boolean hasMore = false;
                    // Items of all groups are flattened into one list, and more pages remain if
                    // any group says so. Example: groups with hasMore false and true give hasMore
                    // true, so hasGetLastPage is false and the footer is removed.
                    for (SearchSessionGroup it : data) {
                        itemList.addAll(it.itemList);
                        if (hasMore || it.hasMore) {
                            hasMore = true;
                        }
                    }
                    hasGetLastPage = !hasMore;
                } else {
                    hasGetLastPage = true;
                }
                mAdapter.notifyDataSetChanged();
                // The footer carries the no-more-data text set in onViewCreated, so it is attached
                // only once the last page is known.
                if (hasGetLastPage) {
                    mAdapter.setFooterView(footerView);
                } else {
                    mAdapter.removeFooterView(footerView);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (requestId != searchId) {
                    return;
                }
                loading = false;
                emptyView.showNoDataText();
                // Only error code 10005 with a non-empty message is shown to the user; other
                // errors just clear the loading state.
                if (errorMsg.getErrorCode() == 10005 && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    showMessage(errorMsg.getErrorMsg());
                }
            }
        }));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UISearchSessionItem item = (UISearchSessionItem) adapter.getItem(position);
        // No item at this position means there is nothing to open.
        if (item == null) {
            return;
        }
        // Avatar taps reach only a set behavior; content taps go to the behavior if one is set,
        // otherwise through the built-in routing below.
        if (view.getId() == R.id.et_image) {
            if (mSearchImBehavior != null) {
                mSearchImBehavior.onAvatarClick(item);
            }

        } else if (view.getId() == R.id.et_content_layout) {
            if (mSearchImBehavior != null) {
                mSearchImBehavior.onResultItemClick(item);
            } else {
                // Without a behavior set, result types other than 1, 2, 5, 6, 8 and 9 do nothing on
                // click.
                if (item.type == 8 || item.type == 9) {
                    WeaverIM.startSearchChatHistory(mContext, item.chatTarget, mKeyword);
                }

                if (item.type == 1 || item.type == 2 || item.type == 5 || item.type == 6) {
                    WeaverIM.startConversation(mContext, item.chatTarget);
                }
            }
        }

    }

    @Override
    public void onLoadMore() {
        // Paging stops after the last page; searchSession still skips the call while a request is
        // loading.
        if(!hasGetLastPage) {
            searchSession();
        }
    }
}
