/*
 * Handles a tap on a rich text message's preview card by passing the view's context and message
 * content to the app-wide MessageContentListener, if one is registered.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.view.View;

import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;

class UrlClickListener implements View.OnClickListener {

  final UrlPreviewCallback owner;

  UrlClickListener(UrlPreviewCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
    if (messageContentListener != null) {
      messageContentListener.onUrlClick(owner.view.getContext(), owner.view.message.content);
    }
  }
}
