/*
 * Shows a count as white centred text on a rounded red background, at least 8 dp in each
 * direction.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge: a dot when empty, else a pill with the (number) text.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF74C31);
        // A radius far larger than any badge height rounds the ends fully, giving a circle or a
        // pill.
        background.setCornerRadius(100 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        int min = (int) (8 * context.getResources().getDisplayMetrics().density);
        setMinWidth(min);
        setMinHeight(min);
    }

    public void setBadgeCount(int count) {
        // A count above 99 reads 99+. A count of 0 hides the badge, while a negative count leaves
        // it visible and empty, a dot of the minimum size.
        setText(count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
