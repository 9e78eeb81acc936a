/*
 * Wraps an EmojiReplyListFragment built from this fragment's own arguments, which carry the emoji,
 * the message id and the reply source. The child is placed in the fl_root container through the
 * child fragment manager.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.EmojiReplyListFragment;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

public class EmojiReplyListContainerFragment extends BaseFragment {
    private EmojiReplyListFragment mEmojiReplyListFragment;

    /**
     * The whole bundle is handed on in onCreate, so these three entries are exactly what the child
     * receives.
     */
    public static EmojiReplyListContainerFragment newInstance(String emoji, String msgId, EmojiReplyMsgSource emojiReplyMsgSource) {
        EmojiReplyListContainerFragment fragment = new EmojiReplyListContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_EMOJI", emoji);
        bundle.putString("EXTRA_MSG_ID", msgId);
        bundle.putParcelable("EXTRA_EMOJI_REPLY_SOURCE", emojiReplyMsgSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments no child is built, and mEmojiReplyListFragment stays null.
        if (bundle != null) {
            mEmojiReplyListFragment = EmojiReplyListFragment.newInstance(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // A child already held by the manager, for example one restored with its state, is kept.
        if (fragmentManager.findFragmentById(R.id.fl_root) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace installs a single child in the container.
        fragmentTransaction.replace(R.id.fl_root, mEmojiReplyListFragment);
        // commit is asynchronous, so the child is attached on a later pass of the main thread
        // rather than before this method returns.
        fragmentTransaction.commit();
    }

}
