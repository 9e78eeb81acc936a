/*
 * Lifecycle callbacks of a TwinklingRefreshLayout: pull and release progress as a fraction, the
 * start of a refresh or load-more, and its cancellation or completion. CSwipeRefreshLayout's
 * internal adapter overrides only onRefresh and onLoadMore.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

/**
 * 滚动刷新的回调
 */
public abstract interface PullListener {
    void onRefresh(TwinklingRefreshLayout refreshLayout);

    void onLoadMore(TwinklingRefreshLayout refreshLayout);

    void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onRefreshCanceled();

    void onLoadmoreCanceled();

    void onFinishRefresh();

    void onFinishLoadMore();
}
