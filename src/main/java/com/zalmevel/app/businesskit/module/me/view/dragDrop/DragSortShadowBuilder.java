package com.zalmevel.app.businesskit.module.me.view.dragDrop;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of an item, held at the point where the item was touched.
 */
public class DragSortShadowBuilder extends View.DragShadowBuilder {
    private final Point touchPoint;

    public DragSortShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        outShadowSize.set(view.getWidth(), view.getHeight());
        outShadowTouchPoint.set(touchPoint.x, touchPoint.y);
    }
}
