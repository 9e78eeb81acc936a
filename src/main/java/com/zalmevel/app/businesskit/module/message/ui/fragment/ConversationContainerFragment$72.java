package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.view.View;

import com.zalmevel.app.businesskit.module.message.menu.ChatOperationMenuNavigator;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.util.cache.CacheAPI;

class ConversationContainerFragment$72 extends ChatOperationMenuNavigator {
    final ConversationContainerFragment fragment;

    ConversationContainerFragment$72(ConversationContainerFragment conversationContainerFragment) {
        this.fragment = conversationContainerFragment;
    }

    @Override
    protected void onMenuClick(ChatOperationMenu menu, ChatMenuItemAdapter adapter, View view, int position) {
        // The chat target is cached before the menu is dispatched so the menu handler can read it;
        // a null target is skipped, not saved.
        if (this.fragment.chatTarget != null) {
            CacheAPI.save(this.fragment.chatTarget);
        }
        this.fragment.handleChatOperationMenuClick(menu, adapter, view, position);
    }
}
