// Stand-in for materialedittext (com.rengwuxian.materialedittext:library 2.1.4), whose served AAR extends the
// unserved support library's AppCompatEditText: an AppCompatEditText keeping the Material settings the code sets
// (colours, underline, character limits applied as a length filter).
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    private int primaryColor;
    private int baseColor;
    private int underlineColor;
    private boolean hideUnderline;
    private boolean showClearButton;
    private boolean singleLineEllipsis;
    private int minCharacters;
    private int maxCharacters;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSingleLineEllipsis(boolean singleLineEllipsis) {
        this.singleLineEllipsis = singleLineEllipsis;
        if (singleLineEllipsis) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setHideUnderline(boolean hideUnderline) {
        this.hideUnderline = hideUnderline;
        if (hideUnderline) {
            setBackground(null);
        }
    }

    public void setShowClearButton(boolean show) {
        this.showClearButton = show;
    }

    public void setMaxCharacters(int max) {
        this.maxCharacters = max;
        setFilters(max > 0 ? new InputFilter[]{new InputFilter.LengthFilter(max)} : new InputFilter[0]);
    }

    public int getMaxCharacters() {
        return maxCharacters;
    }

    public void setMinCharacters(int min) {
        this.minCharacters = min;
    }

    public int getMinCharacters() {
        return minCharacters;
    }

    /** True when the text length lies within the min/max characters set. */
    public boolean isCharactersCountValid() {
        int count = getText() == null ? 0 : getText().length();
        return count >= minCharacters && (maxCharacters <= 0 || count <= maxCharacters);
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        if (!hideUnderline && getBackground() != null) {
            getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }
}
