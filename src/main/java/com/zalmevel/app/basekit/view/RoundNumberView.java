/*
 * Shows a small count badge as a text view whose background is a GradientDrawable rebuilt on every
 * mode change. setNumber alone decides the text and the visibility. The constructor leaves the
 * badge hidden until a positive number arrives.
 */
package com.zalmevel.app.basekit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The red count badge of the top bar: hidden at 0, "99+" above 99; in round mode a circle (a
 * capsule for longer texts), else a rounded rectangle.
 */
public class RoundNumberView extends AppCompatTextView {
    /**
     * Chooses the corner radius in updateBackground: 9dp when true, 3dp when false. With the 18dp
     * minimum height, 9dp is half the height, which gives the rounded ends.
     */
    private boolean roundMode;
    /**
     * Holds the raw value as given, so getNumber returns 150 while the text reads "99+", and
     * returns -3 while the badge is hidden.
     */
    private int number;

    public RoundNumberView(Context context) {
        this(context, null);
    }

    public RoundNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels for the left and right padding only (8px at density 2.0); the
        // height comes from the minimum height set in updateBackground.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // Needed because roundMode starts false, so the badge has its 3dp-corner background before
        // any setRoundMode call.
        updateBackground();
        setVisibility(View.GONE);
    }

    public void setRoundMode(boolean roundMode) {
        this.roundMode = roundMode;
        updateBackground();
    }

    public boolean isRoundMode() {
        return roundMode;
    }

    public void setNumber(int number) {
        this.number = number;
        if (number <= 0) {
            setText("");
            setVisibility(View.GONE);
        } else {
            setText(number > 99 ? "99+" : String.valueOf(number));
            setVisibility(View.VISIBLE);
        }
    }

    public int getNumber() {
        return number;
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF4D4F"));
        float density = getResources().getDisplayMetrics().density;
        // Applies the radius in pixels; at density 3.0, round mode gives 27px and the other mode
        // 9px.
        drawable.setCornerRadius(roundMode ? 9 * density : 3 * density);
        setBackground(drawable);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
    }
}
