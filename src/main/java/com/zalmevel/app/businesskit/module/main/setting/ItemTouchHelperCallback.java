/*
 * Connects RecyclerView drag gestures to an ItemTouchAdapter. Long-press drag is enabled for rows
 * the adapter allows, and each accepted move is forwarded to onItemMove. onFinish is called once
 * when a drag that moved anything ends.
 */
package com.zalmevel.app.businesskit.module.main.setting;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback{

    private final ItemTouchAdapter itemTouchHelperAdapter;

    /**
     * Set on an accepted move and cleared in clearView, so onFinish fires only for drags that
     * actually changed position.
     */
    private boolean moved;


    public ItemTouchHelperCallback(ItemTouchAdapter itemTouchHelperAdapter){
        this.itemTouchHelperAdapter = itemTouchHelperAdapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Rows the adapter rejects get no flags and cannot be dragged. Grid layouts drag in four
        // directions and linear layouts drag vertically. The swipe flags given to linear layouts
        // start no swipe gesture, because isItemViewSwipeEnabled returns false.
        if(itemTouchHelperAdapter.allowMove(viewHolder)){
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // allowMove is checked again for the source row, and the boolean from onItemMove tells
        // ItemTouchHelper whether the move happened.
        if(itemTouchHelperAdapter.allowMove(source)){
            moved = true;
            return itemTouchHelperAdapter.onItemMove(source.getAdapterPosition(),
                    target.getAdapterPosition());
        }else{
            return false;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if(moved){
            moved = false;
            itemTouchHelperAdapter.onFinish();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof BaseViewHolder) {
                @SuppressWarnings("deprecation") final BaseViewHolder itemViewHolder = (BaseViewHolder) viewHolder;
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // NOP
    }
}
