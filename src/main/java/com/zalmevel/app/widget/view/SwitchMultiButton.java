/*
 * Draws a row of equal-width tabs from tabTexts and maps taps back to them. The selected tab is
 * filled in selectedColor with white text, the others outlined with text in selectedColor. A
 * finger lift picks the tab under it by dividing x by the tab width and, if it differs from the
 * current one, goes through setSelectedTab, which redraws and notifies the listener.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A segmented control of several tabs; one is selected, a tap selects another and tells the listener.
 */
public class SwitchMultiButton extends View {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    /**
     * Two tabs until setText replaces them; setText rejects null or fewer than two texts.
     */
    private String[] tabTexts = {"L", "R"};
    private int selectedTab;
    private int selectedColor = 0xFF4D7AD8;
    private OnSwitchListener onSwitchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A text size of 14 sp, turned into pixels with the scaled density so the user's font
        // scale applies.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public SwitchMultiButton setText(String... texts) {
        if (texts == null || texts.length < 2) {
            throw new IllegalArgumentException("the size of tagTexts should greater then 1");
        }
        tabTexts = texts;
        invalidate();
        return this;
    }

    /**
     * Stores the index, redraws and notifies the listener on every call, even when the index is
     * unchanged; taps skip that case in onTouchEvent.
     */
    public SwitchMultiButton setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        invalidate();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(selectedTab, tabTexts[selectedTab]);
        }
        return this;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public SwitchMultiButton setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
        return this;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width split evenly: 300 px with 3 tabs gives 100 px each, tab i spanning i*100 to
        // (i+1)*100.
        float tabWidth = (float) getWidth() / tabTexts.length;
        for (int i = 0; i < tabTexts.length; i++) {
            rect.set(i * tabWidth, 0, (i + 1) * tabWidth, getHeight());
            paint.setStyle(i == selectedTab ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selectedColor);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedTab ? Color.WHITE : selectedColor);
            // Subtracting half of descent plus ascent centres the glyphs vertically on the tab
            // instead of putting the baseline at its middle.
            canvas.drawText(tabTexts[i], rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Truncation picks the tab: x 250 in a 300 px view with 3 tabs gives 2.5, so tab 2; a
            // lift past the right edge gives an index the range check drops.
            int index = (int) (event.getX() / ((float) getWidth() / tabTexts.length));
            if (index >= 0 && index < tabTexts.length && index != selectedTab) {
                setSelectedTab(index);
            }
        }
        // Consumes every event, including the down, so the gesture's ACTION_UP reaches this view.
        return true;
    }
}
