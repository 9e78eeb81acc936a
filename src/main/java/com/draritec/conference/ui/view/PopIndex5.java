/*
 * A popup menu of eight text rows for the meeting's "more" actions. Each row is tagged with a
 * number from 1 to 8, and a tap goes through select, which closes the popup and calls the matching
 * listener method. The recording row is kept so its label can follow the recording state. The page
 * number passed in is only stored for getCurPage.
 */
package com.draritec.conference.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draritec.hongshantongphone.R;

/**
 * The "more" menu of the meeting's bottom bar: info, settings, video sync, recording, live
 * broadcast, raise hand, take the host role back, chat.
 */
public class PopIndex5 extends PopupWindow {

    public interface OnSelectListener {
        void onSelectInfo();

        void onSelectSetting();

        void onSelectSync();

        void onSelectRec();

        void onSelectBroadcast();

        void onSelectHandUp();

        void onSelectTakeHostBack();

        void onSelectChatting();
    }

    private final OnSelectListener listener;
    private final TextView tvRec;
    private final int curPage;

    public PopIndex5(Context context, int curPage, OnSelectListener listener) {
        super(context);
        this.listener = listener;
        this.curPage = curPage;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // These numbers must match the cases in select; a row with an unmatched number would only
        // close the menu.
        item(root, R.string.more_info, 1);
        item(root, R.string.setting_title, 2);
        item(root, R.string.sync_video, 3);
        // Kept so updateRec can relabel this row later.
        tvRec = item(root, R.string.record_start, 4);
        item(root, R.string.broadcast, 5);
        item(root, R.string.hand_up, 6);
        item(root, R.string.take_host_back, 7);
        item(root, R.string.chatting, 8);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(LinearLayout root, int text, final int which) {
        TextView tv = new TextView(root.getContext());
        tv.setText(text);
        // Padding is in raw pixels, not dp, so rows look smaller on denser screens.
        tv.setPadding(32, 24, 32, 24);
        // The tag repeats the row's number for code that reads it from the view. The click handler
        // itself uses the captured value.
        tv.setTag(which);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(which);
            }
        });
        root.addView(tv);
        return tv;
    }

    /** 1 info, 2 settings, 3 sync, 4 recording, 5 broadcast, 6 hand up, 7 host back, 8 chat. */
    public void select(int which) {
        // The popup is closed before the listener runs, so the chosen action can open its own
        // window over a clean screen.
        dismiss();
        switch (which) {
            case 1: listener.onSelectInfo(); break;
            case 2: listener.onSelectSetting(); break;
            case 3: listener.onSelectSync(); break;
            case 4: listener.onSelectRec(); break;
            case 5: listener.onSelectBroadcast(); break;
            case 6: listener.onSelectHandUp(); break;
            case 7: listener.onSelectTakeHostBack(); break;
            case 8: listener.onSelectChatting(); break;
            // Numbers outside 1 to 8 only close the popup.
            default: break;
        }
    }

    /** Shows whether the meeting is being recorded. */
    public void updateRec(boolean recording) {
        // Changes only the label; tapping the row still calls onSelectRec either way.
        tvRec.setText(recording ? R.string.record_stop : R.string.record_start);
    }

    public int getCurPage() {
        return curPage;
    }
}
