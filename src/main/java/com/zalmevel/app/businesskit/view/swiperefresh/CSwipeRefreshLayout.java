/*
 * Makes TwinklingRefreshLayout behave like a SwipeRefreshLayout. init installs one internal
 * listener that routes refresh and load-more events to whichever callback the caller registered.
 * setRefreshing starts or finishes work based on the inherited isRefreshing and isLoadingMore
 * flags. A placeholder wait view can also be laid over the list, with only one held at a time.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基于TwinklingRefreshLayout做了兼容，使其可以像SwipeRefreshLayout一样下拉刷新
 * */

public class CSwipeRefreshLayout extends TwinklingRefreshLayout {

    /**
     * Legacy callback: when set, it takes priority over the adapter for refresh events, and it
     * never receives load-more.
     */
    private OnRefreshListener mListener;
    private RefreshListenerAdapter mRefreshListenerAdapter;
    /**
     * Null while no wait view is attached, which is how addListWaitView avoids adding a second
     * one.
     */
    private CustomWaitViewLayoutForListView mWaitView;

    public CSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public CSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Only one target runs: if both are registered, the adapter's onRefresh is
                // skipped.
                if (mListener != null) {
                    mListener.onRefresh();
                } else if (mRefreshListenerAdapter != null) {
                    mRefreshListenerAdapter.onRefresh(refreshLayout);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                if (mRefreshListenerAdapter != null) {
                    mRefreshListenerAdapter.onLoadMore(refreshLayout);
                }
            }
        });
    }

    /**
     * 现在废弃本方法，请使用setRefreshListenerAdapter来处理逻辑
     */
    @Deprecated
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    public void setRefreshListenerAdapter(RefreshListenerAdapter refreshListenerAdapter) {
        mRefreshListenerAdapter = refreshListenerAdapter;
    }

    /**
     * 具有一键刷新功能。
     */
    public void setRefreshing(boolean isRefreshOrLoadMore) {

        // 如果当前没有刷新，则需要刷新
        if (isRefreshOrLoadMore && !isRefreshing) {
            startRefresh();
            return;
        }

        // 如果当前正在加载，则需要停止加载
        if (!isRefreshOrLoadMore && isLoadingMore) {
            // A false argument ends load-more first; if refresh is also running, it stays active
            // until another false call.
            finishLoadmore();
            return;
        }

        // 如果当前正在刷新，则需要停止刷新
        if (!isRefreshOrLoadMore && isRefreshing) {
            // A call that matches no branch, such as true while already refreshing, does nothing.
            finishRefreshing();
            return;
        }
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }


    public void setRefreshEnable(boolean refreshEnable) {
        setEnableRefresh(refreshEnable);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        setEnableLoadmore(loadMoreEnable);
    }

    /**
     * Only switches whether a pull-down can refresh; setVisibility is never called.
     */
    public void setRefreshVisiable(boolean visiable) {
        setRefreshEnable(visiable);
    }

    @Deprecated
    public void setColorSchemeResources(int color1, int color2, int color3, int color4) {

    }

    /**
     * 在列表之上添加等待占位界面（仅在尚未添加时生效）。
     *
     * @param topbarViewResId AND/OR wrapperWaitViewResId 布局资源id，为0时不添加
     */
    public void addListWaitView(int topbarViewResId, int wrapperWaitViewResId) {
        // Later calls are ignored until removeWaitView clears the field; a resource id of 0 skips
        // that part of the placeholder.
        if (mWaitView == null) {
            mWaitView = new CustomWaitViewLayoutForListView(getContext());
            mWaitView.addInnerView(topbarViewResId, wrapperWaitViewResId);
            addView(mWaitView);
        }
    }

    /**
     * Returns null when no wait view is attached.
     */
    public View getWaitView() {
        return mWaitView;
    }

    public void removeWaitView() {
        if (mWaitView != null) {
            mWaitView.removeInnerView();
            mWaitView.setVisibility(View.GONE);
            removeView(mWaitView);
            // Clearing the reference lets the next addListWaitView build a fresh placeholder.
            mWaitView = null;
        }
    }
}
