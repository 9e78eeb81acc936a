package com.zalmevel.app.imlib.notification;

import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;

/**
 * Determine whether this message should be intercepted. If so, show no notification.
 */
public interface MessageInterceptor {

    /**
     * Returning true suppresses the chat notification before any content is built.
     */
    boolean intercept(ChatTarget target, UIMessage message);

    boolean intercept(UISysMessage sysMessage);

    /**
     * Returning true stops the strong-remind result from reaching the listener.
     */
    boolean intercept(NotifySendStrongRemindMsgResult result);
}
