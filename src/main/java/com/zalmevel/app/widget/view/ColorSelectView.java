/*
 * Draws a filled circle in its colour, or a grey circle with a white plus in pick mode, and adds a
 * thin outer ring while selected. A click goes to the listener either as a selection of the colour
 * or as a pick request, depending on pickMode. With no listener set, a click does nothing.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.app.widget.R;

/**
 * A round colour button. A tap tells the listener its colour (onColorSelect); a button in pick mode (csPickMode,
 * or one without csColor) asks for a colour picker instead (onColorPick). Selected buttons are ringed.
 */
public class ColorSelectView extends View implements View.OnClickListener {

    public interface ColorSelectListener {
        void onColorSelect(ColorSelectView view, int color);

        void onColorPick();
    }

    private int color;
    private boolean pickMode;
    private ColorSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectView);
        // An explicit csPickMode wins. Without it, pick mode is on exactly when no csColor is
        // given, and a missing csColor leaves the colour transparent.
        pickMode = a.getBoolean(R.styleable.ColorSelectView_csPickMode, !a.hasValue(R.styleable.ColorSelectView_csColor));
        color = a.getColor(R.styleable.ColorSelectView_csColor, Color.TRANSPARENT);
        a.recycle();
        setOnClickListener(this);
    }

    public void setOnColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (pickMode) {
            listener.onColorPick();
        } else {
            listener.onColorSelect(this, color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        if (pickMode) {
            paint.setColor(Color.LTGRAY);
            // The fill is inset 3 dp and the ring 1 dp, which leaves a gap between them. For
            // example, 96 px at density 2 gives a fill radius of 42 and a 3 px ring centred at
            // radius 46.
            canvas.drawCircle(cx, cy, radius - 3 * density, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2 * density);
            // Each arm of the plus reaches a third of the radius from the centre. drawLine uses
            // the stroke width even in FILL style.
            canvas.drawLine(cx - radius / 3, cy, cx + radius / 3, cy, paint);
            canvas.drawLine(cx, cy - radius / 3, cx, cy + radius / 3, paint);
        } else {
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius - 3 * density, paint);
        }
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * density);
            // The ring takes the button's own colour, or grey in pick mode.
            paint.setColor(pickMode ? Color.GRAY : color);
            canvas.drawCircle(cx, cy, radius - density, paint);
        }
    }
}
