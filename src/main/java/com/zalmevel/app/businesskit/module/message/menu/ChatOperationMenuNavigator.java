/*
 * Adapts a ChatOperationMenu to an OnMoreMenuClickListener. Each listener from newListener
 * captures its menu and forwards every click, with adapter, view and position, to the subclass's
 * onMenuClick.
 */
package com.zalmevel.app.businesskit.module.message.menu;

import android.view.View;

import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

public abstract class ChatOperationMenuNavigator {

    public OnMoreMenuClickListener newListener(ChatOperationMenu chatOperationMenu) {
        return (adapter, view, position) -> onMenuClick(chatOperationMenu, adapter, view, position);
    }

    protected abstract void onMenuClick(ChatOperationMenu chatOperationMenu, ChatMenuItemAdapter adapter, View view, int position);
}
