/*
 * Callback for a chat notification, taking its ChatTarget, title, body, a sound Uri, an Intent and
 * an int notification id.
 */
package com.zalmevel.app.imlib.push.notification;

import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.imlib.domain.ChatTarget;

public interface OnMessageNotify {

	void onMessageReceived(ChatTarget desId, String title,
	                       String body,
	                       Uri sound,
	                       android.content.Intent intent,
	                       int notificationID);
}
