package com.zalmevel.app.businesskit.module.me.view.dragDrop;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖拽排序帮助类。
 *
 */
public abstract class DragSortHelper {
    public static final String TAG = "DragSortHelper";

    /**
     * Scroll step per drag tick in pixels, about two density-independent pixels, so 2 px at
     * density 1.0 and 6 px at density 3.0.
     */
    private final int SCROLL_AMOUNT = (int) (2.0f * Resources.getSystem().getDisplayMetrics().density);
    private final PointF lastTouchPoint = new PointF();
    private RecyclerView.Adapter adapter;
    //拖拽管理器
    private final DragManager dragManager;
    //滑动状态
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    protected DragSortHelper(@NonNull RecyclerView recycler, @NonNull RecyclerView.Adapter adapter, int orientation) {
        this.adapter = adapter;
        // Stable ids are required because the dragged item is tracked by its id, not by its
        // position, while items move.
        this.adapter.setHasStableIds(true);//是否具有稳定的id
        this.dragManager = new DragManager(recycler, this, orientation);
        recycler.setOnDragListener(this.dragManager);
        //item的触摸事件监听，记录最后的触摸点
        final RecyclerView.OnItemTouchListener lastTouchPointListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Records the point on every intercepted event and returns false, so the recycler
                // keeps normal touch handling while the last position stays available for starting
                // a drag.
                lastTouchPoint.set(e.getX(), e.getY());
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        recycler.addOnItemTouchListener(lastTouchPointListener);
        //添加滑动监听器
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posted rather than run directly so the drag scroll check happens after the
                // current scroll pass completes.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        handleScroll(recyclerView);
                    }
                });
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Scrolling is only driven while idle, so a check on reaching idle restarts auto
                // scroll after a fling or user scroll ends.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleScroll(recyclerView);
                }
            }
        });
    }

    //默认方向为1
    protected DragSortHelper(@NonNull RecyclerView recycler, @NonNull RecyclerView.Adapter adapter) {
        // Passes 1 as the orientation to DragManager.
        this(recycler, adapter, 1);
    }

    /**
     * 获取绑定的适配器
     */
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * 从最后的触摸点开始拖拽指定的item。
     *
     * @param holder 正在拖拽的item。
     */
    public final void startDrag(@NonNull RecyclerView.ViewHolder holder) {
        final View draggedView = holder.itemView;
        final PointF lastTouch = getLastTouchPoint();
        // Converts the recycler-relative touch point into an offset inside the item view, which
        // places the shadow under the finger.
        int itemX = (int) (lastTouch.x - draggedView.getX());
        int itemY = (int) (lastTouch.y - draggedView.getY());
        startDrag(getShadowBuilder(draggedView, new Point(itemX, itemY)), holder);
    }

    /**
     * @return a copy of the last touch point on the RecyclerView
     */
    private PointF getLastTouchPoint() {
        // Returns a copy so callers cannot change the stored touch point.
        return new PointF(lastTouchPoint.x, lastTouchPoint.y);
    }

    /**
     * creates the drag shadow for the dragged item, a {@link DragSortShadowBuilder}.
     *
     * @param view        the view that is being dragged.
     * @param touchPoint  the position on the view, where the view was touched
     * @return a {@link DragSortShadowBuilder} that will create the shadow
     */
    private View.DragShadowBuilder getShadowBuilder(@NonNull View view, @NonNull Point touchPoint) {
        return new DragSortShadowBuilder(view, touchPoint);
    }

    /**
     * starts the drag of the item with the given shadow builder.
     *
     * @param shadowBuilder the shadow builder for the dragged item
     * @param holder        the item being dragged
     */
    public final void startDrag(@NonNull View.DragShadowBuilder shadowBuilder, @NonNull RecyclerView.ViewHolder holder) {
        final Point dragProp = new Point();
        final Point touchPoint = new Point();
        shadowBuilder.onProvideShadowMetrics(dragProp, touchPoint);
        //use just the item id for data instead of the ViewHolder
        final DragInfo dragState = new DragInfo(holder.getItemId(), dragProp, touchPoint, getLastTouchPoint());
        final int flag = 0;
        holder.itemView.startDrag(null, shadowBuilder, dragState, flag);
        // Rebinds the dragged item so the adapter can show it in its dragging state.
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    /*使recyclerView自滑动*/
    private void handleScroll(RecyclerView recycler) {
        //如果不是空闲状态，不发生滑动事件。
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        DragInfo dragState = dragManager.getLastDragInfo();
        if (dragState != null) {
            handleDragScroll(recycler,dragState);
        }
    }

    /**
     * Scrolls one step toward the edge the drag is near, only in the layout manager's scroll axis
     * and only if the recycler can still scroll that way. Horizontal wins when both axes can
     * scroll.
     */
    void handleDragScroll(RecyclerView recycler, DragInfo dragState) {
        //水平方向的滑动事件
        if (recycler.getLayoutManager().canScrollHorizontally()) {
            if (recycler.canScrollHorizontally(-1) && dragState.shouldScrollLeft()) {
                recycler.scrollBy(-SCROLL_AMOUNT, 0);
                // Clears the pending move after each scroll, since item positions under the drag
                // point have shifted.
                dragManager.clearNextMove();
            } else if (recycler.canScrollHorizontally(1)
                    && dragState.shouldScrollRight(recycler.getWidth())) {
                recycler.scrollBy(SCROLL_AMOUNT, 0);
                dragManager.clearNextMove();
            }
        } else if (recycler.getLayoutManager().canScrollVertically()) {
            //竖直方向的滑动事件
            if (recycler.canScrollVertically(-1) && dragState.shouldScrollUp()) {
                recycler.scrollBy(0, -SCROLL_AMOUNT);
                dragManager.clearNextMove();
            } else if (recycler.canScrollVertically(1)
                    && dragState.shouldScrollDown(recycler.getHeight())) {
                recycler.scrollBy(0, SCROLL_AMOUNT);
                dragManager.clearNextMove();
            }
        }
    }

    /**
     * Moves an item from one position to another.
     *
     * @param fromPosition int
     * @param toPosition int
     * @return whether the item was moved
     */
    public abstract boolean move(int fromPosition, int toPosition);

    /**
     * called when the dragged item is dropped
     */
    public void onDrop() {}

    /**
     * Get the position for an id.
     *
     * @param id item id
     * @return the adapter position of the item
     */
    public abstract int getPositionForId(long id);

    public long getDraggingId() {
        return dragManager.getDraggingId();
    }
}
