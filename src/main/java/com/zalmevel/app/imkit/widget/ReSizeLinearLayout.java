/*
 * LinearLayout counterpart of the same rule: children may take at most the screen width minus 130
 * dp, capped at 500 dp when the first child is a visible TextMessageLayout and at 300 dp
 * otherwise. The parent's width spec is discarded for an AT_MOST spec of that value, and the
 * height spec is unchanged.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.imkit.utils.DensityUtils;

public class ReSizeLinearLayout extends LinearLayout {

    public ReSizeLinearLayout(Context context) {
        super(context);
    }

    public ReSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReSizeLinearLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据屏幕大小减去一定距离得到
        int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130);
        // A childless layout yields null here, which fails instanceof and selects the 300 dp cap.
        View firstChild = getChildAt(0);
        // 图文混排子控件进行单独处理
        int dexMax = firstChild instanceof TextMessageLayout && firstChild.getVisibility() == VISIBLE ? DensityUtils.dp2px(500) : DensityUtils.dp2px(300);

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(maxWidth, dexMax), MeasureSpec.AT_MOST), heightMeasureSpec);

    }

}
