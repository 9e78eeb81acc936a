/*
 * Styles clickable text as a link colour without underline and paints a grey background while
 * pressed; subclasses supply onClick, and TextMovementMethod toggles the pressed state.
 */
package com.zalmevel.app.imkit.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * 文本点击事件抽象类
 */
public abstract class TextClickSpan extends ClickableSpan {

    private boolean mPressed;

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // A bgColor of zero draws no background once the press ends.
        ds.bgColor = mPressed ? Color.parseColor("#B5B5B5") : 0;
        ds.setColor(Color.parseColor("#697A9F"));
        ds.setUnderlineText(false);
    }
}
