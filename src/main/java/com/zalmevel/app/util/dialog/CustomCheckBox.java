package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

/**
 * Check box whose checked colour can be set (the theme colour), with an optional animation flag on
 * setChecked.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    private int checkedColor;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        int unchecked = 0xFFBBBBBB;
        ColorStateList list = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{color, unchecked});
        CompoundButtonCompat.setButtonTintList(this, list);
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    /** Sets the state; animate is accepted for callers that want a transition (none is drawn). */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
