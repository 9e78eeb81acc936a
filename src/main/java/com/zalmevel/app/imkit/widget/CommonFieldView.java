/*
 * Builds a settings row from an inflated layout with a title, an optional subtitle, content text,
 * a right arrow or switch, and a bottom divider, and fills them from XML attributes in initView.
 * In switch mode the switch itself takes no touches. The whole row is the click target, and
 * onClick flips the switch and reports the new state to the OnCheckedChangeListener. onLayout runs
 * after every layout pass to pin the divider to the bottom edge and cap both titles at 70% of the
 * row width. The setters each change one child view and can be called at any time after
 * construction.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.widget.view.SwitchButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import q.rorbin.badgeview.DisplayUtil;

public class CommonFieldView extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for the et_type attribute and for setType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldType {
        int TYPE_JUMP = 0;
        int TYPE_SWITCH = 1;
    }

    private LinearLayout lelTitle;
    private TextView tvTitle;
    private TextView subTitle;
    private View vBottomLine;
    private TextView tvContent;
    private ImageView ivRight, ivRightTypeIcon;
    private SwitchButton vSwitch;

    /**
     * Row mode. It stays TYPE_JUMP (0) unless et_type or setType sets it, and onClick acts only in
     * TYPE_SWITCH.
     */
    private int mType;

    private boolean isWrap;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CommonFieldView(Context context) {
        this(context, null);
    }

    public CommonFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.et_common_field_view, this);
        lelTitle = findViewById(R.id.lel_title);
        tvTitle = findViewById(R.id.et_tv_title);
        subTitle = findViewById(R.id.et_tv_sub_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        tvContent = findViewById(R.id.et_tv_content);
        ivRight = findViewById(R.id.et_iv_right);
        ivRightTypeIcon = findViewById(R.id.iv_right_type);
        vSwitch = findViewById(R.id.et_switch);
        // With the switch neither clickable nor focusable, taps fall through to the row, so
        // onClick is the only place that toggles it and calls the listener.
        vSwitch.setClickable(false);
        vSwitch.setFocusable(false);

        // attrs is null when the view is built from code through the one-argument constructor;
        // then every child keeps its layout defaults and the row stays TYPE_JUMP.
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.et_CommonFieldView);
            isWrap = ta.getBoolean(R.styleable.et_CommonFieldView_et_is_wrap, false);
            // Wrap mode lets the title and subtitle run over several lines and adds 5dp of padding
            // above and below the title block.
            if (isWrap) {
                lelTitle.setPadding(0, SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5));
                tvTitle.setSingleLine(false);
                subTitle.setSingleLine(false);
            }

            if (ta.hasValue(R.styleable.et_CommonFieldView_et_title)) {
                String title = ta.getString(R.styleable.et_CommonFieldView_et_title);
                tvTitle.setText(title);
            }
            // Giving a subtitle makes it visible, but et_show_subtitle, read below, overrides that
            // visibility.
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_subtitle)) {
                String sub = ta.getString(R.styleable.et_CommonFieldView_et_subtitle);
                subTitle.setText(sub);
                subTitle.setVisibility(VISIBLE);
            }
            // This is read after et_is_wrap, so an explicit value here wins for the subtitle: true
            // allows two lines and false forces one.
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_subtitle_mutli)) {
                boolean mutli = ta.getBoolean(R.styleable.et_CommonFieldView_et_subtitle_mutli, false);
                if (mutli) {
                    subTitle.setSingleLine(false);
                    subTitle.setMaxLines(2);
                } else {
                    subTitle.setSingleLine(true);
                }
            }
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_show_subtitle)) {
                boolean subshow = ta.getBoolean(R.styleable.et_CommonFieldView_et_show_subtitle, false);
                subTitle.setVisibility(subshow ? VISIBLE : GONE);
            }
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_content)) {
                String content = ta.getString(R.styleable.et_CommonFieldView_et_content);
                tvContent.setText(content);
            }
            // A hidden divider is INVISIBLE rather than GONE, so it is still measured and keeps
            // its place in onLayout.
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_show_bottom_line)) {
                boolean r = ta.getBoolean(R.styleable.et_CommonFieldView_et_show_bottom_line, true);
                vBottomLine.setVisibility(r ? VISIBLE : INVISIBLE);
            }
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_bottom_line_left_margin)) {
                int et_bottom_line_left_margin = ta.getDimensionPixelSize(R.styleable.et_CommonFieldView_et_bottom_line_left_margin, DisplayUtil.dp2px(context, 16));
                ((MarginLayoutParams)vBottomLine.getLayoutParams()).leftMargin = et_bottom_line_left_margin;
            }

            if (ta.hasValue(R.styleable.et_CommonFieldView_et_type)) {
                mType = ta.getInt(R.styleable.et_CommonFieldView_et_type, FieldType.TYPE_JUMP);
            }

            // The type icon stays hidden unless this attribute is present.
            if (ta.hasValue(R.styleable.et_CommonFieldView_et_right_icon_type)) {
                int res = ta.getResourceId(R.styleable.et_CommonFieldView_et_right_icon_type, R.drawable.qr_tip_icon);
                ivRightTypeIcon.setVisibility(VISIBLE);
                ivRightTypeIcon.setImageResource(res);
            }
            ta.recycle();
        }

        // A row declared a switch in XML becomes clickable here. A later
        // setType(TYPE_SWITCH) registers the click listener in the same way.
        if (mType == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            setOnClickListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            // Pushes the divider to the bottom edge: a row measured at 56px with a 1px divider
            // gets a top margin of 55.
            int top = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            // Set only when it moved: each setLayoutParams asks for another layout pass.
            if (p.topMargin != top) {
                p.topMargin = top;
                vBottomLine.setLayoutParams(p);
            }
        }
        if (tvTitle != null) {
            // Integer maths gives 70% of the width, for example 1080 * 7 / 10 = 756. The check
            // avoids a new layout request when the cap has not changed.
            if (tvTitle.getMaxWidth() != getMeasuredWidth() * 7 / 10) {
                tvTitle.setMaxWidth(getMeasuredWidth() * 7 / 10);
            }
        }
        if (subTitle != null) {
            if (subTitle.getMaxWidth() != getMeasuredWidth() * 7 / 10) {
                subTitle.setMaxWidth(getMeasuredWidth() * 7 / 10);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, or with a disabled switch, a tap does nothing and the switch does not
        // flip.
        if (mType == FieldType.TYPE_SWITCH && mOnCheckedChangeListener != null && vSwitch.isEnabled()) {
            // Flips first, then reports the new state rather than the old one.
            vSwitch.setChecked(!vSwitch.isChecked());
            mOnCheckedChangeListener.onCheckedChanged(this, vSwitch.isChecked());
        }
    }

    public void setTitle(int res) {
        tvTitle.setText(res);
    }

    public void setTitle(CharSequence text) {
        tvTitle.setText(text);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getSubTitleView() {
        return subTitle;
    }

    public void setSubTitle(int res) {
        subTitle.setText(res);
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
    }

    public void setShowBottomLine(boolean b) {
        vBottomLine.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void setBottomLineMarginLeft(int left) {
        MarginLayoutParams lp = (MarginLayoutParams) vBottomLine.getLayoutParams();
        lp.leftMargin = left;
        vBottomLine.setLayoutParams(lp);
    }

    /**
     * Setting TYPE_SWITCH makes this view its own click listener and replaces any listener set by
     * a caller. Going back to another type keeps that listener, but onClick then ignores taps
     * because mType no longer matches.
     */
    public void setType(int type) {
        mType = type;
        if (type == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            setOnClickListener(this);
        } else {
            vSwitch.setVisibility(GONE);
            ivRight.setVisibility(VISIBLE);
        }
    }

    public void setArrowVisible(boolean b) {
        ivRight.setVisibility(b ? VISIBLE : GONE);
    }

    public void setContent(int res) {
        tvContent.setText(res);
    }

    public void setContent(CharSequence text) {
        tvContent.setText(text);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return vSwitch.isChecked();
    }

    /**
     * Sets the state directly without calling the OnCheckedChangeListener, which only onClick
     * invokes.
     */
    public void setChecked(boolean isOpenFeed) {
        vSwitch.setChecked(isOpenFeed);
    }

    public TextView getCheckView() {
        return vSwitch;
    }

    /**
     * Changes only the title colour; the subtitle and content keep theirs.
     */
    public void setTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CommonFieldView view, boolean isChecked);
    }
}
