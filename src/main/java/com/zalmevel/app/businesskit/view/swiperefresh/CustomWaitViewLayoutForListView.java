/*
 * Vertical stack of placeholder rows shown while a list loads: addInnerView inflates an optional
 * top bar followed by a fixed run of identical wait rows, and removeInnerView empties and hides
 * the stack.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class CustomWaitViewLayoutForListView extends LinearLayout {

    private Context mContext;
    private final String TAG = "ADD_VIEW";

    public CustomWaitViewLayoutForListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CustomWaitViewLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addInnerView(int topbarViewResId, int wrapperWaitViewResId) {
        // 填充topbar的空白view
        if (topbarViewResId != 0) {
            // Inflating with a null root drops the layout's own root layout params, so the
            // LinearLayout supplies default ones when the view is added.
            View view = LayoutInflater.from(mContext).inflate(topbarViewResId, null);
            view.setTag(TAG);
            addView(view);
        }

        if (wrapperWaitViewResId != 0) {
            // 固定填充15个等待占位view
            for (int i = 0; i < 15; i++) {
                View view = LayoutInflater.from(mContext).inflate(wrapperWaitViewResId, null);
                view.setTag(TAG);
                addView(view);
            }
        }
    }

    public void removeInnerView() {
        removeAllViews();
        setVisibility(View.GONE);
    }
}
