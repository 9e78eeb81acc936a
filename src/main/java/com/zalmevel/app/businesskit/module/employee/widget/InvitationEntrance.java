/*
 * Row view built in code, with a title that takes the spare width and a count badge.
 * setNotifyRequestCount stores the count and updates the badge, and a tap passes the stored count
 * to the callback when one is set.
 */
package com.zalmevel.app.businesskit.module.employee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * The "invite colleagues" entry at the foot of the user picker, with the count of pending join
 * requests; a tap tells the callback.
 */
public class InvitationEntrance extends LinearLayout {

    public interface InivitationEntranceCallback {
        void onInvitationClickListener(int notifyRequestCount);
    }

    private final TextView titleView;
    private final TextView countView;
    private int notifyRequestCount;
    private InivitationEntranceCallback callback;

    public InvitationEntrance(Context context) {
        this(context, null);
    }

    public InvitationEntrance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setText(LanguageUtil.getTextFromId(context, "140401", "邀请同事"));
        countView = new TextView(context);
        // Width 0 with weight 1 makes the title fill the row's spare width and pushes the count to
        // the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(countView);
        setNotifyRequestCount(0);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onInvitationClickListener(notifyRequestCount);
            }
        });
    }

    public void setOnInvitationEntranceCallBack(InivitationEntranceCallback callback) {
        this.callback = callback;
    }

    public void setNotifyRequestCount(int count) {
        notifyRequestCount = count;
        // A count of 0 or less hides the badge and clears its text. For example, 3 shows "3" and
        // -1 shows nothing, yet -1 is still stored and passed on a tap.
        countView.setText(count > 0 ? String.valueOf(count) : "");
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
