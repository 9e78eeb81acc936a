/*
 * Callback taking a title, body text and an Intent; OtherMessageHandler keeps one as its notifier.
 */
package com.zalmevel.app.imlib.push.notification;

import android.content.Intent;

public interface OnEteamsMessageNotify {
	void onEteamsMessageNotify(String title, String body, Intent intent);
}
