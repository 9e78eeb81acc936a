/*
 * Stretches each visible child after the normal layout pass so that its right edge reaches the
 * layout's padded right edge, less that child's right margin, without moving its left, top or
 * bottom.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.imlib.utils.LogUtils;

public class TextMessageLayout extends RoundLinearLayout {

    public static final String TAG = TextMessageLayout.class.getSimpleName();

    public TextMessageLayout(Context context) {
        super(context);
    }

    public TextMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rightmost x a child may reach, in this layout's own coordinates, once padding is excluded.
        int layoutRight = (right - left) - getPaddingRight();
        LogUtils.d(TAG, "layout right: " + right + ", max right: " + layoutRight);

        int childCount = getChildCount();
        // For example, bounds 0 to 300 with right padding 12 give layoutRight 288; a child with
        // rightMargin 8 gets expectRight 280, and if it ends at 200 it is laid out again ending at
        // 280; the cast below needs child layout params that extend MarginLayoutParams.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // adjust right to the right boundary
            int expectRight =
                    layoutRight -
                            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).rightMargin;
            // not calculate child.getLeft(); because we just adjust right boundary
            if(child.getRight() < expectRight) {
                // Only widens: a child already reaching or passing expectRight keeps its bounds.
                child.layout(child.getLeft(), child.getTop(), expectRight, child.getBottom());
            }
        }
    }
}
