/*
 * Keeps one process-wide list of SendMessageCallBack listeners. Callers register and unregister
 * themselves, and notifySendMessageCallBack hands the same Intent to each listener in registration
 * order. destory empties the list and drops the instance, so the next getInstance call builds a
 * new empty one.
 */
package com.zalmevel.app.imkit.callbackutils;

import android.content.Intent;

import com.zalmevel.app.imkit.callback.SendMessageCallBack;

import java.util.ArrayList;
import java.util.List;

public class SendMessageCallBackUtil {

  private List<SendMessageCallBack> map = new ArrayList<>();
  private static SendMessageCallBackUtil defaultInstance;

  public static SendMessageCallBackUtil getInstance() {
    if (defaultInstance == null) {
      synchronized (SendMessageCallBackUtil.class) {
        if (defaultInstance == null) {
          defaultInstance = new SendMessageCallBackUtil();
        }
      }
    }
    return defaultInstance;
  }

  public void registerSendMessageCallBack(SendMessageCallBack sendMessageCallBack) {
    // contains uses equals, so a listener that is already present is not added twice and receives
    // each Intent only once.
    if (!map.contains(sendMessageCallBack)) {
      map.add(sendMessageCallBack);
    }
  }

  public void notifySendMessageCallBack(Intent intent) {
    // Listeners must not register or unregister inside handleSendMessage, because changing the
    // ArrayList while this loop iterates it throws ConcurrentModificationException.
    for (SendMessageCallBack sendMessageCallBack : map) {
      sendMessageCallBack.handleSendMessage(intent);
    }
  }

  public void unRegisterSendMessageCallBac(SendMessageCallBack sendMessageCallBack) {
    if (map.contains(sendMessageCallBack)) {
      map.remove(sendMessageCallBack);
    }
  }

  public void destory() {
    map.clear();
    defaultInstance = null;
  }
}
