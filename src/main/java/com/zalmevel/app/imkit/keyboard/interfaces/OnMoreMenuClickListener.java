package com.zalmevel.app.imkit.keyboard.interfaces;

import android.view.View;

import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;

/**
 * Click on an item of the chat "more" panel; position is the item's index in its page adapter.
 */
public interface OnMoreMenuClickListener {
    void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position);
}
