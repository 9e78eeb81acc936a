/*
 * Shows the IM kit's list of users who replied to one message, identified by the id stored under
 * "MSG_ID", inside the shared container layout without a fragment top bar.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.ReplyUserListFragment;

/**
 * @description: 消息回复列表
 */
public class ReplyUserListContainerFragment extends BaseFragment {
    private ReplyUserListFragment mReplyUserListFragment;

    public static ReplyUserListContainerFragment newInstance(String replyMsgId) {
        ReplyUserListContainerFragment fragment = new ReplyUserListContainerFragment();
        Bundle args = new Bundle();
        args.putString("MSG_ID", replyMsgId);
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
        if (getArguments() != null) {
            // The child is built only when arguments exist, with the message id read back from the
            // same key that newInstance wrote.
            mReplyUserListFragment = ReplyUserListFragment.newInstance(getArguments().getString("MSG_ID"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on each view creation, and replace swaps out any child already in fl_root.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, mReplyUserListFragment).commit();
    }
}
