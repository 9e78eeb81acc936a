package com.zalmevel.app.businesskit.module.me.view.dragDrop;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * State of one drag: the dragged item's id, the shadow size and touch offset, and the last drag
 * position, from which the auto-scroll direction is decided.
 */
public class DragInfo {
    /** Edge distance, as a share of the shadow size, at which the list starts to scroll. */
    private static final float SCROLL_EDGE = 0.5f;

    private final long itemId;
    private final Point shadowSize;
    private final Point shadowTouchPoint;
    private final PointF dragPoint;

    public DragInfo(long itemId, Point shadowSize, Point shadowTouchPoint, PointF dragPoint) {
        this.itemId = itemId;
        this.shadowSize = new Point(shadowSize);
        this.shadowTouchPoint = new Point(shadowTouchPoint);
        this.dragPoint = dragPoint;
    }

    public long itemId() {
        return itemId;
    }

    public void setDragPoint(float x, float y) {
        dragPoint.set(x, y);
    }

    public PointF dragPoint() {
        return dragPoint;
    }

    private float left() {
        return dragPoint.x - shadowTouchPoint.x;
    }

    private float top() {
        return dragPoint.y - shadowTouchPoint.y;
    }

    public boolean shouldScrollLeft() {
        return left() < shadowSize.x * SCROLL_EDGE;
    }

    public boolean shouldScrollRight(int width) {
        return left() + shadowSize.x > width - shadowSize.x * SCROLL_EDGE;
    }

    public boolean shouldScrollUp() {
        return top() < shadowSize.y * SCROLL_EDGE;
    }

    public boolean shouldScrollDown(int height) {
        return top() + shadowSize.y > height - shadowSize.y * SCROLL_EDGE;
    }
}
