/*
 * Handles taps on a link preview card by passing the text view's context and the message content,
 * which is the bare URL, to the globally registered MessageContentListener, and does nothing when
 * none is registered.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.view.View;

import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;

class UrlPreviewClickListener implements View.OnClickListener {

    final UrlPreviewCallback callback;

    UrlPreviewClickListener(UrlPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
        if (messageContentListener != null) {
            messageContentListener.onUrlClick(callback.textMessageView.getContext(), callback.textMessageView.message.content);
        }
    }
}
