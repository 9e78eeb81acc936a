/*
 * Shows a sorted list of conversation items that are either handed in through the arguments or
 * read once from the IM client, depending on the uri's type query parameter. onCreate copies a
 * given list into mItems and sets mGivenList, which makes initFragment skip any loading. Otherwise
 * initFragment fetches other-team sessions through a callback, or filters the full conversation
 * list down to custom consultations through an Rx chain. Both paths end in showItems, which
 * refills the shared mItems, sorts it, refreshes the adapter and empty view, and notifies the host
 * listener. Item taps are only forwarded to the registered listener.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.ConversationListAdapter;
import com.zalmevel.app.imkit.listener.SubConversationBehaviorListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.model.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A folder of conversations (path sub_conversation_list?type=other_team | custom_consult): the
 * unread sessions of the user's other teams, or the collected customer consultations. The items
 * are given by the host or read from the IM server; a tap goes to the host listener.
 */
public class SubConversationListFragment extends UriFragment {

    /**
     * Argument key for a given item list; when present, the fragment shows that list and never
     * loads from the server.
     */
    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_SHOW_TOP_BAR = "ARG_SHOW_TOP_BAR";
    public static final String TYPE_OTHER_TEAM = "other_team";
    public static final String TYPE_CUSTOM_CONSULT = "custom_consult";

    /**
     * Final and only cleared and refilled in place; the adapter is built from this same instance,
     * and getItems hands it out directly.
     */
    private final List<ConversationItem> mItems = new ArrayList<>();
    private ConversationListAdapter mAdapter;
    private View mEmptyView;
    private SubConversationBehaviorListener mListener;
    /**
     * Kept so that a value set before the view exists is applied when the adapter is created in
     * onViewCreated.
     */
    private boolean mHandleUnescape;
    /**
     * True once the arguments carried a list; initFragment then returns at once, whatever the uri
     * says.
     */
    private boolean mGivenList;

    public static SubConversationListFragment newInstance(boolean showTopBar) {
        SubConversationListFragment fragment = new SubConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_TOP_BAR, showTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A list given here is shown in the order passed: onCreate adds it without sorting, and only
     * showItems sorts.
     */
    public static SubConversationListFragment newInstance(ArrayList<ConversationItem> list) {
        SubConversationListFragment fragment = new SubConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_LIST, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_conversation_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle, or a bundle from the showTopBar factory, yields null and leaves the
        // fragment in loading mode.
        ArrayList<ConversationItem> list = getArguments() == null ? null : getArguments().getParcelableArrayList(ARG_LIST);
        if (list != null) {
            mGivenList = true;
            mItems.addAll(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.et_conversation_list);
        mEmptyView = view.findViewById(R.id.et_tv_conversation_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(mItems);
        mAdapter.setHandleUnescape(mHandleUnescape);
        // Taps are dropped while no listener is registered.
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            if (mListener != null) {
                mListener.onSubConversationItemClick(adapter, v, position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // With no given list this shows the empty view at once, until a load finishes.
        updateEmpty();
        if (mListener != null) {
            mListener.onViewCreated(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        // A given list or a null uri means no load; a missing or unknown type also loads nothing,
        // so the list stays as built.
        if (mGivenList || uri == null) {
            return;
        }
        String type = uri.getQueryParameter("type");
        if (TYPE_OTHER_TEAM.equals(type)) {
            // An error is shown as an empty list rather than as a message.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getOtherTeamSessionList(new ResultCallback<List<ConversationItem>>() {
                @Override
                public void onSuccess(List<ConversationItem> list) {
                    showItems(list);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    showItems(null);
                }
            }));
        } else if (TYPE_CUSTOM_CONSULT.equals(type)) {
            // Consultations are not fetched directly: the whole conversation list is read on the
            // io scheduler and filtered on the main thread. For example, 10 conversations of which
            // 3 are custom consults give 3 items.
            compositeDisposable.add(WeaverIMClient.getInstance().getConversationList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        List<ConversationItem> consults = new ArrayList<>();
                        for (ConversationItem item : list) {
                            // Null items and items without a chat target are skipped instead of
                            // failing the loop.
                            if (item != null && item.chatTarget != null && item.chatTarget.isCustomConsult()) {
                                consults.add(item);
                            }
                        }
                        showItems(consults);
                    }, throwable -> showItems(null)));
        }
    }

    private void showItems(List<ConversationItem> list) {
        mItems.clear();
        if (list != null) {
            mItems.addAll(list);
        }
        // Uses the items' natural ordering; a null list ends up as an empty list.
        Collections.sort(mItems);
        // If the adapter isn't built yet, the list is still stored and is read when onViewCreated
        // creates the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        updateEmpty();
        if (mListener != null) {
            // The host gets onRefresh after every load, failed ones included, since both paths end
            // here.
            mListener.onRefresh();
        }
    }

    private void updateEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void registerSubConversationBehaviorListener(SubConversationBehaviorListener listener) {
        mListener = listener;
    }

    public void setHandleUnescape(boolean handleUnescape) {
        mHandleUnescape = handleUnescape;
        if (mAdapter != null) {
            mAdapter.setHandleUnescape(handleUnescape);
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller alter the fragment's own data.
     */
    public List<ConversationItem> getItems() {
        return mItems;
    }
}
