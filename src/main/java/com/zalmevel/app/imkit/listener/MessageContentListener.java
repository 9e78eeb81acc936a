/*
 * Declares the callbacks for tapping a URL or an at-target inside message content, each with a
 * Context.
 */
package com.zalmevel.app.imkit.listener;

import android.content.Context;

import com.zalmevel.app.imlib.domain.AtTarget;

public interface MessageContentListener {

    /**
     * Gets the URL as a plain string, with no parsing done first.
     */
    void onUrlClick(Context context, String url);

    void onAtTargetClick(Context context, AtTarget atTarget);
}
