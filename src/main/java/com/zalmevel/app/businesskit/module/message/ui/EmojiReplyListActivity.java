/*
 * Shows EmojiReplyListContainerFragment for one emoji on one message. start puts the emoji,
 * message id and EmojiReplyMsgSource into the intent. addFragment reads them back under the same
 * literal keys, passes them to the fragment and replaces the root container with it.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.EmojiReplyListContainerFragment;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

/**
 * Function: 表情回复点赞列表
 */
public class EmojiReplyListActivity extends PBaseActivity {
    /**
     * The three key strings must match those in addFragment, and msgSource must be Parcelable
     * because it is read back with getParcelableExtra.
     */
    public static void start(Context context, String emoji, String msgId, EmojiReplyMsgSource msgSource) {
        Intent intent = new Intent(context, EmojiReplyListActivity.class);
        intent.putExtra("EXTRA_EMOJI", emoji);
        intent.putExtra("EXTRA_MSG_ID", msgId);
        intent.putExtra("EXTRA_EMOJI_REPLY_SOURCE", msgSource);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        String emoji = getIntent().getStringExtra("EXTRA_EMOJI");
        String msgId = getIntent().getStringExtra("EXTRA_MSG_ID");
        // Extras missing from the intent come back as null and are passed on unchanged.
        EmojiReplyMsgSource emojiReplyMsgSource = getIntent().getParcelableExtra("EXTRA_EMOJI_REPLY_SOURCE");

        FragmentManager fragmentManager = getSupportFragmentManager();
        EmojiReplyListContainerFragment fragment = EmojiReplyListContainerFragment.newInstance(emoji, msgId, emojiReplyMsgSource);
        fragmentManager.beginTransaction().replace(getRootId(), fragment, EmojiReplyListContainerFragment.class.getSimpleName()).commit();
    }
}
