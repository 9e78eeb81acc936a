package com.zalmevel.app.imkit.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imlib.domain.ConversationItem;

/**
 * Hooks around rendering one conversation row; preRender's result decides whether the default
 * rendering is used.
 */
public interface ConversationListRender {
    /**
     * 当需要渲染会话列表之前
     * @param helper
     * @param item
     * return true:使用原样渲染； false： 不使用原样渲染
     */
    boolean preRender(BaseViewHolder helper, ConversationItem item);

    /**
     * 当需要渲染会话列表之后
     * @param helper
     * @param item
     */
    void afterRender(BaseViewHolder helper, ConversationItem item);
}
