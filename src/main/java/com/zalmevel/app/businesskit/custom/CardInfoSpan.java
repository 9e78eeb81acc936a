/*
 * A clickable span that draws its text without an underline, in a chosen colour resource or in the
 * default name colour, and does nothing when clicked.
 */
package com.zalmevel.app.businesskit.custom;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.R;

public class CardInfoSpan extends ClickableSpan {

    private Context mContext = null;
    private String userId = "";
    /**
     * Holds a colour resource id, not an ARGB value; it is resolved through the Resources of
     * mContext.
     */
    private int color = 0;

    public CardInfoSpan(Context mContext, String userId, int color) {
        this.mContext = mContext;
        this.userId = userId;
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // Zero selects the default blue_name colour.
        if (color == 0) {
            ds.setColor(mContext.getResources().getColor(R.color.blue_name));
        } else {
            ds.setColor(mContext.getResources().getColor(color));
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
    }
}
