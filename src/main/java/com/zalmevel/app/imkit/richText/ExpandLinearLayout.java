/*
 * A vertical LinearLayout that folds its content down to a height limit and toggles it with a
 * bound expand button. onMeasure measures normally and shows the button when the height is over
 * the limit. If expanding is supported and the view is collapsed, it then measures again with the
 * limit as an exact height. A click on the button flips the expanded flag, which requests a new
 * layout, and refreshes the arrow icon and label. The theme color is fetched from a service while
 * it is still 0 and content is taller than the limit.
 */
package com.zalmevel.app.imkit.richText;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;

public class ExpandLinearLayout extends LinearLayout {

    /**
     * Height limit in pixels as passed to MeasureSpec; the default is 170.
     */
    private int mLimitHeight = 170;
    private boolean mIsExpand = false;
    private boolean mSupportExpand = true;
    private View mExpandBtn;
    private ImageView expandIcon;
    private TextView expandTip;
    private int themeColor;

    public ExpandLinearLayout(Context context) {
        super(context);
        init();
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        this.setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myHeight = this.getMeasuredHeight();

        setExpandBtnVisiable(myHeight > mLimitHeight ? VISIBLE : GONE);
        // The service is asked again on each oversized measure until it yields a non-zero color.
        if(myHeight > mLimitHeight && themeColor == 0){
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if(service != null){
                themeColor =  service.getColorPrimary(getContext());
            }

        }
        // Example: content measured at 400 with the limit at 170 and collapsed is measured again
        // at exactly 170; once expanded, the first measure at 400 stands.
        if (mSupportExpand && !mIsExpand && myHeight > mLimitHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mLimitHeight, MeasureSpec.EXACTLY));
        }
    }

    public void bindExpandButton(View mExpandBtn, ImageView expandIcon, TextView expandTip) {
        this.mExpandBtn = mExpandBtn;
        this.expandIcon = expandIcon;
        this.expandTip = expandTip;

        // With no icon the click listener is never set; with an icon, mExpandBtn must be non-null
        // because it is used here.
        if (expandIcon == null) return;
        this.mExpandBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsExpand(!mIsExpand);
                setExpandViews();
            }
        });

        // The button starts hidden; onMeasure shows it once content is taller than the limit.
        setExpandBtnVisiable(GONE);
    }

    public int getLimitHeight() {
        return mLimitHeight;
    }

    public void setLimitHeight(int mLimitHeight) {
        this.mLimitHeight = mLimitHeight;
    }

    public boolean isIsExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.mIsExpand = isExpand;
        // requestLayout makes onMeasure run again, so the height limit is applied or dropped for
        // the new state.
        requestLayout();
    }

    public boolean isSupportExpand() {
        return mSupportExpand;
    }

    public void setSupportExpand(boolean mSupportExpand) {
        this.mSupportExpand = mSupportExpand;
        // Hidden here; the next onMeasure shows it again only if expanding is supported and
        // content is over the limit.
        setExpandBtnVisiable(GONE);
    }

    private void setExpandBtnVisiable(int v) {
        if (mExpandBtn != null) {
            if (!mSupportExpand)
                mExpandBtn.setVisibility(GONE);
            else {
                mExpandBtn.setVisibility(v);
                // Dereferences expandIcon and expandTip, so it is skipped when no icon was bound.
                if (expandIcon != null)
                    setExpandViews();
            }
        }
    }

    private void setExpandViews() {
        expandIcon.setImageResource(isIsExpand() ? R.drawable.et_arrow_up1 : R.drawable.et_arrow_down);
        // Labels come from LanguageUtil by id, with the Chinese literal as the default text.
        expandTip.setText(isIsExpand() ? LanguageUtil.getTextFromId("173609", "收起部分") : LanguageUtil.getTextFromId("173610", "展开所有"));

        // While themeColor is 0, the icon and label keep the colors they already have.
        if(themeColor != 0){
            expandIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            expandTip.setTextColor(themeColor);
        }
    }
}
