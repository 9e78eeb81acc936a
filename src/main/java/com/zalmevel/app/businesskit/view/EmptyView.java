/*
 * Placeholder for screens with no content. It inflates a fixed layout with a description text, a
 * description image and an arrow, and keeps the inner layout hidden until setVisibility is called.
 * The override mirrors that visibility onto the inner layout, while the other setters only restyle
 * those child views.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;

public class EmptyView extends RelativeLayout {

    private Context mContext;
    private View mContentView;
    private TextView mTextView;
    private RelativeLayout mLayout;
    private ImageView mArrowImage;
    private ImageView mDesImage;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Unlike the XML constructor, this one hides the arrow; INVISIBLE keeps its space in the
     * layout.
     */
    public EmptyView(Context context) {
        super(context);
        this.mContext = context;
        init();
        showArrow(false);
    }

    private void init() {
        mContentView =
                LayoutInflater.from(mContext).inflate(R.layout.view_empty, this, true);
        mLayout = mContentView.findViewById(R.id.empty_layout);
        mArrowImage = mContentView.findViewById(R.id.empty_arrow);
        mTextView = mContentView.findViewById(R.id.des_text);
        mDesImage = mContentView.findViewById(R.id.des_image);
        // Starts hidden, so the content appears only after setVisibility(VISIBLE) is called on
        // this view.
        mLayout.setVisibility(GONE);
    }

    public void showArrow(boolean isShow) {
        // INVISIBLE keeps the arrow's space reserved; showArrowGone removes it from the layout
        // instead.
        mArrowImage.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void showArrowGone(boolean isShow) {
        mArrowImage.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setDescriptionImage(int res) {
        mDesImage.setImageResource(res);
    }

    public void setDescriptionImageVisibility(int visibility) {
        mDesImage.setVisibility(visibility);
    }

    public void setRootBagroud(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void setDescriptionText(int res) {
        mTextView.setText(res);
    }

    public void setDescriptionText(String result) {
        mTextView.setText(result);
    }

    public void setDesciptionITALIC() {
        mTextView.setTypeface(null, Typeface.ITALIC);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        mLayout.setVisibility(visibility);
    }

    public void setRootLayoutWidthAndHeight(int width, int height) {
        // The width and height are written as given into the existing layout params; nothing
        // changes if the inner layout has no params yet.
        if (mLayout != null) {
            ViewGroup.LayoutParams layoutParams = mLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                mLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
