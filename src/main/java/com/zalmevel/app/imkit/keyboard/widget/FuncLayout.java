/*
 * Keeps one panel view per int key and shows at most one of them in the soft keyboard's place.
 * toggleFuncView chooses between reopening the keyboard and switching panels. showFuncView and
 * hideAllFuncView change the children, then call setVisibility(boolean), which sizes the layout to
 * mHeight or 0 and tells every OnFuncKeyBoardListener. mCurrentFuncKey records the shown panel,
 * with DEF_KEY meaning none. updateHeight has to run before a panel opens for the layout to take
 * that height.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.app.imkit.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel area under the chat input: holds one view per function key (emoji, more menu, quick
 * photos...) and shows at most one of them, in place of the soft keyboard.
 */
public class FuncLayout extends LinearLayout {

    /**
     * Marks that no panel is shown; isOnlyShowSoftKeyboard and toggleFuncView compare against it.
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    private int mCurrentFuncKey = DEF_KEY;
    /**
     * Height used when a panel opens; while it is 0 the layout params keep whatever height they
     * already had.
     */
    protected int mHeight = 0;
    private List<OnFuncKeyBoardListener> mListenerList;
    private OnFuncChangeListener onFuncChangeListener;

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A second view for a key already present is ignored, so the first view added stays that
        // key's panel.
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        // Resetting the key means the next toggleFuncView call with any key shows that key's panel
        // instead of reopening the keyboard.
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * Tapping the key of the panel already shown brings the soft keyboard back; another key closes
     * the keyboard and shows its panel.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        // Same key, so the panel is already current and only the keyboard changes: an open
        // keyboard is closed and the panel is left as is, a closed one is opened.
        if (getCurrentFuncKey() == key) {
            if (isSoftKeyboardPop) {
                closeKeyboard(editText);
            } else {
                KeyboardUtils.openSoftKeyboard(editText);
            }
        } else {
            if (isSoftKeyboardPop) {
                closeKeyboard(editText);
            }
            showFuncView(key);
        }
    }

    private void closeKeyboard(EditText editText) {
        // In a full-screen activity the keyboard is closed through the EditText, otherwise through
        // the context.
        if (getContext() instanceof Activity && KeyboardUtils.isFullScreen((Activity) getContext())) {
            KeyboardUtils.closeSoftKeyboard(editText);
        } else {
            KeyboardUtils.closeSoftKeyboard(getContext());
        }
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing, neither the current key nor the visibility.
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int keyTemp = mFuncViewArrayMap.keyAt(i);
            mFuncViewArrayMap.valueAt(i).setVisibility(keyTemp == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        // The layout is shown before the change listener runs, so the listener sees it visible
        // with the new key.
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    public void updateHeight(int height) {
        mHeight = height;
    }

    public void setVisibility(boolean visible) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (visible) {
            setVisibility(VISIBLE);
            if (params != null && mHeight > 0) {
                params.height = mHeight;
            }
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener l : mListenerList) {
                    // Listeners receive mHeight, which is still 0 if updateHeight was never
                    // called.
                    l.OnFuncPop(mHeight);
                }
            }
        } else {
            setVisibility(GONE);
            if (params != null) {
                // The height is zeroed on close so that the next open takes mHeight again rather
                // than an old value.
                params.height = 0;
            }
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener l : mListenerList) {
                    l.OnFuncClose();
                }
            }
        }
        // Writing the params back is what applies the edited height; changing the params object
        // alone would not request a new layout.
        if (params != null) {
            setLayoutParams(params);
        }
    }

    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

    public void removeOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList != null) {
            mListenerList.remove(l);
        }
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }
}
