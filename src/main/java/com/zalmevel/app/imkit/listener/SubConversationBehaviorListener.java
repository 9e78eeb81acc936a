/*
 * Declares the refresh and item-click callbacks for sub-conversations.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface SubConversationBehaviorListener extends FragmentListener {

    void onRefresh();

    /**
     * Uses BaseQuickAdapter's raw type, with the clicked View and its adapter position.
     */
    void onSubConversationItemClick(BaseQuickAdapter adapter, View view, int position);
}
