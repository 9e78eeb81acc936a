/*
 * A clickable span that, when tapped, opens WebViewActivity with its URL passed under the
 * "EXTRA_URL" extra and plays a slide-in transition.
 */
package com.zalmevel.app.businesskit.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.web.WebViewActivity;

/**
 * Description: 超链接点击
 */
public class MyURLSpan extends ClickableSpan {

    private Context mContext = null;
    private String mUrl = "";
    public MyURLSpan(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", mUrl);
        // The transition below casts mContext to Activity, so this span must be built with an
        // Activity context.
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }
}
