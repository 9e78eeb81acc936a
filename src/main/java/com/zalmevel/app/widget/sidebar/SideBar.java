/*
 * Draws a column of letters in equal-height cells and maps the vertical position of a touch to one
 * of them. A touch updates the highlighted index choose, notifies the listener and shows the
 * letter in an optional TextView, which is hidden again on release. scrollToChar sets the same
 * index from outside without notifying anyone, and setCharLetters replaces the letters and clears
 * the highlight.
 */
package com.zalmevel.app.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical index of letters; touching one reports it (and shows it in the dialog TextView); the list can mark
 * the letter it scrolled to with scrollToChar.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int letterPosition, String s);
    }

    private List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, or -1 for none. Touches and scrollToChar both write it.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;
    private int selectedColor = 0xFF4D7AD8;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCharLetters(List<String> letters) {
        // Copies the list, so later changes to the caller's list do not show. Null becomes an
        // empty list, which draws nothing and leaves touches to the default handling.
        this.letters = letters == null ? new ArrayList<>() : new ArrayList<>(letters);
        choose = -1;
        invalidate();
    }

    public List<String> getCharLetters() {
        return letters;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Marks the given letter as the current one. */
    public void scrollToChar(String letter) {
        // A letter that is not in the list gives -1, which removes the highlight.
        int index = letters.indexOf(letter);
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    public int getChoose() {
        return choose;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float singleHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? selectedColor : Color.GRAY);
            // This baseline centres the glyphs in cell i. Ascent is negative, so subtracting half
            // of ascent plus descent moves the baseline below the cell centre.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        // Scales the touch position to a cell. For example, height 260 with 26 letters and y = 55
        // gives (int) 5.5 = 5. Positions outside the view give indices that the range check below
        // rejects, except that a small negative y truncates to 0.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of cell is reported, so moving within one letter fires the
                // listener once. The highlight stays after release.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(index, letters.get(index));
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters.get(index));
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // The gesture is consumed whenever there are letters, so this view keeps receiving the
        // move and up events.
        return true;
    }
}
