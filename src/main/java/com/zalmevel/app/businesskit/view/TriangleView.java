/*
 * Draws a filled white triangle whose base spans the bottom edge of the view and whose apex sits
 * at the middle of the top edge, so it points up and scales with the view's size.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.app.businesskit.R;

public class TriangleView extends View {

    private Paint paint = new Paint();


    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);//设置填充样式
        paint.setAntiAlias(true);//抗锯齿
       //设置画笔颜色
        paint.setColor(getResources().getColor(R.color.white));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The draw filter sets anti-alias and bitmap filtering on every paint used on this canvas,
        // on top of the paint's own flag.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//设置抗锯齿

        int width = getWidth();//得到控件宽度
        int height= getHeight();//得到控件高度

        Path path = new Path();//创建路径
        // The path is rebuilt each draw from the current size, so a resized view redraws its
        // triangle to fit.
        path.moveTo(0,height);//(左下坐标)
        path.lineTo(width/2,0);//(中上坐标)
        path.lineTo(width,height);//(右下坐标)
        path.close();//闭合路径
        canvas.drawPath(path, paint);//绘制路径
    }
}
