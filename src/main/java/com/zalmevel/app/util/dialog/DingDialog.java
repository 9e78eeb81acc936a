/*
 * Builds its layout in code when the dialog is created, then fills it from the current DingVo
 * through bind. bind runs again whenever setNewDingVo swaps the reminder. A reminder counts as
 * single only when its data reports a count of exactly 1. That one check picks the texts, whether
 * the deal button shows, and which listener method a tap calls. Taps do nothing until a listener
 * is set.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.util.bean.DingDataDataVo;
import com.zalmevel.app.util.bean.DingVo;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Pop-up of pending strong reminders. With one reminder it shows its sender and text, with the
 * choices "view now" and "deal with"; with several it shows the count and "view now".
 */
public class DingDialog extends Dialog {

    /**
     * Callbacks for the two buttons; the single variants receive the reminder shown at the moment
     * of the tap.
     */
    public interface DingClickListener {
        void onMultiClickWatchNow();

        void onSingleClickWatchNow(DingVo dingVo);

        void onSingleClickDealWith(DingVo dingVo);
    }

    private DingVo dingVo;
    private DingClickListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView dealView;

    public DingDialog(Activity activity, DingVo dingVo) {
        super(activity);
        this.dingVo = dingVo;
    }

    public void setDingClickListener(DingClickListener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreate has built the views, bind returns at once, and the new reminder appears when
     * onCreate binds it later.
     */
    public void setNewDingVo(DingVo dingVo) {
        this.dingVo = dingVo;
        bind();
    }

    /**
     * A null reminder, null data or any count other than 1, 0 included, falls into the
     * several-reminders case.
     */
    private boolean isSingle() {
        return dingVo != null && dingVo.getData() != null && dingVo.getData().getCount() == 1;
    }

    /**
     * Converts dp to whole pixels, truncating; at density 2, dp(20) gives 40.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        contentView = new TextView(getContext());
        contentView.setPadding(0, dp(12), 0, dp(12));
        root.addView(titleView);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        dealView = new TextView(getContext());
        dealView.setText(LanguageUtil.getTextFromId("94855", "处理"));
        dealView.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView watchView = new TextView(getContext());
        watchView.setText(LanguageUtil.getTextFromId("94854", "立即查看"));
        watchView.setPadding(dp(12), dp(12), dp(12), dp(12));
        buttons.addView(dealView);
        buttons.addView(watchView);
        root.addView(buttons);
        setContentView(root);
        // Reads listener and dingVo when tapped, so a listener set or a reminder swapped after
        // creation is still used.
        watchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (isSingle()) {
                    listener.onSingleClickWatchNow(dingVo);
                } else {
                    listener.onMultiClickWatchNow();
                }
            }
        });
        dealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deal button is hidden in the multi case, and the isSingle check also keeps a
                // tap from reporting a reminder that is not single.
                if (listener != null && isSingle()) listener.onSingleClickDealWith(dingVo);
            }
        });
        // Binding comes last, so the texts are filled only once all three views exist.
        bind();
    }

    private void bind() {
        // A null titleView means onCreate has not run yet; without data there is nothing to show,
        // so the previous texts stay.
        if (titleView == null || dingVo == null || dingVo.getData() == null) return;
        if (isSingle()) {
            DingDataDataVo data = dingVo.getData().getData();
            // The sender name falls back to the generic title when the inner data or its sender is
            // missing; the content falls back to empty text.
            titleView.setText(data != null && data.getSenderName() != null ? data.getSenderName()
                    : LanguageUtil.getTextFromId("94853", "强提醒"));
            contentView.setText(data != null ? data.getContent() : "");
            dealView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(LanguageUtil.getTextFromId("94853", "强提醒"));
            // The count is formatted into the localized text; for example, 3 pending reminders put
            // 3 in place of %d.
            contentView.setText(LanguageUtil.getTextFromIdFormat("94852", "您有%d条强提醒待处理", dingVo.getData().getCount()));
            dealView.setVisibility(View.GONE);
        }
    }
}
