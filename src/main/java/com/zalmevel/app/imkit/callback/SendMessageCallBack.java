/*
 * Declares the listener that SendMessageCallBackUtil hands each send-message Intent to.
 */
package com.zalmevel.app.imkit.callback;

import android.content.Intent;

public interface SendMessageCallBack {
  void handleSendMessage(Intent intent);
}
