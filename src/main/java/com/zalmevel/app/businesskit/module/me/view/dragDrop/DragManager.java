/*
 * Handles drag events for a sortable RecyclerView and reorders items while the dragged one moves.
 * A drag's DragInfo travels as the event's local state. STARTED records the dragged id and
 * refreshes its row. Each LOCATION event stores the latest position and asks DragSortHelper to
 * move the item to the position under the finger. DROP tells the helper the drag finished over the
 * list, and ENDED clears all drag state and refreshes the row again. getDraggingId and
 * getLastDragInfo expose that state to other code.
 */
package com.zalmevel.app.businesskit.module.me.view.dragDrop;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag listener of the list: follows the dragged item over the other items and asks the helper to
 * move it to the position under the finger.
 */
public class DragManager implements View.OnDragListener {

    private final RecyclerView recyclerView;
    private final DragSortHelper helper;
    private final int orientation;
    /**
     * RecyclerView.NO_ID while no drag is running; set on STARTED and reset on ENDED.
     */
    private long draggingId = RecyclerView.NO_ID;
    private DragInfo lastDragInfo;
    /**
     * The last target a move was requested for; further LOCATION events over the same position do
     * not move again until the finger reaches another position or clearNextMove resets it.
     */
    private int nextMoveTarget = RecyclerView.NO_POSITION;

    public DragManager(RecyclerView recyclerView, DragSortHelper helper, int orientation) {
        this.recyclerView = recyclerView;
        this.helper = helper;
        this.orientation = orientation;
    }

    public long getDraggingId() {
        return draggingId;
    }

    public DragInfo getLastDragInfo() {
        return lastDragInfo;
    }

    /** Forgets the pending move (item positions under the finger changed by a scroll). */
    public void clearNextMove() {
        nextMoveTarget = RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Events for other views, or with a local state that is not a DragInfo, are declined by
        // returning false.
        if (v != recyclerView || !(event.getLocalState() instanceof DragInfo)) {
            return false;
        }
        DragInfo info = (DragInfo) event.getLocalState();
        long itemId = info.itemId();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                draggingId = itemId;
                // Uses the bound holder's adapter position when the row is on screen, and
                // otherwise the position the helper knows for the id.
                helper.getAdapter().notifyItemChanged(recyclerView.findViewHolderForItemId(itemId) == null
                        ? helper.getPositionForId(itemId) : recyclerView.findViewHolderForItemId(itemId).getAdapterPosition());
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                info.setDragPoint(event.getX(), event.getY());
                lastDragInfo = info;
                // from is looked up by id on each event, because earlier moves change the item's
                // position.
                int from = helper.getPositionForId(itemId);
                View under = recyclerView.findChildViewUnder(event.getX(), event.getY());
                int to = under == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(under);
                // Example: id 42 sits at 2 and the finger is over 4; from=2, to=4, nextMoveTarget
                // becomes 4, and move(2,4) runs once.
                if (to != RecyclerView.NO_POSITION && from != RecyclerView.NO_POSITION && to != from && to != nextMoveTarget) {
                    nextMoveTarget = to;
                    // The adapter is told of the move only when the helper reports that it moved
                    // the item.
                    if (helper.move(from, to)) {
                        helper.getAdapter().notifyItemMoved(from, to);
                    }
                }
                break;
            case DragEvent.ACTION_DROP:
                // DROP comes only when the drag is released over this view; ENDED follows in every
                // case.
                helper.onDrop();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Reset before the refresh below, so the rebound row no longer sees this id as
                // dragging.
                draggingId = RecyclerView.NO_ID;
                lastDragInfo = null;
                nextMoveTarget = RecyclerView.NO_POSITION;
                // The row is refreshed only if the id still has a position.
                int pos = helper.getPositionForId(itemId);
                if (pos != RecyclerView.NO_POSITION) {
                    helper.getAdapter().notifyItemChanged(pos);
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the drag's later events.
        return true;
    }
}
