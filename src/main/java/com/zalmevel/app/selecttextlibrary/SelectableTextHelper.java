/*
 * Adds long-press text selection and a floating action menu to a TextView. init registers detach,
 * pre-draw, root-touch and scroll listeners. It then selects the whole text, unless the view sits
 * too near the input bar or the top bar. Selection works by moving a single BackgroundColorSpan
 * over the view's Spannable and placing two CursorHandle views, each in its own PopupWindow. When
 * a handle is dragged, TextLayoutUtil turns the touch into a text offset, and selectText and
 * updateCursorHandle redraw the span and the handles. Scrolling hides the popups and the supplied
 * Handler shows them again. mSelectionInfo and textLocation are shared by every positioning
 * method.
 */
package com.zalmevel.app.selecttextlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Magnifier;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IConvenientReplyService;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances come only from Builder. Each instance follows one TextView at a time, and a second
 * init tears down the previous one first.
 */
public class SelectableTextHelper {

    private static final String TAG = "SelectableTextHelper";

    private BackgroundColorSpan mSpan;
    private Spannable mSpannable;
    /**
     * selectText keeps mStart <= mEnd. A null or empty mSelectionContent makes showOperateWindow
     * call destroy instead of showing the menu.
     */
    private SelectionInfo mSelectionInfo = new SelectionInfo();
    private Context mContext;
    private TextView mTextView;
    private CursorHandle mStartHandle;
    private CursorHandle mEndHandle;
    private Magnifier mMagnifier;
    private TextMessagePopWindow mOperateWindow;
    private int mSelectedColor;
    private int mCursorHandleColor;
    private int mCursorHandleSize;

    private boolean mMagnifierShow;
    private boolean mScrollShow;
    /**
     * When false, no handles or highlight are created. Only the menu is shown, anchored to the
     * whole TextView.
     */
    private boolean openSelectState = true; // 是否开启文本选择状态

    private boolean isLoginUser;    // 点击的是否为当前用户消息
    private boolean isAllSelect;  // 是否全选
    /**
     * Each CursorHandle constructor writes this from getLineHeight(). Both end-handle y formulas
     * subtract it to climb back one line from a line bottom.
     */
    private int lineHeight;  // 选中文本起始行的行高
    private String rangImgTxt;
    private View.OnTouchListener mRootTouchListener;
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    /**
     * The default is display height minus 53dp plus status height. isResponseLongClick replaces it
     * with the listener's initPos(). Handles and selections below this y are hidden or destroyed.
     */
    private int mInputLayoutTopY = TextLayoutUtil.getDisplayHeight() - TextLayoutUtil.dp2px(53) + TextLayoutUtil.getStatusHeight();
    /**
     * Starts true and is set by hideSelectView. Only showAllView clears it. destroy, the delayed
     * runnable and the scroll listener all check it.
     */
    private boolean isHide = true;
    /**
     * Window coordinates of the TextView, overwritten by every getLocationInWindow call.
     * getExtraX/getExtraY and menu placement read whatever was written last, so each positioning
     * method refreshes it first.
     */
    private int[] textLocation = new int[2];
    private IConvenientReplyService convenientReplyService;

    /**
     * Menu height used when the emoji panel is expanded. At density 3 it is 843px.
     */
    private int emojiRvHeight = TextLayoutUtil.dp2px(281);

    /**
     * This outer flag is set by TextMessagePopWindow.addPopMenuEmojiView and cleared by its
     * clear(). setPopMenuEmojiView reads it so the emoji view is added only once.
     */
    private boolean isHaveEmojiView = false;

    /**
     * Delay in milliseconds between the last scroll frame and showing the selection UI again.
     */
    private static int DEFAULT_SHOW_DURATION = 100;
    /**
     * Set by the first scroll change while the UI is shown. The next onPreDraw clears it and
     * reposts the show runnable. Since postShowSelectView cancels earlier posts, continuous
     * scrolling keeps pushing the reappearance back until scrolling stops.
     */
    private boolean isHideWhenScroll;
    private Handler mHandler;
    private final Runnable mShowSelectViewRunnable = new Runnable() {
        @Override
        public void run() {
            // The selection may have been destroyed while this was pending. In that case nothing
            // is shown.
            if (isHide) return;

            if (mStartHandle != null && openSelectState) {
                showCursorHandle(mStartHandle);
            }

            if (mEndHandle != null && openSelectState) {
                showCursorHandle(mEndHandle);
            }

            if (mOperateWindow != null) {
                showOperateWindow();
            }
        }
    };


    /**
     * The handle size is converted from dp to pixels once here. The reply service may load as
     * null, and getConvenientReplyOffset checks for that.
     */
    public SelectableTextHelper(Builder builder) {
        mHandler = builder.mHandle;
        mSelectedColor = builder.mSelectedColor;
        mCursorHandleColor = builder.mCursorHandleColor;
        mScrollShow = builder.mScrollShow;
        mMagnifierShow = builder.mMagnifierShow;
        mCursorHandleSize = TextLayoutUtil.dp2px(builder.mCursorHandleSizeInDp);
        openSelectState = builder.isSelectState;
        convenientReplyService = EmobileServiceLoader.load(IConvenientReplyService.class);
    }

    /**
     * Hides every popup and removes the highlight, but keeps the handle and menu objects so they
     * can be reused.
     */
    public void reset() {
        hideSelectView();
        resetSelectionInfo();
    }

    private OnSelectListener mSelectListener;

    public void setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void destroy() {

        // Listeners are detached on every call. The rest does nothing while the UI is hidden, so
        // calling it repeatedly is harmless.
        if (mTextView != null) {
            mTextView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
            mTextView.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
            mTextView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
            mTextView.getRootView().setOnTouchListener(null);
        }
        if (!isHide) {
            Log.d(TAG, "==================destroy================");
            // -1, -1 tells the dispatcher that no selection is active.
            SelectPosDispatcher.getDefault().notifySelectPos(-1, -1);

            // Removes everything pending on the shared Handler, including a delayed show that
            // would otherwise bring the UI back after teardown.
            mHandler.removeCallbacksAndMessages(null);

            reset();

            // Dropping the objects makes the next showAllView build new handles, so their height
            // uses the current line height.
            mStartHandle = null;
            mEndHandle = null;
            mOperateWindow = null;
            rangImgTxt = null;
        }

    }

    public void selectAll() {
        showAllView();
    }

    /**
     * Needs a TextView that is already laid out, because building the handles reads getLayout().
     * Set the select listener before calling this, because isResponseLongClick reads initPos()
     * from it and showOperateWindow calls back into it.
     */
    public void init(TextView textView, String content) {
        if (mTextView != null) {
            destroy();
        }
        mTextView = textView;
        mContext = mTextView.getContext();
        rangImgTxt = content;

        mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {

                // Only the view currently tracked tears the helper down.
                if (view == mTextView) {
                    Log.e(TAG, "onViewDetachedFromWindow =" + mTextView);
                    destroy();
                }
            }
        };

        mTextView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);

        mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The first frame drawn after scrolling schedules the handles and menu to reappear
                // DEFAULT_SHOW_DURATION ms later.
                if (isHideWhenScroll) {
                    isHideWhenScroll = false;
                    postShowSelectView(DEFAULT_SHOW_DURATION);
                }
                // Refreshes the window position every frame, so later handle math uses where the
                // text is now.
                mTextView.getLocationInWindow(textLocation);
                return true;
            }
        };

        mTextView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);

        // Any touch reaching the root view ends the selection. It returns false so the touch keeps
        // dispatching normally.
        mRootTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "mRootTouchListener 0");
                destroy();
                mTextView.getRootView().setOnTouchListener(null);
                return false;
            }
        };
        mTextView.getRootView().setOnTouchListener(mRootTouchListener);

        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // With mScrollShow false, the popups stay where they are while content scrolls.
                if (mScrollShow) {
                    if (!isHideWhenScroll && !isHide) {
                        isHideWhenScroll = true;
                        if (mStartHandle != null) {
                            mStartHandle.dismiss();
                        }
                        if (mEndHandle != null) {
                            mEndHandle.dismiss();
                        }
                        if (mOperateWindow != null) {
                            mOperateWindow.dismiss();
                        }
                    }
                    // The listener is told about every scroll frame, not only the first one.
                    if (mSelectListener != null) {
                        mSelectListener.onScrolling();
                    }
                }
            }
        };
        mTextView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        // Auto-selection happens only when the text lies between the top bar and the input area.
        if (isResponseLongClick()) {
            showAllView();
        }
    }

    /**
     * Removing the runnable first means repeated calls collapse into one show. A duration of 0 or
     * less runs it right away on the caller's thread.
     */
    private void postShowSelectView(int duration) {

        mHandler.removeCallbacks(mShowSelectViewRunnable);
        if (duration <= 0) {
            mShowSelectViewRunnable.run();
        } else {
            mHandler.postDelayed(mShowSelectViewRunnable, duration);
        }
    }

    private void hideSelectView() {
        isHide = true;
        if (mStartHandle != null) {
            mStartHandle.dismiss();
        }
        if (mEndHandle != null) {
            mEndHandle.dismiss();
        }
        if (mOperateWindow != null) {
            mOperateWindow.dismiss();
        }
    }

    /**
     * Setting mSpan to null makes the next selectText create a fresh span.
     */
    private void resetSelectionInfo() {
        mSelectionInfo.mSelectionContent = null;
        if (mSpannable != null) {
            if (mSpan != null) {
                mSpannable.removeSpan(mSpan);
                mSpan = null;
            }
        }
    }

    /**
     * In selection mode the menu is dismissed before show(), so updateListView goes through
     * showAtLocation and recomputes the arrow. Whether the whole text or only part of it is
     * selected picks the listener callback, and that callback can fill the menu through addItem
     * before show runs.
     */
    private void showOperateWindow() {
        if (openSelectState) {
            if (TextUtils.isEmpty(mSelectionInfo.mSelectionContent)) {
                destroy();
                return;
            }
            if (mOperateWindow == null) {
                mOperateWindow = new TextMessagePopWindow(mContext);
            }

            // Example: text "hello" with selection 0..5 counts as select-all; selection 1..5
            // counts as partial.
            if (mTextView.getText().toString().equals(mSelectionInfo.mSelectionContent)) {
                mOperateWindow.dismiss();
                isAllSelect = true;
                if (mSelectListener != null) mSelectListener.onSelectAllWindowPop();
            } else {
                isAllSelect = false;
                mOperateWindow.dismiss();
                if (mSelectListener != null) mSelectListener.onSelectPartWindowPop();
            }
        } else {
            if (mOperateWindow == null) {
                mOperateWindow = new TextMessagePopWindow(mContext);
            }
            if (mSelectListener != null) {
                mSelectListener.onSelectAllWindowPop();
            }
        }
        // show() does nothing if no items were added and there is no emoji view.
        mOperateWindow.show();
    }

    /**
     * Returns isHide, so true means the selection UI is currently hidden.
     */
    public boolean getIshowSelectMenu() {
        return isHide;
    }

    /**
     * isHide is cleared before the early return. If the text is not Spannable and no earlier
     * Spannable is kept, the method stops there and shows no menu.
     */
    private void showAllView() {
        isHide = false;
        if (openSelectState) {
            if (mStartHandle == null) {
                mStartHandle = new CursorHandle(true);
            }

            if (mEndHandle == null) {
                mEndHandle = new CursorHandle(false);
            }

            if (mTextView.getText() instanceof Spannable) {
                mSpannable = (Spannable) mTextView.getText();
            }

            if (mSpannable == null) return;

            // Selects from offset 0 to the full length. Both handles must exist before this,
            // because selectText notifies the listener and the handles are positioned from the
            // result.
            selectText(0, mSpannable.length());
            showCursorHandle(mStartHandle);
            showCursorHandle(mEndHandle);
        }
        showOperateWindow();
    }

    /**
     * Example at density 3: the text top is at y 1800 with text size 45, and the input top is
     * 1820. Then 1845 > 1820 - 15, so the text counts as near the input and this returns false.
     */
    private boolean isResponseLongClick() {
        mTextView.getLocationInWindow(textLocation);
        if (mSelectListener != null) {
            mInputLayoutTopY = mSelectListener.initPos();
        }
        boolean isNearInputLayout = textLocation[1] + mTextView.getTextSize() > mInputLayoutTopY - TextLayoutUtil.dp2px(5);
        // True when the view's bottom edge does not reach past status height plus 58dp, meaning
        // the whole view is covered by the top bar area.
        boolean isNearTopNav = textLocation[1] + mTextView.getHeight() <= TextLayoutUtil.getStatusHeight() + TextLayoutUtil.dp2px(58);
        if (isNearInputLayout || isNearTopNav) {
            Log.e(TAG, "isResposeLongClick = false");
            return false;
        }
        return true;
    }


    /**
     * Height of the line holding mStart. When called from the CursorHandle constructor, mStart is
     * still the value left from the last selection (0 on first use).
     */
    public int getLineHeight() {
        Layout layout = mTextView.getLayout();
        int startOffset = layout.getLineForOffset(mSelectionInfo.mStart);
        return layout.getLineBottom(startOffset) - layout.getLineTop(startOffset);
    }

    /**
     * Computes handle coordinates relative to the text layout; show() adds the window position and
     * padding. The left handle sits half a handle right of the start offset and half a handle
     * above its line. The right handle sits half a handle left of the end offset, with its top at
     * the bottom of the line before mEnd's line, so its stem covers the end line.
     */
    private void showCursorHandle(CursorHandle cursorHandle) {
        Layout layout = mTextView.getLayout();
        int offset;
        offset = cursorHandle.isLeft ? mSelectionInfo.mStart : mSelectionInfo.mEnd;
        int line = layout.getLineForOffset(offset);
        int x = (int) layout.getPrimaryHorizontal(offset) + mCursorHandleSize / 2;
        int y = layout.getLineTop(line) - mCursorHandleSize / 2;
        if (!cursorHandle.isLeft) {
            x = (int) layout.getPrimaryHorizontal(offset) - mCursorHandleSize / 2;
            int line2 = layout.getLineForOffset(mSelectionInfo.mEnd);
            // 边缘处理
            if (line2 > 0) {
                line2 -= 1;
                y = layout.getLineBottom(line2);
            } else {
                // On the first line there is no previous line, so it goes from the line bottom up
                // by lineHeight, which is the line top.
                y = layout.getLineBottom(line2) - lineHeight;
            }
        }
        // 选区结尾位于行首时，右游标放到上一行末尾
        if (!cursorHandle.isLeft && mSelectionInfo.mEnd != 0 && x == -(mCursorHandleSize / 2)) {
            // Example: handle size 72 gives x == -36 when the end offset starts a wrapped line.
            // The handle then moves to the right edge and top of the line holding mEnd - 1.
            x = (int) layout.getLineRight(layout.getLineForOffset(mSelectionInfo.mEnd - 1)) - mCursorHandleSize / 2;
            y = layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd - 1)) - lineHeight;
        }
        cursorHandle.show(x, y);
    }

    /**
     * A -1 argument keeps the current bound, so callers can move one end only. Reversed bounds are
     * swapped. The one span object is moved by setSpan instead of being stacked, and its colour is
     * the selected colour at half alpha.
     */
    private void selectText(int startPos, int endPos) {
        if (startPos != -1) {
            mSelectionInfo.mStart = startPos;
        }
        if (endPos != -1) {
            mSelectionInfo.mEnd = endPos;
        }
        if (mSelectionInfo.mStart > mSelectionInfo.mEnd) {
            int temp = mSelectionInfo.mStart;
            mSelectionInfo.mStart = mSelectionInfo.mEnd;
            mSelectionInfo.mEnd = temp;
        }

        SelectPosDispatcher.getDefault().notifySelectPos(mSelectionInfo.mStart, mSelectionInfo.mEnd);
        if (mSpannable != null) {
            if (mSpan == null) {
                mSpan = new BackgroundColorSpan(TextLayoutUtil.getColorWithAlpha(0.5f, mSelectedColor));
            }
            mSelectionInfo.mSelectionContent = mSpannable.subSequence(mSelectionInfo.mStart, mSelectionInfo.mEnd).toString();
            mSpannable.setSpan(mSpan, mSelectionInfo.mStart, mSelectionInfo.mEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (mSelectListener != null) {
                mSelectListener.onTextSelected(mSelectionInfo.mSelectionContent);
            }
        }
    }

    /**
     * Handles swap roles during a drag, so the handle is picked by its current isLeft and not by
     * the field it is stored in. mStartHandle must be non-null.
     */
    private CursorHandle getCursorHandle(boolean isLeft) {
        return mStartHandle.isLeft == isLeft ? mStartHandle : mEndHandle;
    }

    public void adjustHeight() {
    }

    /**
     * A handle is a View drawn inside its own PopupWindow. The window is mWidth plus 32px of
     * padding on each side, so the circle sits centred in a wider touch area. isLeft can flip
     * while dragging.
     */
    private class CursorHandle extends View {
        private Paint mPaint;
        private PopupWindow mPopupWindow;
        private int mCircleRadius = mCursorHandleSize / 2;
        private int mAdjustX;
        private int mAdjustY;
        private int mBeforeDragStart;
        private int mBeforeDragEnd;
        private boolean isLeft;
        private int mWidth = mCursorHandleSize;
        private int mHeight = mCursorHandleSize;
        private int mPadding = 32;

        public CursorHandle(boolean isLeft) {
            super(SelectableTextHelper.this.mContext);
            this.isLeft = isLeft;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(mCursorHandleColor);
            mPaint.setStrokeWidth(TextLayoutUtil.dp2px(2));
            // Height is half a handle plus one line, so the stem spans one text line under or over
            // the circle.
            lineHeight = getLineHeight();
            mHeight = mCursorHandleSize / 2 + lineHeight;
            mPopupWindow = new PopupWindow(this);
            // Turning clipping off lets the handle window extend past the screen edges.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setWidth(mWidth + mPadding * 2);
            mPopupWindow.setHeight(mHeight);
            invalidate();
        }

        /**
         * The left handle has its circle on top with the stem going down. The right handle has the
         * stem on top ending in a circle at the bottom, which matches the y placement in
         * showCursorHandle.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            /**
             * 分别画左右两种游标
             */
            if (isLeft) {
                canvas.drawCircle(mCircleRadius + mPadding
                        , mCircleRadius, mCircleRadius, mPaint);
                canvas.drawLine(mCircleRadius + mPadding, mCircleRadius * 2
                        , mCircleRadius + mPadding, mHeight, mPaint);
            } else {
                canvas.drawLine(mCircleRadius + mPadding
                        , 0, mCircleRadius + mPadding, mHeight - mCircleRadius * 2, mPaint);
                canvas.drawCircle(mCircleRadius + mPadding
                        , mHeight - mCircleRadius, mCircleRadius, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The selection at touch-down is kept so update() can detect one handle being
                    // dragged across the other.
                    mBeforeDragStart = mSelectionInfo.mStart;
                    mBeforeDragEnd = mSelectionInfo.mEnd;
                    // The touch offset inside the handle is kept so the handle does not jump under
                    // the finger.
                    mAdjustX = (int) event.getX();
                    mAdjustY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Assumes the menu already exists. It is hidden while dragging and shown again
                    // on ACTION_UP or ACTION_CANCEL.
                    mOperateWindow.dismiss();

                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY() - getConvenientReplyOffset();

                    // Turns screen coordinates into text-relative ones by subtracting the handle
                    // size, the text's window x and one text size of height. update() then
                    // subtracts the text's window y.
                    update(rawX + mAdjustX - mWidth - textLocation[0], rawY + mAdjustY - mHeight - (int) mTextView.getTextSize());

                    // 放大镜逻辑
                    if(mMagnifierShow && Build.VERSION.SDK_INT >= 28) {
                        if(mMagnifier == null) {
                            mMagnifier = new Magnifier(mTextView);
                        }
                        int[] location = new int[2];
                        mTextView.getLocationInWindow(location);
                        // The magnified point is 32dp above the finger, clamped so it never goes
                        // above the view's top.
                        int hy = rawY - location[1] - TextLayoutUtil.dp2px(32);
                        int hx = rawX - location[0];
                        mMagnifier.show(hx, Math.max(hy,0));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    showOperateWindow();

                    // 放大镜逻辑
                    if(mMagnifierShow && Build.VERSION.SDK_INT >= 28 && mMagnifier != null) {
                        mMagnifier.dismiss();
                        mMagnifier = null;
                    }
                    break;
            }
            return true;
        }


        /**
         * 游标方向变化
         */
        private void changeDirection() {
            isLeft = !isLeft;
            invalidate();
        }

        /**
         * While the convenient-reply panel is visible, touch y is shifted by status bar height
         * plus 500px. Otherwise it is not shifted.
         */
        private int getConvenientReplyOffset() {
            if (convenientReplyService != null && convenientReplyService.isConvenientReplyVisible()) {
                return BarUtils.getStatusBarHeight() + 500;
            }
            return 0;
        }

        /**
         * Dismiss the popupWindow.
         */
        public void dismiss() {
            mPopupWindow.dismiss();
        }

        /**
         * Converts a layout x into a window x. The text's window x plus its left padding, minus
         * the handle's own padding, so the drawn stem lands on the layout position.
         */
        public int getExtraX() {
            return textLocation[0] - mPadding + mTextView.getPaddingLeft();
        }

        public int getExtraY(){
            return textLocation[1] + mTextView.getPaddingTop();
        }

        /**
         * Show the popupWindow on the screen according to the specific coordinate.
         *
         * @param x x-coordinate of the text that needs to be selected
         * @param y y-coordinate of the text that needs to be selected
         */
        public void show(int x, int y) {
            mTextView.getLocationInWindow(textLocation);

            int offset = 0;

            // The left handle window is shifted left by a full handle width, so its stem lines up
            // with the start offset.
            if (isLeft)
                offset = mWidth;

            float topLimit = TextLayoutUtil.getStatusHeight() + TextLayoutUtil.dp2px(50);

            Layout layout = mTextView.getLayout();

            int startY = textLocation[1] + layout.getLineTop(layout.getLineForOffset(mSelectionInfo.mStart));
            int endY = textLocation[1] + layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd));

            if (isLeft) {
                if (endY < topLimit) {
                    destroy();
                    return;
                }
                if (startY < topLimit) {
                    mPopupWindow.dismiss();
                } else {

                    mPopupWindow.showAtLocation(mTextView.getRootView(), Gravity.NO_GRAVITY, x - offset + getExtraX(), y + getExtraY());
                }
            } else {
                if (startY > mInputLayoutTopY) {
                    destroy();
                    return;
                }
                if (endY > mInputLayoutTopY) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAtLocation(mTextView.getRootView(), Gravity.NO_GRAVITY, x - offset + getExtraX(), y +getExtraY());
                }

            }
        }

        /**
         * Update the specific position of the PopupWindow.
         *
         * @param x x-coordinate of the text that needs to be selected
         * @param y y-coordinate of the text that needs to be selected
         */
        public void update(int x, int y) {
            mTextView.getLocationInWindow(textLocation);

            int startOffset;
            if (isLeft) {
                startOffset = mSelectionInfo.mStart;
            } else {
                startOffset = mSelectionInfo.mEnd;
            }
            int oldOffset = startOffset;
            int downOffset = y - textLocation[1];
            startOffset = TextLayoutUtil.getHysteresisOffset(mTextView, x, downOffset, startOffset);
            if (oldOffset != startOffset) {
                // The old span is removed before selectText sets the new range.
                resetSelectionInfo();
                if (isLeft) {
                    if (startOffset > mBeforeDragEnd) {
                        CursorHandle cursorHandle = getCursorHandle(false);
                        changeDirection();
                        cursorHandle.changeDirection();
                        mBeforeDragStart = mBeforeDragEnd;
                        selectText(mBeforeDragStart, startOffset);
                        cursorHandle.updateCursorHandle();
                    } else {
                        selectText(startOffset, -1);
                    }
                    updateCursorHandle();
                } else {
                    // Example: selection 5..10 with the right handle dragged to 3. The handles
                    // swap and the selection becomes 3..5.
                    if (startOffset < mBeforeDragStart) {
                        CursorHandle cursorHandle = getCursorHandle(true);
                        cursorHandle.changeDirection();
                        changeDirection();
                        mBeforeDragEnd = mBeforeDragStart;
                        selectText(startOffset, mBeforeDragEnd);
                        cursorHandle.updateCursorHandle();
                    } else {
                        selectText(mBeforeDragStart, startOffset);
                    }
                    updateCursorHandle();
                }
            }
        }

        /**
         * Moves an already shown handle with PopupWindow.update, passing -1 for width and height
         * to keep its size. It uses the same hide-or-destroy limits as show(), computed from the
         * current selection lines.
         */
        public void updateCursorHandle() {
            mTextView.getLocationInWindow(textLocation);

            Layout layout = mTextView.getLayout();
            int topLimit = textLocation[1] + layout.getLineTop(layout.getLineForOffset(mSelectionInfo.mStart));
            int bottomLimit = textLocation[1] + layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd));
            if (isLeft) {
                float limit = TextLayoutUtil.getStatusHeight() + TextLayoutUtil.dp2px(50);
                if (bottomLimit < limit) {
                    destroy();
                    return;
                }
                if (topLimit < limit) {
                    mPopupWindow.dismiss();
                } else {
                    int lineStart = layout.getLineForOffset(mSelectionInfo.mStart);
                    // Left handle: the start x shifted back by the handle width plus radius, and
                    // its top placed lineHeight plus one radius above the bottom of the start
                    // line.
                    mPopupWindow.update((int) layout.getPrimaryHorizontal(mSelectionInfo.mStart) - mWidth + getExtraX() + mCircleRadius
                            , layout.getLineBottom(lineStart) + getExtraY() - lineHeight - mCircleRadius, -1, -1);
                }
            } else {
                // 重新调整右游标位置
                int lineEnd = layout.getLineForOffset(mSelectionInfo.mEnd);
                int newX = (int) layout.getPrimaryHorizontal(mSelectionInfo.mEnd);
                int newY = lineEnd > 0 ? layout.getLineBottom(lineEnd - 1) + getExtraY()
                        : layout.getLineBottom(lineEnd) + getExtraY() - lineHeight;
                // An end offset at the start of a wrapped line gives newX 0. The handle then moves
                // to the right edge of the previous line.
                if (mSelectionInfo.mEnd != 0 && newX == 0) {
                    newX = (int) layout.getLineRight(layout.getLineForOffset(mSelectionInfo.mEnd - 1));
                    newY = layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.mEnd - 1)) + getExtraY() - lineHeight;

                }

                if (topLimit > mInputLayoutTopY) {
                    destroy();
                    return;
                }
                if (bottomLimit > mInputLayoutTopY) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.update(newX + getExtraX() - mCursorHandleSize / 2, newY, -1, -1);
                }
            }
        }
    }

    /**
     * Empties the menu's items and listeners, and removes the emoji view if one was added.
     */
    public void clear() {
        if (mOperateWindow != null) {
            mOperateWindow.clear();
        }
    }

    public void setIsLoginSenderMessage(boolean loginSender) {
        isLoginUser = loginSender;
    }

    /**
     * Ignored until the menu exists. showOperateWindow creates it before calling the select
     * callbacks, so items added from those callbacks are kept.
     */
    public void addItem(MenuItem item, onSeparateItemClickListener listener) {
        if (mOperateWindow != null) {
            mOperateWindow.addItem(item, listener);
        }
    }

    /**
     * Adds the emoji row only once per menu, guarded by the outer isHaveEmojiView flag.
     */
    public void setPopMenuEmojiView(PopMenuEmojiViewClickListener listener) {
        if (mOperateWindow != null && !isHaveEmojiView) {
            mOperateWindow.addPopMenuEmojiView(listener);
        }
    }

    public void adjustExpand(boolean isExpand) {
        if (mOperateWindow != null) {
            mOperateWindow.setIsExpand(isExpand);
        }
    }


    /**
     * Floating grid menu placed above or below the selection, with an arrow pointing at the
     * selected text.
     */
    public class TextMessagePopWindow {
        private PopupWindow popupWindow;
        private RecyclerView rv_content;
        private RoundLinearLayout rootView;
        private SelectTextPopAdapter listAdapter;

        /**
         * The two lists are index-aligned. Clicking item i calls listener i, so every add must put
         * one entry in each list.
         */
        private List<MenuItem> itemTextList = new LinkedList<>();
        private List<onSeparateItemClickListener> itemListenerList = new LinkedList<>();

        // 箭头
        private ImageView iv_arrow;
        private ImageView iv_arrow_up;
        private int mWidth;
        private int mHeight;
        private int posX = 0;
        private int posY = 0;
        private boolean isExpand = false; // 默认折叠
        private Context context;
        private ImService mImKitService;


        // 初始化pop
        public TextMessagePopWindow(Context context) {
            this.context = context;
            mImKitService = EmobileServiceLoader.load(ImService.class);
            init();
        }


        /**
         * Restores the root layout to hold only the grid when an emoji view had been added.
         */
        public void clear() {
            itemTextList.clear();
            itemListenerList.clear();
            if (isHaveEmojiView) {
                rootView.removeAllViews();
                rootView.addView(rv_content);
                isHaveEmojiView = false;
            }
        }

        public void updateData(List<MenuItem> menuItems, List<onSeparateItemClickListener> itemListeners) {
            clear();
            itemTextList.addAll(menuItems);
            itemListenerList.addAll(itemListeners);
        }

        public void addItem(MenuItem menuItem, onSeparateItemClickListener listener) {
            itemTextList.add(menuItem);
            itemListenerList.add(listener);
        }

        /**
         * If ImService fails to load, nothing is added and the flag stays false.
         */
        public void addPopMenuEmojiView(PopMenuEmojiViewClickListener listener) {
            if (mImKitService != null) {
                mImKitService.addPopMenuEmojiView(rootView, itemTextList.size(), isExpand, listener);
                isHaveEmojiView = true;
            }
        }

        /**
         * While the menu is shown above the text (down arrow visible), the growth in height is
         * subtracted from y so the bottom edge stays fixed. Example at density 3: collapsed emoji
         * height 390px expanding to 843px moves the window up by 453px.
         */
        public void setIsExpand(boolean isExpand) {
            this.isExpand = isExpand;

            if (popupWindow != null && popupWindow.isShowing() && iv_arrow != null && iv_arrow.getVisibility() == View.VISIBLE) {
                int offset = getPopHeight() - mHeight;
                popupWindow.update(posX, posY - offset, -1, -1);
            }
        }

        /**
         * 展示操作窗口
         */
        public void show() {
            // With no items and no emoji view the menu stays hidden.
            if (itemTextList != null && itemTextList.size() <= 0 && !isHaveEmojiView) {

            } else {
                updateListView();
            }
        }

        private void init() {
            listAdapter = new SelectTextPopAdapter(context, itemTextList);
            // A click first posts a NotifyPopStateChange event and dismisses the menu, then runs
            // the listener stored at the same index.
            listAdapter.setOnclickItemListener(index -> {
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                dismiss();
                itemListenerList.get(index).onClick(index);
            });

            View view = LayoutInflater.from(context).inflate(R.layout.pop_operate, null);
            rv_content = view.findViewById(R.id.rv_content);
            rootView = view.findViewById(R.id.et_menu_layout);
            iv_arrow_up = view.findViewById(R.id.iv_arrow_up);
            iv_arrow = view.findViewById(R.id.iv_arrow);
            // Created non-focusable and wrap-content, so the grid's own content decides its size.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setClippingEnabled(false);

        }


        /**
         * Lays out and places the menu. With openSelectState, each mSelectionInfo bound must be a
         * valid layout offset.
         */
        private void updateListView() {
            listAdapter.notifyDataSetChanged();
            if (rv_content != null) {
                rv_content.setAdapter(listAdapter);
            }

            // 屏幕适配
            int screenXMargin = TextLayoutUtil.dp2px(22);
            int adapterX = screenXMargin - TextLayoutUtil.dp2px(6);
            int menuSize = itemTextList.size();
            int deviceHeight = TextLayoutUtil.getDisplayHeight();    // 获取屏幕高度
            int deviceStartY = TextLayoutUtil.getStatusHeight(); //状态栏高度。
            int deviceEndY = TextLayoutUtil.getDisplayWidth() + deviceStartY; // 屏幕宽度加状态栏高度

            // 获取坐标
            mTextView.getLocationInWindow(textLocation);
            Layout layout = mTextView.getLayout();


            // 50dp per column, at most 6, plus 30dp padding. Example: 4 items give 230dp, while
            // the emoji view forces 330dp.
            int needWidth = 50 * Math.min(6, menuSize);
            if (isHaveEmojiView) {
                needWidth = 300;
            }
            int padding = 15 * 2;
            mWidth = TextLayoutUtil.dp2px(needWidth + padding);
            mHeight = getPopHeight();

            // 计算top坐标
            int startY = layout.getLineTop(layout.getLineForOffset(mSelectionInfo.mStart)) + mTextView.getPaddingTop();
            int popViewHeight = isHaveEmojiView ? Math.max(emojiRvHeight, mHeight) : mHeight;
            // 判断是否超过界限
            boolean topUI = textLocation[1] + startY + TextLayoutUtil.dp2px(8) > popViewHeight + deviceStartY;

            // 设置菜单列数
            GridLayoutManager layoutManager = new GridLayoutManager(context, menuSize == 0 ? 6 : Math.min(6, menuSize), GridLayoutManager.VERTICAL, false);
            rv_content.setLayoutManager(layoutManager);

            // 设置水平方向位置。
            if (!isLoginUser) {
                int currentPosX = getSelectTextMiddleLength();
                if (openSelectState) {
                    if (currentPosX - mWidth / 2 <= screenXMargin) {
                        posX = screenXMargin;
                    } else if (deviceEndY - (currentPosX + mWidth / 2) <= adapterX) {
                        posX = deviceEndY - mWidth - adapterX;
                    } else {
                        posX = currentPosX - mWidth / 2;
                    }
                }
            } else {
                int currentPosX = getSelectTextMiddleLength();
                if (deviceEndY - (currentPosX + mWidth / 2) <= screenXMargin) {
                    posX = deviceEndY - mWidth - screenXMargin;
                } else if (currentPosX - mWidth / 2 <= adapterX) {
                    posX = adapterX;
                } else {
                    posX = currentPosX - mWidth / 2;
                }
            }

            // 设置垂直方向位置。
            int currendPosY;
            if (openSelectState) {
                int aLine = layout.getLineForOffset(mSelectionInfo.mEnd);
                // When mEnd sits at a line end as judged by TextLayoutUtil, the line above is
                // used, so the menu hugs the last line that is really selected.
                int bLine = TextLayoutUtil.isEndOfLineOffset(mTextView.getLayout(), mSelectionInfo.mEnd) ? aLine - 1 : aLine;
                currendPosY = layout.getLineBottom(bLine);
            } else {
                currendPosY = mTextView.getHeight();
            }

            // A menu placed below that would run past display height minus its row height is
            // pinned instead: it sits above the input area, or higher if the menu is taller than
            // the space under the input top, with a 10dp gap.
            if (!topUI && textLocation[1] + currendPosY > (deviceHeight - TextLayoutUtil.dp2px((float)(Math.ceil(menuSize / 6.0) * 60)))) {
                posY = TextLayoutUtil.getDisplayHeight() + TextLayoutUtil.getStatusHeight() - Math.max(TextLayoutUtil.getDisplayHeight() + TextLayoutUtil.getStatusHeight() - mInputLayoutTopY, mHeight) - TextLayoutUtil.dp2px(10);
            } else {
                posY = topUI ? (startY - mCursorHandleSize / 2) + textLocation[1] - mHeight : textLocation[1] + currendPosY;
            }

            if (popupWindow.isShowing()) {
                // popuWIndow 已经创建则更新位置
                popupWindow.update(posX, posY);
            } else {
                //显示窗口
                popupWindow.showAtLocation(mTextView,
                        Gravity.NO_GRAVITY, posX, posY);
            }

            // Posted so the arrow offset is measured from the root's global rect only after the
            // window has been laid out.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    Rect popRect = new Rect();
                    rootView.getGlobalVisibleRect(popRect);
                    int tranX = getTranslationX(popRect, posX);
                    if (topUI) {
                        iv_arrow.setTranslationX(tranX);
                        iv_arrow.setVisibility(View.VISIBLE);
                        iv_arrow_up.setVisibility(View.GONE);
                    } else {
                        iv_arrow_up.setTranslationX(tranX);
                        iv_arrow_up.setVisibility(View.VISIBLE);
                        iv_arrow.setVisibility(View.GONE);
                    }

                }
            });
        }

        /**
         * Height is ceil(items / 6) rows of 60dp plus 10dp. Example: 7 items give 2 rows, so
         * 130dp. With an emoji view, the expanded height replaces this, and the collapsed one adds
         * 60dp.
         */
        private int getPopHeight() {
            // 底部height + 内容的Height，  ceil 向上取整
            int height = TextLayoutUtil.dp2px((float)(Math.ceil(itemTextList.size() / 6.0) * 60)
                    + 5 * 2);
            if (isHaveEmojiView) {
                int emojiHeight = TextLayoutUtil.dp2px(60);

                if (isExpand) {
                    height = emojiRvHeight;
                } else {
                    // 加上 rv_emoji - 缺省高度
                    height += emojiHeight;
                }

            }
            return height;
        }

        public void dismiss() {
            popupWindow.dismiss();
        }

        // 计算箭头相对弹窗中心的水平偏移
        private int getTranslationX(Rect popRect, int popWindowX) {
            int popLeftCenter = popRect.left + popRect.width() / 2;
            int popDx = popLeftCenter + popWindowX;

            int paddingLeft = mTextView.getPaddingLeft();
            if (!openSelectState) {
                // 非选择状态以TextView中心为准
                int viewWidth = mTextView.getWidth();
                int position = textLocation[0] + viewWidth / 2;
                return position + paddingLeft - popDx;
            } else {
                Layout layout = mTextView.getLayout();
                int aLine = layout.getLineForOffset(mSelectionInfo.mStart);
                int bLine = layout.getLineForOffset(mSelectionInfo.mEnd);
                float aX = layout.getPrimaryHorizontal(mSelectionInfo.mStart);

                float textCenterXProp;
                // 同一行
                if (aLine == bLine) {
                    float bX = layout.getPrimaryHorizontal(mSelectionInfo.mEnd);
                    // Example: start x 100, end x 300, window x 40, padding 0 gives a target of
                    // 240.
                    textCenterXProp = (bX - aX) / 2 + aX + textLocation[0] + paddingLeft;
                } else {
                    // 多行 使用整行计算
                    float lineWidth = layout.getLineWidth(aLine);
                    // When the selection spans several lines, the midpoint between the start x and
                    // the first line's width is used.
                    textCenterXProp = textLocation[0] + (lineWidth - aX) / 2 + aX + paddingLeft;
                }

                return (int) (textCenterXProp - popDx);
            }

        }

        // 获取选中文本中点的横坐标
        private int getSelectTextMiddleLength() {
            Layout layout = mTextView.getLayout();
            int aLine = layout.getLineForOffset(mSelectionInfo.mStart);
            int bLine = layout.getLineForOffset(mSelectionInfo.mEnd);
            float aX = layout.getPrimaryHorizontal(mSelectionInfo.mStart);

            float textCenterXProp;
            // 同一行
            if (aLine == bLine) {
                // a,b位于同一行  select = b -  a
                float bX = layout.getPrimaryHorizontal(mSelectionInfo.mEnd);
                textCenterXProp = (bX - aX) / 2 + aX + textLocation[0];
            } else {
                // 多行 使用整行计算
                float lineWidth = layout.getLineWidth(aLine);
                textCenterXProp = textLocation[0] + (lineWidth - aX) / 2 + aX;
            }

            return (int) textCenterXProp;
        }

    }

    /**
     * Receives the index of the clicked menu item, matching the order items were added in.
     */
    public interface onSeparateItemClickListener {
        void onClick(int index);
    }


    /**
     * The Handler is required, because it runs the delayed re-show and destroy clears it. Defaults
     * are 24dp handles, scroll hiding on, magnifier off and selection mode on.
     */
    public static class Builder {
        private Handler mHandle;
        private int mCursorHandleColor = 0xFF1379D6;
        private int mSelectedColor = 0xFFAFE1F4;
        private float mCursorHandleSizeInDp = 24;
        private boolean mScrollShow = true;
        private boolean mMagnifierShow = false;
        private boolean isSelectState = true; // 默认都是选择状态

        public Builder(Handler handler) {
            mHandle = handler;
        }

        public Builder setCursorHandleColor(int color) {
            mCursorHandleColor = color;
            return this;
        }

        public Builder setmMagnifierShow(boolean magnifierShow) {
            mMagnifierShow = magnifierShow;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float sizeInDp) {
            mCursorHandleSizeInDp = sizeInDp;
            return this;
        }

        /**
         * This overload takes a boolean and sets the selection mode flag, not the handle size.
         */
        public Builder setCursorHandleSizeInDp(boolean isSelectAbleState) {
            isSelectState = isSelectAbleState;
            return this;
        }

        public Builder setSelectedColor(int color) {
            mSelectedColor = color;
            return this;
        }

        public Builder setScrollShow(boolean show) {
            mScrollShow = show;
            return this;
        }


        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

}
