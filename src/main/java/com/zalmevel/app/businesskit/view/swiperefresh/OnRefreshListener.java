package com.zalmevel.app.businesskit.view.swiperefresh;

/**
 * The refresh listener
 */
public interface OnRefreshListener {
    /**
     * On refresh
     */
    void onRefresh();
}
