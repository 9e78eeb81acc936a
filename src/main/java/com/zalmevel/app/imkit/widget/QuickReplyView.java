/*
 * Builds a wrapping row layout: a leading total-count view, then one item per user, placed left to
 * right and moved to a new row when the next child would pass the available width. setData
 * rebuilds the children from a user list. onMeasure measures each child, picks its row and stores
 * its top-left corner in the child's LayoutParams, and onLayout only places children at those
 * stored corners. The row count, the last row's thickness and the stored corners carry over from
 * measure to layout, so onLayout and getLines need a measure pass first. With a row limit,
 * children that do not fit on the last allowed row are parked at (-1, -1).
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.callback.result.RepeatMsgUserInfo;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.Collections;
import java.util.List;

/**
 * quick reply 用户列表的换行布局
 */
public class QuickReplyView extends ViewGroup {

    /**
     * Default gap after each child, used when the child's LayoutParams hold no value of their own.
     */
    private int horizontalSpacing = 0;

    /**
     * Default gap below each row; it is added into each row's height except the last row's.
     */
    private int verticalSpacing = 0;

    /**
     * Row limit; onMeasure only applies it when it is positive, so -1 means unlimited.
     */
    private int maxLines = -1;

    private OnLayoutListener mOnLayoutListener;

    private OnChildClickListener mOnChildClickListener;

    /**
     * Thickness of the most recently filled row; reset on every measure and passed to the layout
     * listener.
     */
    private int lastLineThickness = 0;

    private int lines;

    /**
     * Reference height used to center the first row vertically.
     */
    private int imgHeight;

    public QuickReplyView(Context context) {
        this(context, null);
    }

    public QuickReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imgHeight = getResources().getDimensionPixelSize(R.dimen.quick_reply_img_size);
        readStyleParameters(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset here because it is only written when a child gets a position; if no child is
        // placed, the listener receives 0.
        lastLineThickness = 0;
        int width = 0;
        int height = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        //Track the current line height, the running height, and the lines
        int lineThickness = 0;
        int lineHeight = 0;
        int currentHeight = 0;
        int currentWidth = 0;
        // Right edge of the current row including the gap after its last child; currentWidth holds
        // the same edge without that gap.
        int lineRunningWidth = 0;
        // Taken from the child at index 0 only; if that child is GONE, it stays 0.
        int firstChildHeight = 0;
        lines = 0;
        boolean notEnoughSpace = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            if (lines == 0) {
                lines = 1;
            }

            LayoutParams checkedLp = (LayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), checkedLp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), checkedLp.height)
            );
            int horizontalSpacing = getHorizontalSpacing(checkedLp);
            int verticalSpacing = getVerticalSpacing(checkedLp);

            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();

            if (i == 0) {
                firstChildHeight = childh;
            }

            //到达最大行数且当前行放不下此控件时，标记空间不足，后续控件不再排版
            if (maxLines > 0 && lines == maxLines && childw + lineRunningWidth > widthSize && !notEnoughSpace) {
                // The test uses the same sum as the wrap test below, so a child never wraps past
                // the last allowed row. With width 100, two 40-wide children and a gap of 10,
                // lineRunningWidth is 100, so a third child sets the flag. Once set, the flag
                // stays set for every later child.
                notEnoughSpace = true;
            }

            //如果已经确定排版空间不足，不再进行子控件的位置排版
            if (!notEnoughSpace) {
                // Example with inner width 100, 40-wide children and a gap of 10: child 0 ends at
                // 40 (running 50), child 1 ends at 90 (running 100), and child 2 would end at 140,
                // so it wraps.
                lineRunningWidth += childw;
                currentWidth = lineRunningWidth;
                lineRunningWidth += horizontalSpacing;
                // In UNSPECIFIED mode children never wrap, so they all share one row.
                boolean newLine = widthMode != MeasureSpec.UNSPECIFIED && currentWidth > widthSize;
                if (newLine) {
                    //Measure taken, wrap to new line.
                    lines++;
                    // The finished row's height, including its vertical gap, moves the new row
                    // down.
                    currentHeight += lineHeight;
                    // The wrapping child starts at the new row's left edge; in the example it
                    // lands at x = paddingLeft and the running width restarts at 50.
                    currentWidth = childw;
                    lineThickness = childh;
                    lineHeight = childh + verticalSpacing;

                    lineRunningWidth = childw + horizontalSpacing;
                }
                // Row height is the tallest child plus that child's vertical gap, so a per-child
                // vertical spacing can enlarge the whole row.
                lineHeight = Math.max(lineHeight, childh + verticalSpacing);
                lineThickness = Math.max(lineThickness, childh);
                lastLineThickness = lineThickness;
                //首行控件的垂直居中偏移
                int dy = 0;
                // The first child is shifted down by half the difference when it is shorter than
                // imgHeight: an image of 40 and a child of 24 give dy 8.
                if (i == 0 && imgHeight > firstChildHeight) {
                    dy = (imgHeight - firstChildHeight) / 2;
                }
                else if (i > 0 && lines == 1 && firstChildHeight > imgHeight) {
                    dy = (firstChildHeight - childh) / 2;
                }
                // The left edge is found by subtracting the child's width from its right edge.
                checkedLp.setPosition(getPaddingLeft() + currentWidth - childw, getPaddingTop() + currentHeight + dy);
            }
            else {
                // Both coordinates are negative, so onLayout gives this child empty bounds even
                // though it was measured.
                checkedLp.setPosition(-1, -1);
            }
            width = Math.max(width, currentWidth);
            // The height is the rows above plus the current row's thickness, which leaves out the
            // last row's vertical gap.
            height = currentHeight + lineThickness;
        }
        //Report the width and height
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stored corners already include padding, so the l, t, r and b arguments are not used.
        int visibleChildren = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            // Only children given a non-negative position in onMeasure are laid out. Children
            // parked at (-1, -1) get empty bounds and are not counted as visible.
            if (lp.x >= 0 && lp.y >= 0) {
                visibleChildren++;
                child.layout(lp.x, lp.y, lp.x + childw, lp.y + childh);
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
        // The listener is called after every layout pass with the placed-child count and the last
        // row's thickness.
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayout(visibleChildren, lastLineThickness);
        }
    }

    /**
     * Count the lines occupied by this ViewGroup. Must be called after measure has finished.
     */
    public int getLines() {
        return lines;
    }

    private int getVerticalSpacing(LayoutParams lp) {
        // A child's own spacing is used unless it still holds the -1 marker.
        return lp.verticalSpacingSpecified() ? lp.verticalSpacing : verticalSpacing;
    }

    private int getHorizontalSpacing(LayoutParams lp) {
        return lp.horizontalSpacingSpecified() ? lp.horizontalSpacing : horizontalSpacing;
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        // The defaults are zero spacing and -1, meaning no row limit; the array is recycled even
        // when reading fails.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.QuickReplyView);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.QuickReplyView_qr_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.QuickReplyView_qr_verticalSpacing, 0);
            maxLines = a.getInteger(R.styleable.QuickReplyView_qr_layout_max_lines, -1);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            a.recycle();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other types makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), so the cast in onMeasure holds for
        // children added this way.
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 marks a spacing left to the container, so a real spacing of -1 pixels cannot be
         * stored.
         */
        private static int NO_SPACING = -1;


        /**
         * Horizontal spacing after this view.
         */
        private int horizontalSpacing = NO_SPACING;

        /**
         * Vertical spacing below this view's line.
         */
        private int verticalSpacing = NO_SPACING;

        /**
         * Top-left corner from the last measure pass, already offset by padding; a negative value
         * means not placed.
         */
        private int x;

        private int y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A missing attribute reads as 0, which differs from NO_SPACING, so a child inflated
            // from XML without it uses zero spacing instead of the container's.
            readStyleParameters(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            // Only width and height are copied and both spacings stay NO_SPACING. Children that
            // setData adds without params reach this constructor from the default params, so they
            // use the container's spacing.
            super(other);
        }

        public boolean horizontalSpacingSpecified() {
            return horizontalSpacing != NO_SPACING;
        }

        public boolean verticalSpacingSpecified() {
            return verticalSpacing != NO_SPACING;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        private void readStyleParameters(Context context, AttributeSet attributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.QuickReplyView_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(R
                        .styleable.QuickReplyView_LayoutParams_qr_layout_horizontalSpacing, 0);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.QuickReplyView_LayoutParams_qr_layout_verticalSpacing, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * All children are rebuilt from scratch; a null or empty list hides the view and leaves it
     * with no children.
     */
    public void setData(List<RepeatMsgUserInfo> mData) {
        removeAllViews();
        if (mData == null || mData.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        // The caller's list is sorted in place by the element's natural order, so the list passed
        // in is reordered.
        Collections.sort(mData);
        setVisibility(View.VISIBLE);
        // The sum of all users' counts: counts of 3, 1 and 2 give 6, shown by the leading total
        // view.
        int allCount = 0;
        for (RepeatMsgUserInfo user:mData) {
            allCount += user.getCount();
        }
        NumberView allCountView = new NumberView(getContext());
        TextView allPrefixTv = allCountView.getPrefixTv();
        TextView allNumberTv = allCountView.getNumberTv();
        allPrefixTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        allPrefixTv.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        // This cast requires the prefix view to sit inside a LinearLayout within NumberView.
        LinearLayout.LayoutParams allPrefixTvLp = (LinearLayout.LayoutParams) allPrefixTv.getLayoutParams();
        allPrefixTvLp.bottomMargin = SizeUtils.dp2px(2f);
        allPrefixTvLp.rightMargin = SizeUtils.dp2px(2f);
        allPrefixTv.setLayoutParams(allPrefixTvLp);
        allNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        allNumberTv.setTypeface(allNumberTv.getTypeface(), Typeface.BOLD_ITALIC);
        allNumberTv.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
        allNumberTv.setText(allCount + " ");
        // The total view is always child 0, so its height is the firstChildHeight that onMeasure
        // uses to center row 1.
        addView(allCountView);
        for (int i = 0; i < mData.size(); i++) {
            RepeatMsgUserInfo repeatMsgUserInfo = mData.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.itemview_quick_reply, null, false);
            TextView userNameTv = itemView.findViewById(R.id.qr_user_name_tv);
            NumberView numberView = itemView.findViewById(R.id.number_view);
            RoundedImageView avatarView = itemView.findViewById(R.id.qr_user_img);
            TextView prefixTv = numberView.getPrefixTv();
            TextView numberTv = numberView.getNumberTv();
            prefixTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            prefixTv.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
            numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            numberTv.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
            numberTv.setTypeface(numberTv.getTypeface(), Typeface.BOLD);
            numberTv.setSingleLine(true);
            if (repeatMsgUserInfo.getUserInfo() != null) {
                UserInfoRenderTask.getInstance().render(repeatMsgUserInfo.getUserInfo().getAvatarInfo(), avatarView, false);
                setUserName(userNameTv, repeatMsgUserInfo.getUserInfo().getName());
            }
            else {
                // Without user info, the name falls back to the user's cid, or to an empty string
                // when there is no user.
                String username = repeatMsgUserInfo.getUser() != null ?  repeatMsgUserInfo.getUser().getCid() : "";
                setUserName(userNameTv, username);
                avatarView.setImageResource(R.drawable.et_ic_default_avatar);
            }
            // The per-user badge appears only for counts above 1; GONE keeps it from taking space
            // inside the item.
            if(repeatMsgUserInfo.getCount() > 1) {
                numberView.setVisibility(VISIBLE);
                numberTv.setText("" + repeatMsgUserInfo.getCount());
            } else {
                numberView.setVisibility(GONE);
            }
            // The listener field is read at click time, so a listener set after setData still
            // takes effect.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onChildClick(itemView, repeatMsgUserInfo);
                    }
                }
            });
            addView(itemView);
            // The check runs after addView, so indices 0 through 31 are added: at most 32 user
            // items plus the total view.
            if (i > 30) {
                //限制添加的子控件数量
                break;
            }
        }
    }

    private void setUserName(TextView userName, String name) {
        String userNameStr = name;
        // Names longer than 8 characters keep their first 8 plus "...", so a 10-character name
        // becomes 11 characters; null is passed to setText unchanged.
        if(userNameStr != null && userNameStr.length() > 8) {
            userNameStr = userNameStr.substring(0, 8) + "...";
        }
        userName.setText(userNameStr);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        mOnLayoutListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener l) {
        mOnChildClickListener = l;
    }

    public interface OnLayoutListener {
        /**
         * visibleChildCount counts every child with a placed position, the total view included.
         */
        void onLayout(int visibleChildCount, int lastLineThickness);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, RepeatMsgUserInfo item);
    }
}
