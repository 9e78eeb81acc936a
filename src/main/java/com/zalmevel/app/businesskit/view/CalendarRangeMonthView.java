/*
 * Draws a month grid for a date range. Each cell's background is a band of height 2 * mRadius, a
 * circle, or both, chosen from isSelectedDay and isRangeStart, so neighbouring cells read as one
 * connected strip. onPreviewHook() sizes the circle and colors the text paints, and
 * onDrawSelected() paints each background. onDrawText() then picks the text paint using the
 * isDrawCircle flag left by the background pass, so a cell's background has to be drawn before its
 * text.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.widget.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.widget.calendarview.view.base.RangeMonthView;

/**
 * 时间选择范围月视图
 */

public class CalendarRangeMonthView extends RangeMonthView {

    /**
     * Circle radius and half the band height: two fifths of the smaller cell side, set in
     * onPreviewHook().
     */
    private int mRadius;

    /**
     * Each onDrawSelected() call sets this to whether it ended with a circle, and onDrawText()
     * reads it for the same cell.
     */
    private boolean isDrawCircle;

    public CalendarRangeMonthView(Context context) {
        super(context);
    }

    /**
     * 预加载钩子
     */
    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 100 x 80 cell gives 80 / 5 = 16, then 32.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mCurMonthTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_232323));
        mOtherMonthTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_232323));

        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y, boolean hasScheme, boolean isSelectedDay, boolean isRangeStart) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        if (isSelectedDay) {
            if (isRangeStart) {
                //开始日期范围正方形颜色
                mSelectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_select_rect));

                isDrawCircle = false;

                // A selected start cell gets a full-width band and no circle, so it joins both
                // neighbours and its text uses the normal paints.
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                //结束日期范围
                //正方形颜色
                mSelectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_select_rect));

                isDrawCircle = false;
                //右边界为中心点 cx
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                //圆圈颜色
                mSelectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_select_circle));
                isDrawCircle = true;
                // The circle is drawn over the left half band, so this cell joins the strip from
                // the left and its number is drawn with the white select paint.
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {

            //中间时间没有点击时候需要绘制方块和圆圈

            if (isRangeStart) {
                //开始日期范围正方形颜色
                mSelectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_select_rect));
                isDrawCircle = false;
                // A non-selected start cell gets only the right half band, from cx to the right
                // edge, so the strip begins at the circle's centre.
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }

            //原来的圆圈颜色
            mSelectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_select_circle));
            isDrawCircle = true;
            // Every non-selected cell gets the circle, whether or not it is a range start.
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y, boolean hasScheme, boolean isSelectedDay) {
        final float textBaseLine = mTextBaseLine + y;
        final int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);
        // White text only when the day is selected and its background ended with a circle; a
        // selected start cell, which has only a band, falls through to the other paints.
        if (isSelectedDay && isDrawCircle) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine, mSelectTextPaint);
        } else {
            // Priority is today in red, then current-month days inside the range, then everything
            // else. Both dark paints get color_232323 in onPreviewHook(), so they look alike
            // unless changed.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Left empty, so no scheme markers are drawn in this view.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y, boolean isSelectedDay) {

    }
}
