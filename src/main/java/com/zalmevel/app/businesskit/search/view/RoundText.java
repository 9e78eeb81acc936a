/*
 * Draws a filled circle behind a TextView's text. The paint starts with a fixed color,
 * setBackgroundColor(String) replaces that color and redraws, and onDraw paints the circle before
 * the text.
 */
package com.zalmevel.app.businesskit.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;

public class RoundText extends TextView {

    private Paint paint;
    private int color;
    private Context context;
    private PaintFlagsDrawFilter filter;

    public RoundText(Context context) {
        super(context);
        this.context = context;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#3396FB"));
            paint.setAntiAlias(true);
        }
    }

    public RoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#3396FB"));
            paint.setAntiAlias(true);
        }
    }

    /**
     * This overloads View.setBackgroundColor(int) rather than overriding it, so it recolors only
     * the circle's paint and leaves the view's own background alone.
     */
    public void setBackgroundColor(String color) {
        if (StringUtil.isNotEmpty(color)) {
            try{
                // parseColor throws on formats it does not recognise, and that failure is caught
                // to use the theme color.
                this.color = Color.parseColor(color);
                paint.setColor(this.color);
            } catch ( Exception e) {
                e.printStackTrace();
                this.color = ThemeUtils.getColorPrimary(getContext());
                paint.setColor(this.color);
            }

        } else {
            this.color = ThemeUtils.getColorPrimary(getContext());
            paint.setColor(this.color);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      try{
          if (filter == null){
              // The filter is created once and reused, turning on anti-aliasing and bitmap
              // filtering for every draw.
              filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
          }
          canvas.setDrawFilter(filter);
          int viewWidth = getWidth();
          int viewHeight = getHeight();
          // The radius comes from the width alone, so a 48×40 view gets a radius of 24 and the
          // circle overruns the height by 4 px above and below.
          int circleRadius = viewWidth / 2;
          // Circular background drawn behind the text
          canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, paint);
      } catch (Exception e) {
          e.printStackTrace();
      }
        // The superclass draws after the circle, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
