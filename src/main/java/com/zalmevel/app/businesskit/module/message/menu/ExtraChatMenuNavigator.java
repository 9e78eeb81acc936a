/*
 * Builds click listeners that ignore the clicked adapter, view and position. They pass only the
 * captured h5Url to the subclass's onExtraChatMenuClick, and each newListener call returns a new
 * anonymous listener.
 */
package com.zalmevel.app.businesskit.module.message.menu;

import android.view.View;

import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

public abstract class ExtraChatMenuNavigator {

    public OnMoreMenuClickListener newListener(String h5Url) {
        return new OnMoreMenuClickListener() {
            @Override
            public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position) {
                onExtraChatMenuClick(h5Url);
            }
        };
    }

    protected abstract void onExtraChatMenuClick(String h5Url);
}
