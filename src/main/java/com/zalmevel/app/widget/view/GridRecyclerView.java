/*
 * When an adapter is set and the layout manager is a GridLayoutManager, fills each child's grid
 * animation parameters with a row and column derived from its index and the span count. Otherwise
 * the platform's own handling is used. Rows and columns are counted back from the last child, so
 * the final item always lands in the bottom-right cell.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that gives grid layout animations (GridLayoutAnimationController) the row and column of each
 * child when its layout manager is a GridLayoutManager.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                // The parameters object is created once per LayoutParams and reused on later
                // layout animations.
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rows are rounded up, so 7 items over 3 columns give 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            // Counting from the end with count 7 and 3 columns, index 6 becomes column 2, row 2,
            // and index 1 becomes column 0, row 1. Index 0 becomes column 2, row 0, so any short
            // row is the top one and is right-aligned.
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
