/*
 * Declares a single no-argument callback for requesting more data.
 */
package com.zalmevel.app.imkit.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
