/*
 * ListView that asks its listener for more data when scrolling stops with the footer row in view.
 * onScroll records the last visible position and the item count, and onScrollStateChanged then
 * calls loadData and shows the footer's loading layout. loadFinish hides that layout again.
 * isLoading blocks repeat requests in between, and canLoadMore gates both the trigger and the
 * finished text.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalmevel.app.businesskit.R;

/**
 * 滚动到底部加载更多的listview组件
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadListener mListener; //加载更多的监听器
    private View footer;
    private int lastVisibleItem; // 最后一个item的位置
    private int totalItemCount; // ListView中item的总数量
    private boolean isLoading = false; // 是否在加载
    /**
     * Defaults to false, so nothing loads until setCanLoadMore(true). The listener must be set
     * before then, because loadData is called without a check.
     */
    private boolean canLoadMore; // 是否能加载更多

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setOnILoadListener(ILoadListener loadListener) {
        this.mListener = loadListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public interface ILoadListener {

        void loadData(); //加载更多数据
    }

    private void initView(Context context) {
        this.footer = LayoutInflater.from(context).inflate(R.layout.listview_load_footer, null);
        View loadLayout = footer.findViewById(R.id.load_layout);
        loadLayout.setVisibility(GONE);
        // The footer counts in totalItemCount, so the bottom test passes once the footer is on
        // screen.
        this.addFooterView(footer);// 这里需要自定义一个底部提示布局
        this.setOnScrollListener(this);
    }

    /**
     * Call after each load. Set canLoadMore first, since the finished text is shown only when it
     * is false.
     */
    public void loadFinish() {
        isLoading = false;
        if (footer != null) {
            View loadLayout = footer.findViewById(R.id.load_layout);
            loadLayout.setVisibility(GONE);
            if (!canLoadMore) {
                View loadFinish = footer.findViewById(R.id.tv_load_finish);
                loadFinish.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * For example, with first visible position 5 and 10 rows visible, lastVisibleItem is 15, so a
     * list of 15 rows including the footer counts as at the bottom.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停止且已到达底部时加载更多
        if (lastVisibleItem == totalItemCount
            && scrollState == SCROLL_STATE_IDLE
            && !isLoading
            && canLoadMore) {
            isLoading = true;
            mListener.loadData();
            if (footer != null) {
                View loadLayout = footer.findViewById(R.id.load_layout);
                loadLayout.setVisibility(VISIBLE);
                View loadFinish = footer.findViewById(R.id.tv_load_finish);
                loadFinish.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 计算最后一个可见的item的位置
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}
