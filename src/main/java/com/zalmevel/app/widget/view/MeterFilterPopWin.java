/*
 * Builds its content in code: a white vertical panel with a RecyclerView for the caller's adapter,
 * above a row of two equal-width text buttons. The selected values live in first and second, which
 * the caller sets through setSelected. The ok button reports them, and the reset button zeroes
 * them before reporting. Both buttons dismiss the window after the listener runs.
 */
package com.zalmevel.app.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The filter drop-down of the system message list: a list of conditions (the caller's adapter) over a "reset" and
 * an "ok" button. "ok" hands the two selected condition values to the listener, "reset" hands (0, 0); both close it.
 */
public class MeterFilterPopWin extends PopupWindow {

    public interface OnFilterListener {
        void onFilter(int first, int second);
    }

    private final RecyclerView recyclerView;
    private final OnFilterListener listener;
    private final TextView okView;
    private int first;
    private int second;
    /**
     * Held for callers through getType and setType; the window itself does not read it.
     */
    private int type;

    public MeterFilterPopWin(Activity activity, OnFilterListener listener, int type, int primaryColor) {
        super(activity);
        this.listener = listener;
        this.type = type;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Wrap-content height lets the list grow with its items and keeps the buttons right under
        // it.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(activity);
        // Gives each button 12 dp of padding on every side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView resetView = new TextView(activity);
        resetView.setGravity(Gravity.CENTER);
        resetView.setPadding(pad, pad, pad, pad);
        resetView.setText(android.R.string.cancel);
        // Selection is cleared before the listener hears (0, 0), so getFirst and getSecond already
        // read 0 inside the callback.
        resetView.setOnClickListener(v -> {
            setSelected(0, 0);
            // A null listener is allowed; the button then only clears the selection and closes the
            // window.
            if (this.listener != null) {
                this.listener.onFilter(0, 0);
            }
            dismiss();
        });
        okView = new TextView(activity);
        okView.setGravity(Gravity.CENTER);
        okView.setPadding(pad, pad, pad, pad);
        okView.setText(android.R.string.ok);
        okView.setTextColor(Color.WHITE);
        okView.setBackgroundColor(primaryColor);
        okView.setOnClickListener(v -> {
            if (this.listener != null) {
                // Reports whatever setSelected stored last, or 0 and 0 if nothing was chosen.
                this.listener.onFilter(first, second);
            }
            dismiss();
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(resetView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Focusable makes the window take focus so the back key closes it. Together with
        // outside-touchable and a background set, a touch outside also closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background keeps the white panel as the only visible surface.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapetr(RecyclerView.Adapter<?> adapter) {
        // Items are stacked vertically by the LinearLayoutManager set in the constructor.
        recyclerView.setAdapter(adapter);
    }

    /** The condition values chosen so far (0: none). */
    public void setSelected(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
