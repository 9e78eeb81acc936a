/*
 * Declares the search callbacks for a keyword, a result click and an avatar click.
 */
package com.zalmevel.app.imkit.listener;

import com.zalmevel.app.imlib.domain.UISearchSessionItem;

public interface SearchImBehavior extends FragmentListener {
    /**
     * Gets the keyword as a raw string.
     */
    void onSearchKeyword(String keyword);

    /**
     * 搜索结果项的点击回调
     */
    void onResultItemClick(UISearchSessionItem sessionItem);

    /**
     * 点击会话左侧的头像回调
     */
    void onAvatarClick(UISearchSessionItem sessionItem);
}
