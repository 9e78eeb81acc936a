/*
 * Hosts the IM kit's chat-history search fragment under a top bar titled with the search string.
 * It creates the child in onCreate, forwards the launch URI to it through setUri, and attaches it
 * to fl_root once the view exists.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment;

/**
 * @description: 搜索私聊/群聊聊天记录 容器页面
 * <p>
 * 附: {@link com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment}
 */
public class SearchChatHistoryContainerFragment extends PBaseFragment {
    private SearchChatHistoryFragment searchChatHistoryFragment;
    private static final String EXTRA_URI = "EXTRA_URI";

    public static SearchChatHistoryContainerFragment newInstance(Uri uri) {
        SearchChatHistoryContainerFragment fragment = new SearchChatHistoryContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is always created with true. The URI is applied only when arguments were
        // supplied, otherwise the child gets none.
        searchChatHistoryFragment = SearchChatHistoryFragment.newInstance(true);
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            searchChatHistoryFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(R.string.et_search);
        // This runs on each view creation, and replace swaps out any child already in fl_root.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, searchChatHistoryFragment).commit();
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
