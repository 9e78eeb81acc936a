/*
 * Maps each index to minValue + index, covering min through max inclusive; an index outside that
 * range gives null.
 */
package com.zalmevel.app.businesskit.util.dialog;

/**
 * The whole numbers from min to max for a WheelView.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items; a max below min gives 0 rather than a
        // negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(minValue + index);
    }

    public int getMaximumLength() {
        // Uses the longer decimal string, including the minus sign. For example, -5 to 10 gives 2.
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }
}
