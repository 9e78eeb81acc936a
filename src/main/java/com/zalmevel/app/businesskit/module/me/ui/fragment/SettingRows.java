/*
 * Builds the rows of the simple settings pages in code, with no layout file. Each method creates
 * one view, styles it the same way, and appends it to the given LinearLayout. Every row is full
 * width, 52dp high, with 16dp side padding and a white background. The created view is returned so
 * a caller can change it later.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Rows of the simple settings pages (a title that opens a page, or a title with a switch).
 */
final class SettingRows {

    /**
     * The private constructor means the class is never instantiated; only its static helpers are
     * used.
     */
    private SettingRows() {
    }

    /**
     * Converts dp to pixels for the container's display and truncates the result, so at density
     * 2.75, 16dp gives 44px and 52dp gives 143px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the new TextView, already added to the container, with the click listener attached.
     */
    static TextView addRow(LinearLayout container, String title, View.OnClickListener listener) {
        Context context = container.getContext();
        TextView row = new TextView(context);
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        row.setOnClickListener(listener);
        // The height is fixed at 52dp, so a title too long for one line is clipped and does not
        // wrap into a taller row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52));
        // This 1 is in raw pixels, not dp; it leaves a one-pixel gap under each white row through
        // which the container's background shows as a divider.
        lp.bottomMargin = 1;
        container.addView(row, lp);
        return row;
    }

    static SwitchCompat addSwitch(LinearLayout container, String title, boolean checked,
                                  CompoundButton.OnCheckedChangeListener listener) {
        Context context = container.getContext();
        SwitchCompat row = new SwitchCompat(context);
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        // The checked state is set before the listener is attached, so the starting value does not
        // trigger the listener.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 52));
        lp.bottomMargin = 1;
        container.addView(row, lp);
        return row;
    }
}
