package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.imkit.utils.KeyboardUtils;

/**
 * Keeps the last measured soft keyboard height, so that a function panel opened in the keyboard's
 * place gets the same height. Subclasses hear of a new height through
 * {@link #onSoftKeyboardHeightChanged(int)}.
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    protected Context mContext;
    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSoftKeyboardHeight = KeyboardUtils.getDefKeyboardHeight(context);
        addOnResizeListener(this);
    }

    @Override
    public void OnSoftPop(int height) {
        if (height > 0 && mSoftKeyboardHeight != height) {
            mSoftKeyboardHeight = height;
            KeyboardUtils.setDefKeyboardHeight(mContext, height);
            onSoftKeyboardHeightChanged(height);
        }
    }

    @Override
    public void OnSoftClose() {
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}
