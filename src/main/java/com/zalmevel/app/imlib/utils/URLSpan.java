/*
 * A clickable text span that keeps the URL and context given when it is built; its click handler
 * is empty, so tapping the text has no effect.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * URLSpan
 * <p>
 * 保存url的自定义span，点击暂不处理
 */
public class URLSpan extends ClickableSpan {
    private String mUrl;
    private Context mContext;

    public URLSpan(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    @Override
    public void onClick(View view) {
        // 无交互功能，点击无效
    }
}
