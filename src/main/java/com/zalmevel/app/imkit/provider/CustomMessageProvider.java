/*
 * Defines a custom message view by item type, layout, a render into a view holder, and a boolean
 * render overload that takes only the message.
 */
package com.zalmevel.app.imkit.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * 自定义UI部分
 */
public interface CustomMessageProvider {

    int getItemType();

    int getLayout();

    void render(Context mContext, BaseViewHolder helper, UIMessage item);

    boolean render(UIMessage item);
}
