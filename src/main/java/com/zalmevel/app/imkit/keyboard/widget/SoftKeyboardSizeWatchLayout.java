/*
 * Estimates the soft keyboard height by reading the window's visible frame on each global layout
 * pass and notifies registered OnResizeListeners when that height changes. The layout listener is
 * added on attach and removed on detach. Its first pass records a baseline visible height; later
 * passes give makeShowHeight the height difference when KeyboardUtils reports the keyboard
 * visible, and 0 otherwise. makeShowHeight compares against the previous height and notifies only
 * on a real change. The context must be an Activity, since it is cast for KeyboardUtils.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.utils.NavBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：<p>
 * 监听软键盘弹出高度，并通知注册的监听者；<p>
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public static final String TAG = "SoftKeyboardSizeWatchLayout";

    public interface OnResizeListener {
        /**
         * 键盘变化
         */
        public void OnSoftPop(int height);

        /**
         * 键盘关闭
         */
        public void OnSoftClose();
    }

    /**
     * Created on the first addOnResizeListener call; there is no removal, so registered listeners
     * stay for the layout's lifetime.
     */
    private List<OnResizeListener> mListenerList;
    /**
     * -1 means nothing has been measured yet, so the first makeShowHeight call only stores a
     * height and notifies nobody.
     */
    private int mOldh = -1;
    private int mNowh = -1;
    protected int mScreenHeight = 0;//屏幕高度
    protected boolean mIsSoftKeyboardPop = false;//软件盘是否弹出
    private int bottomNavBarHeight = 0;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A computed height equal to the navigation bar height is reported to listeners as 0.
        bottomNavBarHeight = NavBarUtil.getNavigationBarHeight(context);
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                getWindowVisibleDisplayFrame(r);
                //获取可视部分的高度
                int screenHeight = r.height();
                // Example: baseline 2000, then 1200 with the keyboard visible gives diff 800; if
                // KeyboardUtils says it is hidden, 0 is passed instead.
                if (mWindowHeight == 0) {
                    mWindowHeight = screenHeight;
                } else {
                    if (mWindowHeight != screenHeight) {
                        int diff = mWindowHeight - screenHeight;
                        if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                            mIsSoftKeyboardPop = true;
                        } else {
                            mIsSoftKeyboardPop = false;
                        }
                        if (!mIsSoftKeyboardPop) {
                            makeShowHeight(0);
                        } else {
                            makeShowHeight(diff);
                        }
                    } else {
                        makeShowHeight(0);
                    }
                }
            }
        };
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    private int mWindowHeight = 0;//首次记录的可视部分高度

    private void makeShowHeight(int height) {
        // For 0, the height is recomputed as the first recorded frame bottom minus the current
        // bottom, so it can still be nonzero. A first bottom of 2200 and a current one of 2100
        // give 100.
        if (height == 0) {
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindowVisibleDisplayFrame(r);
            //获取可视部分的底部位置
            int screenHeight = r.bottom;
            if (mScreenHeight == 0) {
                mScreenHeight = screenHeight;
            }
            //获得键盘高度
            mNowh = mScreenHeight - screenHeight;
        } else {
            mNowh = height;
        }

        LogUtils.d(TAG, "软键盘新的高度： " + mNowh + "， 旧的高度：" + mOldh);

        // Positive heights notify OnSoftPop, and zero or negative heights notify OnSoftClose, each
        // only when the height differs from the previous one.
        if (mOldh != -1 && mNowh != mOldh) {
            if (mNowh > 0) {
                mIsSoftKeyboardPop = true;
                if (mListenerList != null) {
                    for (OnResizeListener l : mListenerList) {
                        // With a nav bar of 132, a height of exactly 132 is reported as
                        // OnSoftPop(0).
                        l.OnSoftPop(mNowh == bottomNavBarHeight ? 0 : mNowh);//高度等于底部导航栏高度时按0处理
                    }
                }
            } else {
                mIsSoftKeyboardPop = false;
                if (mListenerList != null) {
                    for (OnResizeListener l : mListenerList) {
                        l.OnSoftClose();
                    }
                }
            }
        } else {
            // When nothing changed, only the flag is refreshed from KeyboardUtils, with no
            // callbacks.
            if (KeyboardUtils.isSoftInputVisible((Activity) getContext())) {
                mIsSoftKeyboardPop = true;
            } else {
                mIsSoftKeyboardPop = false;
            }
        }

        mOldh = mNowh;
    }

    public boolean isSoftKeyboardPop() {
        LogUtils.d(TAG, "isSoftKeyboardPop： " + mIsSoftKeyboardPop);
        return mIsSoftKeyboardPop;
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per change.
     */
    public void addOnResizeListener(OnResizeListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<OnResizeListener>();
        }
        mListenerList.add(l);
    }
}
