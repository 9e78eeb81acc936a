/*
 * Shows the message search entry for one conversation. initFragment builds a ChatTarget from the
 * uri, and onViewCreated lists the message types in a 3-column grid, adding atOrReplyMe only for
 * group chats. A type tap, a submitted keyword or an advanced query is handed, with that
 * ChatTarget, to an IAppLandModeService loaded through EmobileServiceLoader. When no service is
 * loaded, these actions do nothing beyond storing the keyword.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.MessageTypeAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageMainFragment extends UriFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    /**
     * Defaults to true when the argument is missing; it decides both the options menu and the
     * search box.
     */
    private boolean needSearchBox = true;
    /**
     * Final list shared with mAdapter; initListData refills it in place.
     */
    private final List<SearchMessageType> typeList = new ArrayList<>();
    private MessageTypeAdapter mAdapter = new MessageTypeAdapter(typeList);
    /**
     * Set only by initFragment and read by every action below.
     */
    private ChatTarget chatTarget;
    private String mKeyword = "";

    public static SearchMessageMainFragment newInstance(boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchMessageMainFragment fragment = new SearchMessageMainFragment();
        fragment.setArguments(bundle);
        return fragment;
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
        RecyclerView messageList = view.findViewById(R.id.et_recycler_view);
        messageList.setLayoutManager(new GridLayoutManager(mContext, 3));
        messageList.setAdapter(mAdapter);
        // initListData reads chatTarget, so it must already be set from the uri at this point.
        initListData();
        mAdapter.setOnItemChildClickListener(this);
    }

    private void initListData() {
        // Cleared first so a repeat call does not duplicate entries. Five types are always added;
        // group chats get a sixth, atOrReplyMe, which fills two rows of the 3-column grid.
        typeList.clear();
        typeList.add(SearchMessageType.image);
        typeList.add(SearchMessageType.entity);
        typeList.add(SearchMessageType.file);
        typeList.add(SearchMessageType.voice);
        typeList.add(SearchMessageType.video);
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            typeList.add(SearchMessageType.atOrReplyMe);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_search_message_main;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // The last path segment is the conversation type as an integer; Integer.parseInt
            // throws on a non-numeric segment.
            ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            // Private, secret private and helper targets are built from the cid and uid
            // parameters, with secret private using its own builder.
            if (type == ConversationType.PRIVATE || type == ConversationType.SECRET_PRIVATE || type == ConversationType.HELPER) {
                if (type == ConversationType.SECRET_PRIVATE) {
                    chatTarget = ChatTarget.getSingleSecretMsgTarget(
                            uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid")
                    );
                } else {
                    chatTarget = ChatTarget.getSingleMsgTarget(
                            uri.getQueryParameter("cid"),
                            uri.getQueryParameter("uid")
                    );
                }
            } else if (type == ConversationType.GROUP) {
                // Group targets need numeric type and group parameters, parsed as an int and a
                // long.
                chatTarget = ChatTarget.getGroupMsgTarget(
                        Integer.parseInt(uri.getQueryParameter("type")),
                        Long.parseLong(uri.getQueryParameter("group"))
                );
            } else {
                // Any other conversation type is rejected, so chatTarget is set for every uri that
                // gets past this method.
                throw new IllegalArgumentException("不识别的 uri");
            }
            // May be null when the uri has no keyword; later checks use TextUtils.isEmpty, which
            // treats null as empty.
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            // Prefills the box with the uri keyword without submitting it.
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
            // Posted so focus is requested after the menu is built; this screen only requests
            // focus and does not call setIconified.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * A null query is ignored, but an empty one is stored and passed on. The keyboard is hidden
     * only when the service was loaded and the search was handed over.
     */
    public void searchText(CharSequence query) {
        if (query == null) {
            return;
        }

        mKeyword = query.toString();
        IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (mService != null) {
            mService.startSearchChatHistory(requireActivity(), chatTarget, query.toString());
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from mAdapter, the adapter this listener is set on, so the position maps into
        // typeList.
        SearchMessageType messageType = mAdapter.getItem(position);
        IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (mService != null) {
            mService.startTypedMessage(requireActivity(), chatTarget, messageType);
        }
    }

    /**
     * Passes this fragment and the msg_advance_layout container id to the service, together with
     * the target and parameters; nothing happens without a service.
     */
    public void searchAdvanceMessage(MsgAdvanceParam msgAdvanceParam) {
        IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (mService != null) {
            mService.startMessageResultView(this, chatTarget, msgAdvanceParam, R.id.msg_advance_layout);
        }
    }
}
