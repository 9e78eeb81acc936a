/*
 * Builds a vertical list of text rows in code, one per AutoStatus in the order given, each
 * labelled with its auto_name. A tap reports that row's status to whatever listener is set at the
 * time, then dismisses the window. A null list gives an empty window.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.app.util.bean.AutoStatus;

import java.util.List;

/**
 * Drop-down list of the auto-reply statuses; a tap reports the status and closes the list.
 */
public class ReplyDataPopWindow extends PopupWindow {

    public interface OnItemClick {
        void onClickItem(AutoStatus autoStatus);
    }

    private OnItemClick onItemClick;

    public ReplyDataPopWindow(Context context, List<AutoStatus> statuses) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        if (statuses != null) {
            // Declared final so each click handler captures its own status.
            for (final AutoStatus status : statuses) {
                TextView item = new TextView(context);
                item.setText(status.auto_name);
                // Horizontal padding is doubled: 24 dp at the sides and 12 dp above and below.
                item.setPadding(pad * 2, pad, pad * 2, pad);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when tapped, so it can be set after construction;
                        // the window closes even when no listener is set.
                        if (onItemClick != null) onItemClick.onClickItem(status);
                        dismiss();
                    }
                });
                list.addView(item);
            }
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, outside touches and a background all set, a touch outside the list or the
        // back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
