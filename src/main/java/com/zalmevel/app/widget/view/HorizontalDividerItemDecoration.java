/*
 * The Builder collects colour, size, margins and flags, and the decoration copies them into final
 * fields. getItemOffsets and onDraw both ask hasDivider whether an item gets a line, so the space
 * reserved under an item and the line painted for it follow the same rule. With offset on, the
 * line fills the reserved gap under the item. With offset off, the line is drawn over the item's
 * bottom pixels.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a horizontal line of the given colour and size under each item but the last, inset by the left and right
 * margins. With offset on, each item is given room for its line; hideFirstDivider leaves out the first item's line.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;
    private final boolean offset;
    private final boolean hideFirstDivider;
    private final boolean showLastDivider;

    /**
     * Values are copied, so changing the Builder afterwards does not affect a decoration already
     * built.
     */
    protected HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        offset = builder.offset;
        hideFirstDivider = builder.hideFirstDivider;
        showLastDivider = builder.showLastDivider;
    }

    /**
     * Decides for one adapter position whether it has a line.
     */
    private boolean hasDivider(int position, int itemCount) {
        if (position == RecyclerView.NO_POSITION) {
            // NO_POSITION comes from views no longer bound to an adapter position, such as items
            // being removed, and these get neither space nor a line.
            return false;
        }
        if (hideFirstDivider && position == 0) {
            return false;
        }
        // The last item gets a line only when asked. With 5 items, positions 0 to 3 have a line
        // and position 4 does not, unless showLastDivider was called.
        return showLastDivider || position < itemCount - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so no position is below the last index and only
        // showLastDivider can give a line.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (offset && hasDivider(position, itemCount)) {
            // Reserves size pixels below the item, where onDraw will paint.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int left = parent.getPaddingLeft() + leftMargin;
        // The line spans the list's inner width minus the margin on each side.
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, itemCount)) {
                continue;
            }
            // Adding the translation keeps the line attached to an item while the item is
            // animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            if (!offset) {
                // Without reserved space, the line is moved up to cover the bottom size pixels of
                // the item itself.
                top -= size;
            }
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color = 0xFFE5E5E5;
        /**
         * Default thickness is 1 px and is not scaled by density.
         */
        private int size = 1;
        private int leftMargin;
        private int rightMargin;
        /**
         * Offset is on unless turned off, so items are spaced apart by default.
         */
        private boolean offset = true;
        private boolean hideFirstDivider;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorId) {
            // Resolves a colour resource through this Builder's context.
            return color(androidx.core.content.ContextCompat.getColor(context, colorId));
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder margin(int horizontalMargin) {
            return margin(horizontalMargin, horizontalMargin);
        }

        public Builder offset(boolean offset) {
            this.offset = offset;
            return this;
        }

        public Builder hideFirstDivider(boolean hideFirstDivider) {
            this.hideFirstDivider = hideFirstDivider;
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
