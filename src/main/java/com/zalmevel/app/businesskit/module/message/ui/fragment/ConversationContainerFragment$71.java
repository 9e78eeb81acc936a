/*
 * Responds to a tap in the conversation's more-menu by either calling applyForAvCall on the owning
 * fragment or launching an AV call through its message click handler; the adapter, view and
 * position it receives are not used.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.view.View;

import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

class ConversationContainerFragment$71 implements OnMoreMenuClickListener {
    final ConversationContainerFragment fragment;

    ConversationContainerFragment$71(ConversationContainerFragment conversationContainerFragment) {
        this.fragment = conversationContainerFragment;
    }

    @Override
    public void onMoreMenuClick(ChatMenuItemAdapter adapter, View v, int position) {
        // The call type passed on is 2 for a GROUP conversation and 1 for every other type, so a
        // one-to-one chat yields 1.
        int i = this.fragment.conversationType == ConversationType.GROUP ? 2 : 1;
        // applyForAvCall runs only when both checks fail, meaning calls are disabled in shared
        // preferences and this is not an inside version; if either check passes, the call is
        // launched directly.
        if (!SharedPreferencesUtil.isAvCallEnabled() && !EtUtility.isInsideVersion()) {
            this.fragment.applyForAvCall();
        } else {
            this.fragment.mMessageClickHandler.launchAvCall(i);
        }
    }
}
