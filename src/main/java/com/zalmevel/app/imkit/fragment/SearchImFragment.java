/*
 * Runs the IM search landing screen. A submitted keyword clears the shared result list and sends
 * two session searches at once, with type 0 and type 32, each asking for 3 items of page 1.
 * Replies are appended to itemList, which SearchImAdapter renders, and a sequence counter drops
 * replies that belong to an earlier keyword. While the list is empty, the adapter shows an
 * inflated empty view holding a status hint and a grid of search types. Tapping a type, a group's
 * read-more or a result opens a further search or a conversation through WeaverIM, unless a
 * SearchImBehavior was set, which then takes result and avatar clicks.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.SearchImAdapter;
import com.zalmevel.app.imkit.adapter.SearchTypeAdapter;
import com.zalmevel.app.imkit.listener.SearchImBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.SearchTypeEnum;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IM的搜索首页
 */
public class SearchImFragment extends ImkitBaseFragment implements SearchImAdapter.Listener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Arguments key read in onCreate; when it is absent, the search box defaults to shown.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    private TextView tvHint;
    private RecyclerView typeList;
    /**
     * Taken from the arguments; it decides both whether onViewCreated enables the options menu and
     * whether onCreateOptionsMenu builds the search box.
     */
    private boolean needSearchBox = true;
    /**
     * Last accepted keyword; it stays "" until a non-blank search is submitted, so type taps
     * before that pass an empty keyword.
     */
    private String mKeyword = "";
    private List<SearchSessionGroup> itemList = new ArrayList<>();
    private SearchImBehavior mSearchImBehavior;
    /**
     * Built at field init over itemList, so itemList is the adapter's backing data: it is changed
     * in place and followed by notifyDataSetChanged, never replaced.
     */
    public SearchImAdapter mAdapter = new SearchImAdapter(itemList);
    /**
     * Set once the type 0 and type 32 replies of the current search have arrived; both are needed
     * before the hint may switch from loading to no data.
     */
    private boolean allReturn;
    private boolean allChatReturn;
    /**
     * Generation counter bumped by each accepted search; each request captures its value and drops
     * its reply if a newer search has started since.
     */
    private int searchSeq;

    public static SearchImFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImFragment fragment = new SearchImFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // Inflated with no parent because the adapter hosts it as its empty view, shown only while
        // itemList has no items.
        View emptyTextView = LayoutInflater.from(mContext).inflate(R.layout.et_search_im_empty_view, null);
        tvHint = emptyTextView.findViewById(R.id.et_tv_hint);
        typeList = emptyTextView.findViewById(R.id.et_type_list);
        // Four columns of search types; their clicks come back to onItemClick below.
        typeList.setLayoutManager(new GridLayoutManager(mContext, 4));
        SearchTypeAdapter mTypeAdapter = new SearchTypeAdapter();
        typeList.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener(this);

        mAdapter.setEmptyView(emptyTextView);
        // Called last so the behavior sees the fully set-up view.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onViewCreated(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_search_chat_history;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText(query);
                    // Runs after searchText, so the adapter gets the new keyword; if the query was
                    // blank, searchText returned early and the previous keyword is passed again.
                    mAdapter.setKeyword(mKeyword);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to SearchView's default handling; searches run
                    // only on submit.
                    return false;
                }
            });
            // Posted so it runs after the menu item's action view is in place; setIconified(false)
            // opens the box ready for input.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                }
            });
        }
    }

    /**
     * Blank input such as "   " trims to empty and returns at once, leaving earlier results and
     * the hint untouched. Otherwise the results are cleared, both flags are reset and searchSeq is
     * bumped before the two requests go out, so any late reply for the previous keyword fails its
     * seq check.
     */
    public void searchText(String keyword) {
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        mKeyword = keyword;
        // 清空搜索结果列表
        itemList.clear();
        mAdapter.notifyDataSetChanged();

        allReturn = false;
        allChatReturn = false;
        searchSeq++;

        // Both requests share mKeyword, a size of 3 and page 1; their groups are appended in
        // whichever order the replies arrive.
        searchSession(0);
        searchSession(32);
        tvHint.setText(R.string.et_loading_data);
        // INVISIBLE hides the type grid during the search but keeps its space in the empty view.
        typeList.setVisibility(View.INVISIBLE);

        if (mSearchImBehavior != null) {
            mSearchImBehavior.onSearchKeyword(keyword);
        }
    }

    public String getKeyword() {
        return mKeyword;
    }

    /**
     * Sends one search of the given type and registers its callback with compositeCallbackWrapper;
     * the callback uses the captured type to pick which flag to set.
     */
    private void searchSession(int type) {
        final int seq = searchSeq;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchSession(type, mKeyword, 3, 1, new ResultCallback<List<SearchSessionGroup>>() {
            @Override
            public void onSuccess(List<SearchSessionGroup> data) {
                // Stale reply: a newer search has bumped searchSeq since this request was sent.
                if (seq != searchSeq) {
                    return;
                }
                if (type == 0) {
                    allReturn = true;
                }
                if (type == 32) {
                    allChatReturn = true;
                }
                itemList.addAll(data);
                mAdapter.notifyDataSetChanged();
                // Example: type 0 replies with no groups first, so the flags are (true, false),
                // the list is empty and the hint stays on loading. When type 32 also replies
                // empty, both flags are true and the hint becomes no data. If either reply has
                // groups, the list is not empty and the empty view is not shown.
                if (itemList.isEmpty() && allReturn && allChatReturn) {
                    tvHint.setText(R.string.et_no_data);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // An error still counts as a return with no items, so the hint can move from
                // loading to no data.
                showMessage(errorMsg.getErrorMsg());
                onSuccess(Collections.emptyList());
            }
        }));
    }

    /**
     * Merges data.itemList into itemList keyed by chatTarget: unseen targets are appended, and for
     * a target already present only an empty ext is filled from the new item. Example: an existing
     * A with ext "" and a new A with ext "x" leave one A with ext "x", while a new B is appended.
     * The map is built once before the loop, so repeated new targets within data are each
     * appended.
     */
    private void mergeResultItemList(List<UISearchSessionItem> itemList, SearchSessionGroup data) {
        ArrayMap<Object, UISearchSessionItem> map = new ArrayMap<>();
        for (UISearchSessionItem item : itemList) {
            map.put(item.chatTarget, item);
        }

        for (UISearchSessionItem item : data.itemList) {
            UISearchSessionItem findItem = map.get(item.chatTarget);
            if (findItem == null) {
                itemList.add(item);
            } else {
                if (TextUtils.isEmpty(findItem.ext)) {
                    findItem.ext = item.ext;
                }
            }
        }
    }

    @Override
    public void onReadMore(SearchSessionGroup group) {
        // Opens the per-type search with the current keyword and the group's type.
        WeaverIM.startSearchImType(mContext, mKeyword, group.type);
    }

    @Override
    public void onResultItemClick(UISearchSessionItem item) {
        // A set behavior takes over result clicks entirely; the built-in routing below runs only
        // without one.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onResultItemClick(item);
        } else {
            // Types 1, 2, 5, 6 and 7 open the conversation, types 8 and 9 open a chat history
            // search with the current keyword, and any other type does nothing.
            if (item.type == 1 || item.type == 2 || item.type == 7) {
                WeaverIM.startConversation(mContext, item.chatTarget);
            }

            if (item.type == 8 || item.type == 9) {
                WeaverIM.startSearchChatHistory(mContext, item.chatTarget, mKeyword);
            }

            if (item.type == 5 || item.type == 6) {
                WeaverIM.startConversation(mContext, item.chatTarget);
            }
        }
    }

    @Override
    public void onAvatarClick(UISearchSessionItem item) {
        // Avatar clicks do nothing unless a behavior is set.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onAvatarClick(item);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items of the type grid are SearchTypeEnum values; the type's code is passed on with the
        // current keyword, which is still "" if no search has been submitted.
        SearchTypeEnum type = (SearchTypeEnum) adapter.getItem(position);
        if (type != null) {
            WeaverIM.startSearchImType(mContext, mKeyword, type.type);
        }
    }
}
