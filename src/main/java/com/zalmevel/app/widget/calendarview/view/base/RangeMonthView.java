/*
 * Draws one month as a 42-cell grid and turns taps into a date range. setup fills mItems with the
 * days starting from the Sunday on or before the first of the month. onDraw and onTouchEvent map
 * each cell index to its place with index % 7 and index / 7, after measureItems sizes the cells
 * from the view size. Selection state lives in mSelectedStart and mSelectedEnd, which onDayClick,
 * setSelectedRange and the drawing hooks share. Subclasses decide the look; this class decides
 * which cells count as selected and which of them are endpoints.
 */
package com.zalmevel.app.widget.calendarview.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalmevel.app.widget.calendarview.domain.ScheduleCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month grid (6 rows of 7 days, Sunday first) where taps pick a date range: the first tap sets the start, the
 * second the end (a tap before the start restarts the range). Subclasses paint the cells through the hooks.
 */
public abstract class RangeMonthView extends View {

    public interface OnRangeSelectListener {
        void onRangeSelect(ScheduleCalendar start, ScheduleCalendar end);
    }

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected List<ScheduleCalendar> mItems = new ArrayList<>();
    /**
     * A null start means nothing is picked; a start with a null end means one day is picked and
     * the range is still open.
     */
    protected ScheduleCalendar mSelectedStart;
    protected ScheduleCalendar mSelectedEnd;
    protected int mYear;
    protected int mMonth;
    private OnRangeSelectListener mListener;

    public RangeMonthView(Context context) {
        super(context);
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint}) {
            p.setTextSize(textSize);
            p.setTextAlign(Paint.Align.CENTER);
        }
        mCurMonthTextPaint.setColor(Color.BLACK);
        mOtherMonthTextPaint.setColor(Color.GRAY);
        mCurDayTextPaint.setColor(Color.RED);
        mSelectTextPaint.setColor(Color.WHITE);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        Calendar now = Calendar.getInstance();
        setup(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** Shows the given month (1..12). */
    public void setup(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Calendar.SUNDAY is 1, so a month starting on a Wednesday (4) gives offset 3, and the
        // grid begins three days earlier.
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        // 42 cells make six full weeks, enough for any month plus leading and trailing days of its
        // neighbours.
        for (int i = 0; i < 42; i++) {
            ScheduleCalendar item = new ScheduleCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            // Only days of the shown month get this flag; isInRange uses it to block taps on the
            // others.
            item.setCurrentMonth(item.getYear() == year && item.getMonth() == month);
            mItems.add(item);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    public void setOnRangeSelectListener(OnRangeSelectListener listener) {
        mListener = listener;
    }

    public void setSelectedRange(ScheduleCalendar start, ScheduleCalendar end) {
        mSelectedStart = start;
        mSelectedEnd = end;
        invalidate();
    }

    public ScheduleCalendar getSelectedStart() {
        return mSelectedStart;
    }

    public ScheduleCalendar getSelectedEnd() {
        return mSelectedEnd;
    }

    public List<ScheduleCalendar> getItems() {
        return mItems;
    }

    private void measureItems() {
        // Cells are at least one pixel, so the touch maths never divides by zero before the view
        // has a size.
        mItemWidth = Math.max(1, getWidth() / 7);
        mItemHeight = Math.max(1, getHeight() / 6);
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        // This baseline centres the text vertically in a cell.
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            ScheduleCalendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isCalendarSelected(calendar);
            // This is always false here, so the hooks never receive a scheme for this grid.
            boolean hasScheme = false;
            if (selected) {
                // Marks the endpoints of the range, as opposed to days strictly between them;
                // isRangeStart is true only for the start of a range spanning more than one day.
                boolean isSelectedDay = calendar.equals(mSelectedStart) || calendar.equals(mSelectedEnd);
                boolean isRangeStart = calendar.equals(mSelectedStart) && mSelectedEnd != null && !mSelectedEnd.equals(mSelectedStart);
                if (onDrawSelected(canvas, calendar, x, y, hasScheme, isSelectedDay, isRangeStart)) {
                    onDrawScheme(canvas, calendar, x, y, true);
                }
                onDrawText(canvas, calendar, x, y, hasScheme, isSelectedDay);
            } else {
                onDrawText(canvas, calendar, x, y, hasScheme, false);
            }
        }
    }

    protected boolean isCalendarSelected(ScheduleCalendar calendar) {
        if (mSelectedStart == null) {
            return false;
        }
        if (mSelectedEnd == null) {
            return calendar.equals(mSelectedStart);
        }
        // The range is inclusive on both ends and compared by date only.
        return calendar.compareTo(mSelectedStart) >= 0 && calendar.compareTo(mSelectedEnd) <= 0;
    }

    /** True when the day can be picked; days of other months cannot. */
    protected boolean isInRange(ScheduleCalendar calendar) {
        return calendar != null && calendar.isCurrentMonth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            measureItems();
            // With a 700-pixel-wide view, cells are 100 pixels wide, so a tap at x 250 lands in
            // column 2.
            int col = (int) (event.getX() / mItemWidth);
            int row = (int) (event.getY() / mItemHeight);
            int index = row * 7 + col;
            if (col >= 0 && col < 7 && index >= 0 && index < mItems.size()) {
                onDayClick(mItems.get(index));
            }
            return true;
        }
        // Returning true for every action keeps the view receiving the gesture, so the up event
        // arrives after the down.
        return true;
    }

    protected void onDayClick(ScheduleCalendar calendar) {
        if (!isInRange(calendar)) {
            return;
        }
        // A new range starts when nothing is picked, when a full range already exists, or when the
        // tap is before the start; a tap on the start itself ends a one-day range.
        if (mSelectedStart == null || mSelectedEnd != null || calendar.compareTo(mSelectedStart) < 0) {
            mSelectedStart = calendar;
            mSelectedEnd = null;
        } else {
            mSelectedEnd = calendar;
            // The listener hears only about completed ranges, not about the first tap.
            if (mListener != null) {
                mListener.onRangeSelect(mSelectedStart, mSelectedEnd);
            }
        }
        invalidate();
    }

    /** Called before each drawing, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** @return true to draw the scheme over the selected cell too */
    protected abstract boolean onDrawSelected(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y,
                                              boolean hasScheme, boolean isSelectedDay, boolean isRangeStart);

    protected abstract void onDrawScheme(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y, boolean isSelectedDay);

    protected abstract void onDrawText(Canvas canvas, @NonNull ScheduleCalendar calendar, int x, int y,
                                       boolean hasScheme, boolean isSelectedDay);
}
