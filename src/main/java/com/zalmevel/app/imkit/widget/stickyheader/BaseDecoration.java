package com.zalmevel.app.imkit.widget.stickyheader;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Group header decoration base: leaves room of mGroupHeight above the first item of every group
 * (the group name changes from the previous position), skipping positions the filter excludes.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /** Positions for which filter() is true get no group header (e.g. adapter headers). */
    public interface Filter {
        boolean filter(int position);
    }

    protected int mGroupHeight = 120;
    protected boolean mSticky = true;
    protected Filter mFilter;
    /** grid span count when the list is a grid (headers then start a new row), else 1 */
    protected int mSpanCount = 1;

    public abstract String getGroupName(int position);

    protected boolean isFiltered(int position) {
        return mFilter != null && mFilter.filter(position);
    }

    /**
     * True when position starts a new group: the first position, or its name differs from the
     * previous one.
     */
    protected boolean isFirstInGroup(int position) {
        if (position < 0 || isFiltered(position)) {
            return false;
        }
        String name = getGroupName(position);
        if (name == null) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String prev = isFiltered(position - 1) ? null : getGroupName(position - 1);
        return !name.equals(prev);
    }

    /**
     * In a grid, every item of the first row of a group gets the header room.
     */
    protected boolean isFirstLineInGroup(int position) {
        if (mSpanCount <= 1) {
            return isFirstInGroup(position);
        }
        String name = position < 0 || isFiltered(position) ? null : getGroupName(position);
        if (name == null) {
            return false;
        }
        int start = position;
        while (start > 0 && !isFiltered(start - 1) && name.equals(getGroupName(start - 1))) {
            start--;
        }
        return position - start < mSpanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        if (isFirstLineInGroup(position)) {
            outRect.top = mGroupHeight;
        } else {
            outRect.top = 0;
        }
    }
}
