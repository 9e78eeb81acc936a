/*
 * Abstract collapsible diagnostics panel. A subclass supplies the layout and adds
 * NetDoctorItemView rows from initView through addItemView, and callers append colored result
 * lines with printResult. Clicking the content area toggles a scrollable result pane, and
 * long-pressing the result text copies it to the clipboard. printResult and the click handler
 * share a Boolean tag on the scroll view that marks unread output, so scrollToBottom jumps down
 * once per batch and only while the pane is shown.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

public abstract class DiagnosticsView extends LinearLayout {
    View view;
    LinearLayout contentView;
    TextView titleTv;
    NestedScrollView scrollView;
    TextView resultTv;
    /**
     * Holds every printed line with its color spans; reset swaps in a new builder rather than
     * clearing this one.
     */
    SpannableStringBuilder resultSsb = new SpannableStringBuilder();

    public DiagnosticsView(Context context) {
        this(context, null);
    }

    public DiagnosticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiagnosticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs inside the superclass constructor, before a subclass's constructor body and
        // field initializers. So getLayoutId and initView must not rely on subclass state, and
        // fields set in initView must not carry initializers, or those would overwrite them.
        init();
    }

    void init() {
        // The layout from getLayoutId is inflated into this view and must contain the four ids
        // looked up below.
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        contentView = view.findViewById(R.id.diagnostics_content_layout);
        titleTv = view.findViewById(R.id.diagnostics_title_tv);
        scrollView = view.findViewById(R.id.diagnostics_result_scrollview);
        resultTv = view.findViewById(R.id.diagnostics_result_tv);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isVisible = scrollView.getVisibility() == VISIBLE;
                scrollView.setVisibility(isVisible ? GONE : VISIBLE);
                // Called after the visibility flip, so hiding never scrolls, and showing scrolls
                // only if new output arrived since the last scroll.
                scrollToBottom();
                if (!isVisible) {
                    scrollView.setFocusable(true);
                    scrollView.setFocusableInTouchMode(true);
                    scrollView.requestFocus();
                }
            }
        });

        resultTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String resultText = resultTv.getText().toString();
                if (!TextUtils.isEmpty(resultText)) {
                    boolean isCopy = SystemUtils.copyToClipboard(getContext(), resultText);
                    if (isCopy) {
                        String copySuccess = String.format(
                            LanguageUtil.getTextFromId("136509", "%s已复制到剪贴板"),
                            ""
                        );
                        AppToast.toastLong(copySuccess);
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        initView();
    }

    // type 1: highlighted in the primary color, type 3: highlighted in red
    public void printResult(String result, int type) {
        // Entries are separated by a newline, and the span starts after it, so only the new text
        // is colored. For example, "a" with type 1 then "bc" with type 3 gives "a\nbc" with spans
        // 0–1 and 2–4. Any other type keeps the default color.
        if (resultSsb.length() != 0) {
            resultSsb.append("\n");
        }
        int startSpanIndex = resultSsb.length();
        resultSsb.append(result);

        if (type == 1) {
            resultSsb.setSpan(
                new ForegroundColorSpan(
                    ThemeUtils.getColorPrimary(getContext())
                ),
                startSpanIndex,
                resultSsb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else if (type == 3) {
            resultSsb.setSpan(
                new ForegroundColorSpan(
                    ContextCompat.getColor(getContext(), R.color.red)
                ),
                startSpanIndex,
                resultSsb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        resultTv.setText(resultSsb);
        // Marks output as unread so the next scrollToBottom, now or when the pane is next opened,
        // moves to the end.
        scrollView.setTag(true);
        scrollToBottom();
    }

    public String getResult() {
        // Plain text only; the color spans are dropped.
        return resultSsb.toString();
    }

    private void scrollToBottom() {
        boolean isFlush = Boolean.TRUE.equals(scrollView.getTag());
        if (scrollView.getVisibility() == VISIBLE && isFlush) {
            // Posting waits until the new text is laid out, so fullScroll reaches the real bottom.
            // Clearing the tag keeps the user's position on later toggles until more output is
            // printed.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setTag(false);
                    scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public void reset() {
        resultSsb = new SpannableStringBuilder();
        resultTv.setText("");

        // Item titles are kept, so the rows added by initView are reused rather than rebuilt.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof NetDoctorItemView) {
                ((NetDoctorItemView) childView).reset();
            }
        }
    }

    public NetDoctorItemView addItemView(String title) {
        NetDoctorItemView itemView = new NetDoctorItemView(getContext());
        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
            0,
            SizeUtils.dp2px(4),
            0,
            SizeUtils.dp2px(4)
        );
        itemView.setLayoutParams(params);
        itemView.setTitle(title);
        // Rows are appended in call order after whatever the layout already holds in this
        // container.
        contentView.addView(itemView);
        return itemView;
    }

    abstract int getLayoutId();

    abstract void initView();

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleTv.setVisibility(visibility);
    }
}
