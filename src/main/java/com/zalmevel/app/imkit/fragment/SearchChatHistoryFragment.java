/*
 * Searches the message history of one conversation for a keyword and lists the hits 25 per page,
 * with load-more and a footer once the last page arrives. initFragment derives the ChatTarget and
 * an optional starting keyword from the URI. searchText starts a fresh search, and onLoadMore
 * fetches the next page through searchMessage. A generation counter drops replies from superseded
 * queries, and a loading flag keeps one request of the current query in flight. Tapping a hit goes
 * to a registered listener, or else to IAppLandModeService to open the conversation at that
 * message.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.SearchChatHistoryAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.LoadMoreListener;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找聊天记录fragment
 */
public class SearchChatHistoryFragment extends UriFragment implements LoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * 是否需要搜索框
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    /**
     * Read from the arguments in onCreate; it decides whether the options menu with the SearchView
     * exists.
     */
    private boolean needSearchBox = true;
    /**
     * This is the list the adapter was built with; it is cleared here for new searches and indexed
     * directly in onItemClick.
     */
    private List<UIMessage> messageList = new ArrayList<>();
    private SearchChatHistoryAdapter mAdapter = new SearchChatHistoryAdapter(messageList);

    private ChatTarget chatTarget;
    private String mKeyword = "";
    /**
     * Becomes true once the server reports the last page, after which onLoadMore stops requesting.
     */
    private boolean hasGetLastPage;
    private boolean loading;
    /**
     * Bumped by each searchText call; each callback compares it with the value captured when its
     * request was made and ignores the result if they differ.
     */
    private int searchGeneration;

    /**
     * Next page to request, starting at 1. It rises only after a successful page, so a failed page
     * is requested again on the next load.
     */
    private int pageNum;
    private ListStatusView emptyView;
    private ListStatusView footerView;

    public static SearchChatHistoryFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchChatHistoryFragment fragment = new SearchChatHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            needSearchBox = arguments.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(needSearchBox);//只有需要有搜索框才显示menu
        RecyclerView rvSearch = view.findViewById(R.id.et_message_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvSearch.setLayoutManager(manager);
        rvSearch.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemClickListener(this);
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        // Prepared here but attached only when the last page arrives.
        footerView = new ListStatusView(view.getContext());
        footerView.showNoMoreDataText();

        // A keyword taken from the URI starts the search at once; this has to come after emptyView
        // exists, because searchText uses it.
        if (!TextUtils.isEmpty(mKeyword)) {
            searchText(mKeyword);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_search_chat_history;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // The last path segment must be the numeric conversation type, and a non-number throws
            // NumberFormatException. PRIVATE and HELPER build a plain single target from cid and
            // uid, SECRET_PRIVATE builds a secret one, and GROUP parses type and group as numbers;
            // any other type throws. keyword may be absent, leaving mKeyword null, which the
            // isEmpty checks accept.
            ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            if (type == ConversationType.PRIVATE || type == ConversationType.SECRET_PRIVATE || type == ConversationType.HELPER) {
                if (type == ConversationType.SECRET_PRIVATE) {
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
                } else {
                    chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
                }
            } else if (type == ConversationType.GROUP) {
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")), Long.parseLong(uri.getQueryParameter("group")));
            } else {
                //抛出异常
                throw new IllegalArgumentException("不识别的 uri");
            }
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            MenuItem item = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) item.getActionView();
            // Prefills the box with the URI keyword without submitting it; only a submit runs a
            // search, typing does not.
            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Null is ignored, and emptyView must already exist. Example: query A's page 1 is pending with
     * generation 1; submitting B raises it to 2 and clears loading, so B is requested at once and
     * A's later reply is dropped.
     */
    public void searchText(CharSequence text) {
        if (text == null) {
            return;
        }
        mKeyword = text.toString();
        // searchMessage clears again for page 1. Results of an earlier query still loading are
        // ignored when they arrive.
        messageList.clear();
        pageNum = 1;
        searchGeneration++;
        loading = false;
        searchMessage();
        emptyView.showLoadingText();
    }

    /**
     * 查找历史聊天记录的内容
     */
    private void searchMessage() {
        // Blocks overlapping requests of the same query. A new query resets loading in searchText.
        if (loading) {
            return;
        }
        loading = true;
        // Captured so the callbacks can tell whether a newer query started while this request was
        // pending.
        final int generation = searchGeneration;

        if (pageNum == 1) {
            messageList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setKeyWords(mKeyword);
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchMessage(mKeyword, chatTarget, 25, pageNum, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(@Nullable List<UIMessage> result, boolean isLastPage) {
                if (generation != searchGeneration) {
                    return;
                }
                // Only results of the current query advance the page count and clear loading; the
                // footer is added on the last page and removed otherwise.
                pageNum += 1;
                loading = false;
                emptyView.showNoDataText();
                hasGetLastPage = isLastPage;
                mAdapter.addData(result);
                if (hasGetLastPage) {
                    mAdapter.setFooterView(footerView);
                } else {
                    mAdapter.removeFooterView(footerView);
                }
            }

            @Override
            public void onError(@Nullable ErrorMsg errorMsg) {
                if (generation != searchGeneration) {
                    return;
                }
                // pageNum is left unchanged on error, so the next load-more asks for the same
                // page.
                loading = false;
                emptyView.showNoDataText();
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    @Override
    public void onLoadMore() {
        // Calls made while a page is still loading are dropped by the loading check in
        // searchMessage.
        if (!hasGetLastPage) {
            searchMessage();
        }
    }

    private OnSearchResultItemClickListener mListener;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes messageList, the adapter's data. A registered listener takes precedence
        // over the default jump, and if no service implementation loads, the tap does nothing.
        UIMessage message = messageList.get(position);
        if (mListener != null) {
            mListener.onItemClick(adapter, view, position, message);
        } else {
            IAppLandModeService router = EmobileServiceLoader.load(IAppLandModeService.class);
            if (router != null) {
                router.jumpConversationByMsgId(getActivity(), chatTarget, message.id);
            }
        }
    }

    public interface OnSearchResultItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position, UIMessage message);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null restores the default jump.
     */
    public void registerOnSearchResultItemClickListener(OnSearchResultItemClickListener listener) {
        this.mListener = listener;
    }

}
