/*
 * Shows a settings row with a title and up to two coloured tag chips, plus a right-hand label for
 * the empty and overflow cases. setData picks which chips and which label are visible. renderTag
 * fills one chip: it turns the tag's colour string into a rounded background through getColor and
 * chooses dark or white text through isLightColor. onLayout pins the divider to the bottom and
 * caps the title at 70% of the row width, as the field row does.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

public class CommonTagView extends RelativeLayout {


    private TextView tvTitle;
    private View vBottomLine;
    private TextView tag1, tag2, rightTv;
    private ImageView ivRight;

    public CommonTagView(Context context) {
        this(context, null);
    }

    public CommonTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            int top = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            // Set only when it moved: each setLayoutParams asks for another layout pass.
            if (p.topMargin != top) {
                p.topMargin = top;
                vBottomLine.setLayoutParams(p);
            }
        }
        if (tvTitle != null) {
            if (tvTitle.getMaxWidth() != getMeasuredWidth() * 7 / 10) {
                tvTitle.setMaxWidth(getMeasuredWidth() * 7 / 10);
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.et_common_tag_view, this);
        tvTitle = findViewById(R.id.et_tv_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        rightTv = findViewById(R.id.right_tv);
        ivRight = findViewById(R.id.et_iv_right);
    }

    public void setTitle(CharSequence text) {
        tvTitle.setText(text);
    }

    /**
     * There are three cases. Null or empty shows the localised not-set label and hides both chips.
     * One or two tags show that many chips with no label. Three or more show the first two chips
     * and an ellipsis label, so three tags give tag1, tag2 and "…".
     */
    public void setData(List<GroupTag> groupTags) {
        if (groupTags == null || groupTags.size() == 0) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setText(LanguageUtil.getTextFromId(getContext(), "65940", "未设置"));
        } else {
            if (groupTags.size() > 2) {
                rightTv.setVisibility(VISIBLE);
                rightTv.setText("…");
            } else {
                rightTv.setVisibility(GONE);
            }
        }
        if (groupTags != null && groupTags.size() > 0) {
            renderTag(tag1, groupTags.get(0));
        } else {
            tag1.setVisibility(GONE);
        }
        if (groupTags != null && groupTags.size() > 1) {
            renderTag(tag2, groupTags.get(1));
        } else {
            tag2.setVisibility(GONE);
        }
    }

    private void renderTag(TextView textView, GroupTag groupTag) {
        textView.setVisibility(VISIBLE);
        try {
            String content = groupTag.content;
            // Text longer than six characters is cut to six plus an ellipsis: "ABCDEFGH" becomes
            // "ABCDEF…".
            if (content != null && content.length() > 6) {
                content = content.substring(0, 6) + "…";
            }
            textView.setText(content);
            // An unreadable colour yields 0, a fully transparent background. isLightColor treats
            // that as light, so the text is grey.
            int color = getColor(groupTag.color);
            GradientDrawable bgDrawable = Utils.getGradientDrawable(DensityUtils.dp2px(5),color);
            bgDrawable.setStroke(SizeUtils.dp2px(1), ContextCompat.getColor(getContext(),R.color.color_f7f7f7));
            textView.setBackground(bgDrawable);

            textView.setTextColor(ContextCompat.getColor(getContext(), isLightColor(color) ? R.color.color_666666 : R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weights the RGB channels into a luma, turns it into darkness and scales that by alpha.
     * Opaque black gives 1.0 and white text, opaque white gives 0, and black at alpha 128 gives
     * about 0.502, which still counts as dark.
     */
    private boolean isLightColor(int color) {
        // 按RGB加权计算亮度
        double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);

        // 考虑alpha通道
        double alpha = Color.alpha(color) / 255.0; // 将alpha归一化为[0, 1]
        double darkness = (1 - (luma / 255)) * alpha; // 计算暗度

        // 暗度低于0.5视为浅色
        return darkness < 0.5;
    }

    /**
     * Accepts an optional "#" or "0x" prefix and moves alpha from last to first: "#FF000080"
     * becomes "80FF0000", and the four-digit "F008" is doubled to "88FF0000". Six digits pass
     * unchanged and null gives 0. Any other length makes Color.parseColor throw, which also yields
     * 0.
     */
    private int getColor(String color) {
        try {
            if (color == null) return 0;
            if (color.startsWith("#")) {
                color = color.substring(1);
            } else if (color.startsWith("0x")) {
                color = color.substring(2);
            }
            if (color.length() == 4) {// RGBA转ARGB
                color = new String(new char[]{color.charAt(3), color.charAt(3), color.charAt(0), color.charAt(0),
                        color.charAt(1), color.charAt(1), color.charAt(2), color.charAt(2)});
            } else if (color.length() == 8) {// RRGGBBAA转AARRGGBB
                color = color.substring(6, 8) + color.substring(0, 6);
            }
            Log.v("ddDDA", "#" + color);
            return Color.parseColor("#" + color);
        } catch (Exception ex) {
            return 0;
        }
    }

}
