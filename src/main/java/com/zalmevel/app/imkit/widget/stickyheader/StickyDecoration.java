/*
 * Draws coloured text headers over a RecyclerView's groups, using BaseDecoration's rules for which
 * positions open a group and how much room to leave above them. onDrawOver walks the visible
 * children top to bottom. With sticky on, the first child's group gets a pinned header, and every
 * other child in a group's first row gets a header just above its top. Group names come from
 * GroupListener. The Builder sets paints, sizes and the filter, and for grids installs a span
 * lookup that lines groups up with rows.
 */
package com.zalmevel.app.imkit.widget.stickyheader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;

/**
 * Text group headers for a RecyclerView (letters of a member list, dates of messages, "recent /
 * all" of the emoji grid). With sticky on, the header of the group at the top stays pinned and
 * is pushed up by the next one.
 */
public class StickyDecoration extends BaseDecoration {

    /**
     * May be null, in which case no position has a group name, so nothing is offset or drawn.
     */
    private final GroupListener mGroupListener;
    private final Paint mGroupPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in pixels from the list's left padding edge to the header text.
     */
    private int mSideMargin = 10;

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
        mGroupPaint.setColor(Color.parseColor("#48BDFF"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(50);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public String getGroupName(int position) {
        return mGroupListener == null ? null : mGroupListener.getGroupName(position);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Headers span the width inside the list's horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Name of the pinned header drawn in this pass, used below to avoid drawing a second
        // header of the same group over it.
        String drawnSticky = null;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position and filtered positions get no header.
            if (position == RecyclerView.NO_POSITION || isFiltered(position)) {
                continue;
            }
            String name = getGroupName(position);
            if (name == null) {
                continue;
            }
            boolean first = isFirstLineInGroup(position);
            // Only the topmost child can carry the pinned header, and only once per pass.
            if (mSticky && i == 0 && drawnSticky == null) {
                // the pinned header, pushed up when the next group's first item comes close
                int bottom = Math.max(mGroupHeight, child.getTop());
                // In a grid the item one row below is span count positions ahead; in a list it is
                // the next position.
                int next = position + Math.max(mSpanCount, 1);
                // The pinned header normally ends at max(mGroupHeight, child top). If the next row
                // belongs to another group and this child's bottom is already higher, the header
                // follows the child up. E.g. height 120, child bottom 80: the header is drawn from
                // -40 to 80.
                if (next < state.getItemCount() && !name.equals(getGroupName(next)) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawHeader(c, left, right, bottom, name);
                drawnSticky = name;
            } else if (first && (mSpanCount <= 1 || isFirstInGroupRowStart(position))) {
                // Skipped only when it repeats the pinned group's name and its top edge would fall
                // at or above the top of the list, i.e. under the pinned band.
                if (!name.equals(drawnSticky) || child.getTop() - mGroupHeight > 0) {
                    drawHeader(c, left, right, child.getTop(), name);
                }
            }
        }
    }

    private boolean isFirstInGroupRowStart(int position) {
        // Called only for items in a group's first row. True for the group's first item, or for an
        // item whose position is a multiple of the span count (column 0 when the rows start at
        // position 0).
        return isFirstInGroup(position) || position % mSpanCount == 0;
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, String name) {
        int top = bottom - mGroupHeight;
        c.drawRect(left, top, right, bottom, mGroupPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the font's full height in the band. E.g. height 120, font height 60, bottom 120:
        // baseline = 120 - 30 - fm.bottom.
        float baseLine = bottom - (mGroupHeight - (fm.bottom - fm.top)) / 2 - fm.bottom;
        c.drawText(name, left + mSideMargin, baseLine, mTextPaint);
    }

    public static class Builder {
        /**
         * The builder holds one decoration from the start, and build returns that same instance,
         * so setters called after build still change it.
         */
        private final StickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int background) {
            mDecoration.mGroupPaint.setColor(background);
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            mDecoration.mTextPaint.setTextSize(textSize);
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            mDecoration.mGroupHeight = groupHeight;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mDecoration.mTextPaint.setColor(color);
            return this;
        }

        public Builder setTextSideMargin(int leftMargin) {
            mDecoration.mSideMargin = leftMargin;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            mDecoration.mSticky = sticky;
            return this;
        }

        public Builder setFilter(BaseDecoration.Filter filter) {
            mDecoration.mFilter = filter;
            return this;
        }

        /**
         * For a grid: group headers take a whole row, so the grid's span lookup gives the last
         * item of a group the rest of its row.
         */
        public Builder resetSpan(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager) {
            // Read once: a later change to the layout manager's span count updates neither this
            // lookup nor mSpanCount.
            final int spanCount = gridLayoutManager.getSpanCount();
            mDecoration.mSpanCount = spanCount;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String name = mDecoration.getGroupName(position);
                    if (name == null) {
                        // Positions without a group take a single span.
                        return 1;
                    }
                    // count the position within its group; the group's last item fills the row
                    int start = position;
                    // Walks back to the group's first position, so each lookup costs time in
                    // proportion to the item's index within its group.
                    while (start > 0 && name.equals(mDecoration.getGroupName(start - 1))) {
                        start--;
                    }
                    int indexInGroup = position - start;
                    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                    int count = adapter == null ? 0 : adapter.getItemCount();
                    // The end of the adapter also ends the group; with no adapter the count is 0,
                    // and every named position counts as last.
                    boolean lastInGroup = position + 1 >= count || !name.equals(mDecoration.getGroupName(position + 1));
                    if (lastInGroup) {
                        // Fills the rest of the row so the next group starts a fresh one. E.g.
                        // span 4 and a group of 6: the last item has index 5, 5 % 4 = 1, so it
                        // takes 3 spans.
                        return spanCount - indexInGroup % spanCount;
                    }
                    return 1;
                }
            });
            return this;
        }

        public StickyDecoration build() {
            return mDecoration;
        }
    }
}
