/*
 * Builds a row of equal-width choices for pen settings. build discards the existing children and
 * creates either one text item per PEN_SIZES entry or one oval dot per COLORS entry, depending on
 * viewType. Size items report their index, and colour items report their colour value, to the
 * listener. performItemClick simulates a tap on a child, so programmatic choices reach the
 * listener the same way as real taps.
 */
package com.zalmevel.app.handwrite.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.handwrite.constants.HandWriteConstants;

/**
 * The pen panel: one row of pen sizes ("VIEW_TYPE_SIZE") or of colours ("VIEW_TYPE_COLOR"); a
 * choice goes to the listener (size as the level, an index of PEN_SIZES).
 */
public class PaintSettingView extends LinearLayout {

    public static final String VIEW_TYPE_SIZE = "VIEW_TYPE_SIZE";
    public static final String VIEW_TYPE_COLOR = "VIEW_TYPE_COLOR";
    /**
     * The order here sets the indexes that performItemClick uses in colour mode.
     */
    public static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.GRAY};

    public interface OnSettingListener {
        void onSizeSetting(int size);

        void onColorSetting(int color);
    }

    private OnSettingListener settingListener;
    /**
     * The constructor builds the size row, since this default is already set when build runs.
     */
    private String viewType = VIEW_TYPE_SIZE;

    public PaintSettingView(Context context) {
        this(context, null);
    }

    public PaintSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        build();
    }

    public void setSettingListener(OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
        // The row is rebuilt right away. The click lambdas read settingListener at tap time, so a
        // listener set earlier still works.
        build();
    }

    private void build() {
        // Without clearing first, switching type would append a second row of items.
        removeAllViews();
        int n = VIEW_TYPE_COLOR.equals(viewType) ? COLORS.length : HandWriteConstants.PEN_SIZES.length;
        for (int i = 0; i < n; i++) {
            // An effectively final copy of i is needed for the lambda to capture.
            final int index = i;
            View item;
            if (VIEW_TYPE_COLOR.equals(viewType)) {
                item = new View(getContext());
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(COLORS[i]);
                item.setBackground(dot);
                item.setOnClickListener(v -> {
                    if (settingListener != null) {
                        settingListener.onColorSetting(COLORS[index]);
                    }
                });
            } else {
                TextView size = new TextView(getContext());
                size.setText(String.valueOf(HandWriteConstants.PEN_SIZES[i]));
                size.setGravity(Gravity.CENTER);
                item = size;
                item.setOnClickListener(v -> {
                    if (settingListener != null) {
                        // Sends the index, not the size value. For example, the second item sends
                        // 1 rather than PEN_SIZES[1].
                        settingListener.onSizeSetting(index);
                    }
                });
            }
            // A width of 0 with weight 1 splits the row equally among the items.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(8, 8, 8, 8);
            addView(item, lp);
        }
    }

    /** A tap on item i of the current row. */
    public void performItemClick(int i) {
        // Indexes refer to the row currently built; out-of-range values are ignored.
        if (i >= 0 && i < getChildCount()) {
            getChildAt(i).performClick();
        }
    }
}
