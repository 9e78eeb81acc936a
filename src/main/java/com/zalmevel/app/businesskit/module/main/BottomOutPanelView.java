/*
 * A RecyclerView that shows menu items in a four-column grid and passes icon taps on to one
 * listener. Callers supply items through renderHomeMenuSettingItems, which refills the list the
 * adapter was built on and then notifies the adapter. Taps come back from the adapter as child
 * clicks and are forwarded together with the tapped item. setCooperateNumber merges schedule and
 * note counts into an event object that belongs to the view.
 */
package com.zalmevel.app.businesskit.module.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.event.CooperateNumberEvent;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.util.ArrayList;
import java.util.List;

public class BottomOutPanelView extends RecyclerView implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The adapter was given this exact instance, so updates must change its contents in place;
     * replacing the list would leave the adapter with stale data.
     */
    private final List<HomePageMenuItem> homePageMenuItemList = new ArrayList<>();
    private final HomePageMenuAdapter menuAdapter = new HomePageMenuAdapter(homePageMenuItemList);

    private final CooperateNumberEvent mCooperateNumberEvent = new CooperateNumberEvent();

    private final Context mContext;

    public BottomOutPanelView(Context context) {
        this(context, null);
    }

    public BottomOutPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomOutPanelView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        // mContext has to be assigned before initView runs, because initView uses it to build the
        // layout manager.
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        initView();

    }

    private void initView() {
        // Four columns: with nine items the grid has rows of 4, 4 and 1.
        GridLayoutManager gm = new GridLayoutManager(mContext, 4);
        setLayoutManager(gm);
        menuAdapter.setOnItemChildClickListener(this);
        setAdapter(menuAdapter);
    }

    public interface OnItemClickListener {
        /**
         * 底边栏item点击
         *
         * @param view click的view
         * @param item 点击的item
         */
        void onBottomOutItemClick(View view, HomePageMenuItem item);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void renderHomeMenuSettingItems(List<HomePageMenuItem> homePageMenuItemList) {
        // Clear, addAll and notify run in this order, so the grid is redrawn once with exactly the
        // new items.
        this.homePageMenuItemList.clear();
        this.homePageMenuItemList.addAll(homePageMenuItemList);
        menuAdapter.notifyDataSetChanged();
    }

    public void setCooperateNumber(CooperateNumberEvent cooperateNumberEvent) {
        if (cooperateNumberEvent != null && mCooperateNumberEvent != null) {
            // Only the types "schedule" and "note" are merged, and each one updates only its own
            // count. A null event or any other type leaves the stored counts as they were.
            if ("schedule".equals(cooperateNumberEvent.getType())) {
                mCooperateNumberEvent.setUnFinishedSchedule(cooperateNumberEvent.getUnFinishedSchedule());
            } else if ("note".equals(cooperateNumberEvent.getType())) {
                mCooperateNumberEvent.setUnFinishedNote(cooperateNumberEvent.getUnFinishedNote());
            }
        }
        //不刷新ui
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // With no listener set, taps are dropped.
        if (onItemClickListener != null) {
            final HomePageMenuItem item = (HomePageMenuItem) adapter.getItem(position);
            // A null item from getItem is skipped, so the listener is only called with real items.
            if (item != null) {
                onItemClickListener.onBottomOutItemClick(view, item);
            }
        }
    }

}
