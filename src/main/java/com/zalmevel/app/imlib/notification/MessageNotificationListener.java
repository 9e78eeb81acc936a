package com.zalmevel.app.imlib.notification;

import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.model.User;

/**
 * Listener to receive message and show notification.
 */
public interface MessageNotificationListener {

    /**
     * Handle conversation message.
     * @param content  Content to show.
     * @param target  ChatTarget.
     * @param uiMessage  Received message onMessageReceived.
     */
    void onReceiveChatMessage(MessageNotificationContent content, ChatTarget target, UIMessage uiMessage);

    /**
     * Handle system message.
     * @param content  Content to show.
     * @param uiSysMessage  Received message on [MessageNotificationHandler#onSysMsgReceived].
     */
    void onReceiveSystemMessage(MessageNotificationContent content, UISysMessage uiSysMessage);

    /**
     * Handle user transport.
     * @param sender  User
     * @param payload  String
     */
    void onUserTransportReceived(User sender, String payload);


    /**
     * Receives strong-remind results that the interceptor did not stop.
     */
    void onReceiveStrongRemind(NotifySendStrongRemindMsgResult result);
}
