/*
 * Hook run before routing; returning true stops PushMessageHandler from dispatching the push.
 */
package com.zalmevel.app.imlib.push;

import com.zalmevel.app.imlib.push.model.PushMessage;

public interface PushMessageInterceptor {
	boolean intercept(PushMessage pushMessage);
}
