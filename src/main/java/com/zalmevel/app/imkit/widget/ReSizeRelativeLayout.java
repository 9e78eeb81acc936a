/*
 * Caps the width children may take at the smaller of the screen width minus 60 dp and 500 dp,
 * replacing the parent's width spec with AT_MOST that value, and logs the numbers on each measure.
 * For example, a 1080 px screen at density 3 gives 900 px against 1500 px, so the width is AT_MOST
 * 900. The height spec is unchanged.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.util.log.AppLog;

public class ReSizeRelativeLayout extends RelativeLayout {

  public ReSizeRelativeLayout(Context context) {
    super(context);
  }

  public ReSizeRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReSizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ReSizeRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
    super(context, attrs, defStyle, defRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 根据屏幕大小减去一定距离得到
    int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60);
    int dexMax = DensityUtils.dp2px(500);
    AppLog.d("ReSizeRelativeLayout",
        "dexMax= " + dexMax + " screenWidth - temp = " + maxWidth + " result = " + Math.min(
            maxWidth, dexMax));
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(maxWidth, dexMax), MeasureSpec.AT_MOST),
        heightMeasureSpec);
  }
}
