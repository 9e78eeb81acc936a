/*
 * Image button with a checked flag shown as a color tint: the theme's primary color when checked
 * and black when unchecked. The initial flag may come from the checked XML attribute, and
 * setCheckColor can apply any other tint.
 */
package com.zalmevel.app.imkit.richText.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;

public class RTToolbarImageButton extends AppCompatImageButton {

    private static final int[] CHECKED_STATE_SET = { R.attr.state_checked };

    private boolean mChecked;

    /**
     * Read from the theme once at construction and reused for every checked tint.
     */
    int primaryColor;

    public RTToolbarImageButton(@NonNull Context context) {
        super(context);
        init(null);
    }

    public RTToolbarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RTToolbarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The checked flag is read only when attrs exist. With null attrs it keeps the default
        // false.
        primaryColor = ImThemeUtils.getPrimaryColor(getContext());
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarButton);
            mChecked = arr.getBoolean(R.styleable.ToolbarButton_checked, false);
            arr.recycle();
        }
        // Only a checked start needs a tint; an unchecked button keeps its drawable's own colors
        // until it is first toggled.
        if (mChecked) {
            setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Repeated calls with the same value change nothing, so the tint is rewritten only on a
        // real change.
        if (mChecked != checked) {
            mChecked = checked;
            setColorFilter(checked ? primaryColor : Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 仅当isCheck=true时生效
     */
    public void setCheckColor(boolean isCheck, int color) {
        // With isCheck false the call does nothing and the current tint stays.
        if (isCheck) {
            setColorFilter(!isCheck ? Color.parseColor("#000000") : color, PorterDuff.Mode.SRC_IN);
        }
    }
}
