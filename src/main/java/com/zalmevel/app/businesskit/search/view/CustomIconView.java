/*
 * Shows either a round text badge or a circle-cropped image in one slot by toggling the visibility
 * of two child views. The two-argument constructor inflates the layout and copies the XML
 * attributes into fields. onFinishInflate then looks up the children and applies those fields, so
 * the text and image setters work only once it has run. The later setters switch between the two
 * modes, and setOnIconClickListener binds to whichever child is visible at call time, so it should
 * follow the choice of mode.
 */
package com.zalmevel.app.businesskit.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

public class CustomIconView extends RelativeLayout {
    private RoundText mTextIcon;
    private RoundedImageView mImageIcon;
    private String iconText;
    private int textIconBackground;
    private Drawable mIconDrawable;
    private int textIconColor;
    private float textIconSize;

    public CustomIconView(Context context) {
        super(context);
    }

    public CustomIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_icon_layout, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomIconView);
        iconText = a.getString(R.styleable.CustomIconView_iconText);
        textIconBackground = a.getColor(R.styleable.CustomIconView_textIconBackground,
                Color.BLUE);
        textIconColor = a.getColor(R.styleable.CustomIconView_iconTextColor,
                Color.WHITE);
        // getDimension returns pixels, so the fallback of 20 is 20 px, not 20 sp.
        textIconSize = a.getDimension(R.styleable.CustomIconView_textIconSize,
                20);
        // A resource id of 0 means the attribute is absent, which leaves mIconDrawable null and
        // selects text mode.
        int imageIconSrcId = a.getResourceId(R.styleable.CustomIconView_imageIconSrc, 0);
        if (imageIconSrcId != 0) {
            mIconDrawable = getResources().getDrawable(imageIconSrcId);
        }
        // Every attribute must be read before recycle, because the TypedArray may not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextIcon = findViewById(R.id.text_icon);
        mImageIcon = findViewById(R.id.image_icon);
        // When both a drawable and text are given, the image wins and the text is never applied.
        if (mIconDrawable != null) {
            mTextIcon.setVisibility(GONE);
            mImageIcon.setVisibility(VISIBLE);
            RequestOptions requestOptions = new RequestOptions().circleCrop();
            Glide.with(getContext()).load(mIconDrawable).apply(requestOptions).into(mImageIcon);
            mImageIcon.setImageDrawable(mIconDrawable);
        } else {
            // Text mode hands the int color to RoundText as an #AARRGGBB string, so Color.BLUE
            // (0xFF0000FF) becomes "#FF0000FF", which Color.parseColor accepts.
            mTextIcon.setText(iconText);
            mTextIcon.setTextColor(textIconColor);
            // setTextSize(float) takes sp, so the pixel value is divided by scaledDensity: 40 px
            // at a scaledDensity of 2 gives 20 sp.
            mTextIcon.setTextSize(textIconSize / getResources().getDisplayMetrics().scaledDensity);
            // The circle's paint takes the color; View#setBackgroundColor(int) would fill the square.
            mTextIcon.setBackgroundColor(String.format("#%08X", textIconBackground));
        }
    }

    public void setTextIconText(String text) {
        mTextIcon.setText(text);
    }


    public void setTextIconColor(int color) {
        mTextIcon.setTextColor(color);
    }

    /**
     * The size is in sp, whereas the XML attribute is converted from pixels.
     */
    public void setTextIconSize(float size) {
        mTextIcon.setTextSize(size);
    }

    public void setImageIcon(String iconPath, int placeholderResId) {
        mImageIcon.setVisibility(VISIBLE);
        mTextIcon.setVisibility(GONE);
        // A null or empty path skips Glide and shows the placeholder directly.
        if (StringUtil.isNotEmpty(iconPath)) {
            iconPath = NewAPIConst.getPhotoUrl(iconPath);
            Glide.with(getContext()).load(iconPath).error(placeholderResId).into(mImageIcon);
            GlideApp.with(getContext())
                    .load(iconPath)
                    .circleCrop()
                    .placeholder(placeholderResId)
                    .into(mImageIcon);
        } else {
            mImageIcon.setImageResource(placeholderResId);
        }
    }

    public void setImageResource(int imageResource){
        mImageIcon.setVisibility(VISIBLE);
        mTextIcon.setVisibility(GONE);
        mImageIcon.setImageResource(imageResource);
    }

    public void setTextIcon(String text, String color) {
        mImageIcon.setVisibility(GONE);
        mTextIcon.setVisibility(VISIBLE);
        // This fixed 12 sp overrides any size taken from XML.
        mTextIcon.setTextSize(12);
        // An empty or unparsable color falls back to the theme's primary color inside RoundText.
        mTextIcon.setBackgroundColor(color);
        setTextIconText(text);
    }

    /**
     * Only the visible child gets the listener, so switching modes later leaves it on the hidden
     * view.
     */
    public void setOnIconClickListener(View.OnClickListener listener) {
        if (mImageIcon.getVisibility() == VISIBLE) {
            mImageIcon.setOnClickListener(listener);
        } else {
            mTextIcon.setOnClickListener(listener);
        }
    }
}
