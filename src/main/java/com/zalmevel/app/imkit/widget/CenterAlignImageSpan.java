/*
 * Draws an image span centred on its text line, with extra space on each side, and paints a
 * translucent highlight behind it while it lies inside a text selection. The constructor registers
 * the span with SelectPosDispatcher. The dispatcher reports selection ranges through
 * selectPosChange, and draw reads that stored range on each pass. getSize widens the span by both
 * margins, so the line reserves the room that draw fills.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.selecttextlibrary.SelectPosDispatcher;
import com.zalmevel.app.selecttextlibrary.TextLayoutUtil;

/**
 * 切图垂直居中的ImageSpan
 */
public class CenterAlignImageSpan extends ImageSpan implements SelectPosDispatcher.NofitySelectPop {
    private int mMarginLeft = 0;
    private int mMarginRight = 0;

    /**
     * Selection range, start inclusive and end exclusive. Both start at 0, so nothing is
     * highlighted until a range arrives.
     */
    private int mStart;

    private int mEnd;

    private Context mContext;

    public CenterAlignImageSpan(Context context, Drawable b, int mMarginLeft, int mMarginRight) {
        super(b);
        this.mContext = context;
        this.mMarginLeft = mMarginLeft;
        this.mMarginRight = mMarginRight;
        SelectPosDispatcher.getDefault().add(this);
    }

    /**
     * 将图片垂直居中绘制在所在行，处于选中范围时先画高亮背景
     *
     * @param canvas  绘制出来的画布
     * @param text    span应用的完整文本内容
     * @param start   span应用的开始坐标
     * @param end     span应用的结束坐标
     * @param x       span的起始位置坐标
     * @param top     span所在行的顶部坐标
     * @param y       span所在行的baseline坐标
     * @param bottom  span所在行的低部坐标
     * @param paint   用户绘制图片的画笔
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centres the drawable on the midpoint between ascent and descent: with y=100, ascent=-30,
        // descent=8 and a bounds bottom of 40, the midpoint is 89 and transY is 69, so the image
        // spans 69 to 109.
        int transY = (y + y + metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Highlights only when the span's first character falls in the range: for a selection
        // 3..5, a span at 4 is lit and a span at 5 is not.
        if (mStart <= start && start < mEnd) {
            // 将选中高亮的色值设置到画笔，画高亮背景
            paint.setColor(TextLayoutUtil.getColorWithAlpha(0.5f, ImThemeUtils.getPrimaryColor(mContext)));
            Rect r = new Rect();
            r.left = (int) (x);
            r.top = top;
            r.bottom = bottom;
            r.right = (int) (x + drawable.getBounds().width() + mMarginRight + mMarginLeft);
            canvas.drawRect(r, paint);
        }

        // The image moves right by the left margin, which leaves the right margin as empty space
        // after it.
        x += mMarginLeft;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + mMarginLeft + mMarginRight;
    }

    /**
     * 选中范围变化时记录新的范围，用于绘制选中高亮
     *
     * @param startPos 选择起始位置，inclusive
     * @param endPos   选择终点位置, exclusive
     */
    @Override
    public void selectPosChange(int startPos, int endPos) {
        this.mStart = startPos;
        this.mEnd = endPos;
    }
}
