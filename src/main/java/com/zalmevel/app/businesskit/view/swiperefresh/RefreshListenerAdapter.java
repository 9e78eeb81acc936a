/*
 * Gives each PullListener callback listed here an empty body, so a subclass overrides only the
 * refresh or load-more events it needs and the rest are ignored.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

/**
 * A PullListener with empty methods; override what is needed.
 */
public abstract class RefreshListenerAdapter implements PullListener {
    /**
     * Receives the layout that started the refresh; it does nothing unless overridden.
     */
    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    @Override
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onRefreshCanceled() {
    }

    @Override
    public void onLoadmoreCanceled() {
    }

    /**
     * Overriding this is the way to react when a refresh has finished; by default it does nothing.
     */
    @Override
    public void onFinishRefresh() {
    }

    @Override
    public void onFinishLoadMore() {
    }
}
