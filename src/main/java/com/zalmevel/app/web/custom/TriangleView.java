/*
 * Custom view that fills an upward-pointing triangle spanning its full bounds, in a fixed gray
 * color set once in the constructor.
 */
package com.zalmevel.app.web.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.app.web.R;

/**
 * @Description 三角
 */
public class TriangleView extends View {
  private Paint paint;

  public TriangleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL); //画笔属性为实心填充
    paint.setAntiAlias(true); //去除锯齿
    paint.setColor(getResources().getColor(R.color.color_969696));
  }

  protected void onDraw(Canvas canvas) {
    // Enables anti-aliasing and bitmap filtering on the canvas so the sloped edges draw smoothly.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    int width = getWidth();
    int h = getHeight();
    Path path =new Path();
    // For a 20x10 view the path runs (0,10) to (10,0) to (20,10); an odd width such as 21 puts the
    // apex at x=10 through integer division.
    path.moveTo(0, h);
    /**
     * 此处选取的点为总宽高的中点
     * 也就是变长上面的端点
     */
    path.lineTo(width/2, 0);

    path.lineTo(width, h);
    path.close();

    canvas.drawPath(path, paint);
  }

}
