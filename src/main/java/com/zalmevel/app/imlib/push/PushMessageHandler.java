/*
 * Routes an incoming PushMessage to the app's notice listener. handlePushMessage rejects a push
 * with no body, updates the launcher badge from the unread count, lets an optional interceptor
 * consume it, then branches on imType into chat or system handling. Each branch wraps the push
 * body in a Message, converts it with the shared MessageMapper and passes the result to the static
 * NoticeHandler. Interceptor and listener are static, so one setting applies to every later push.
 */
package com.zalmevel.app.imlib.push;

import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.SysMsgType;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.push.model.PushMessage;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.badges.IconBadgesHelper;

public class PushMessageHandler {

    public static final String TAG = "PUSH_SDK";

    private static PushMessageInterceptor sInterceptor;
    /**
     * Defaults to the MessageNotificationHandler singleton; after setMessageListener(null) both
     * handlers still build the UI object but deliver it nowhere.
     */
    private static NoticeHandler sMessageListener = MessageNotificationHandler
        .getInstance();

    private final static MessageMapper messageMapper = new MessageMapper();

    public static void handlePushMessage(PushMessage message) {
        if (message.getMsg() == null) {
            LogUtils.e(TAG, "推送消息体为空！");
            return;
        }
        // Runs before the interceptor check, so the badge follows the push's count even when the
        // interceptor consumes the message; an unparsable badge sets it to 0.
        IconBadgesHelper.setBadgeNum(message.getUnreadCount());

        if (sInterceptor != null && sInterceptor.intercept(message)) {
            return;
        }

        // imType 100, and any code that neither isChatMessage nor isSystemMessage lists, reaches
        // no branch and affects only the badge.
        if (isChatMessage(message)) {
            handleChatMessage(message);
        } else if (isSystemMessage(message)) {
            handleSystemMessage(message);
        }

    }

    public static void setInterceptor(PushMessageInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void setMessageListener(NoticeHandler listener) {
        sMessageListener = listener;
    }

    public static boolean isChatMessage(PushMessage pushMessage) {
        return pushMessage.getImType() == PushConstants.IM_MSG_TYPE_SINGLE
            || pushMessage.getImType() == PushConstants.IM_MSG_TYPE_GROUP
            || pushMessage.getImType() == PushConstants.IM_MSG_TYPE_HELPER
            || pushMessage.getImType() == PushConstants.IM_MSG_TYPE_CUSTOMER
            || pushMessage.getImType() == PushConstants.IM_MSG_TYPE_SECRET;
    }

    private static void handleChatMessage(PushMessage pushMessage) {
        LogUtils.d(TAG, "PushMessageHandler ---> handleChatMessage");
        Msg msg = pushMessage.getMsg();

        Message message = new Message();
        message.setSer_msgid(pushMessage.getMsgid());
        // The timestamp is the device's receipt time in whole seconds, not a time carried in the
        // push.
        message.setMsgtime(System.currentTimeMillis() / 1000);
        message.setUnread_num(pushMessage.getUnreadCount());
        message.setMsgO(msg);

        UIMessage uiMessage = messageMapper.transformMessage(message);
        // May be null, for example for a single chat with neither from_user nor both sender ids in
        // the body; it is passed on unchanged.
        ChatTarget chatTarget = pushMessage.getChatTarget();

        if (sMessageListener != null) {
            sMessageListener.onMessageReceived(uiMessage, chatTarget);
        }
    }

    public static boolean isSystemMessage(PushMessage pushMessage) {
        return pushMessage.getImType() == PushConstants.IM_MSG_TYPE_SYSTEM;
    }

    private static void handleSystemMessage(PushMessage pushMessage) {
        LogUtils.d(TAG,
            "PushMessageHandler ---> handleSystemMessage"
        );
        Msg msg = pushMessage.getMsg();

        Message sysMessage = new Message();
        SysMsgType msgType = new SysMsgType();
        msgType.setGroup(pushMessage.getGroup());
        SysDataValue sys = msg.getSys();
        // Without a sys block only the push's group is set on the SysMsgType, and its type keeps
        // its initial value.
        if (sys != null) {
            msgType.setType(sys.getType());
        }
        sysMessage.setMsg_type(msgType);
        sysMessage.setMsgtime(System.currentTimeMillis() / 1000);
        sysMessage.setUnread_num(pushMessage.getUnreadCount());
        sysMessage.setMsgO(msg);

        UISysMessage uiSysMessage = messageMapper.transformSysMessage(
            sysMessage
        );

        if (sMessageListener != null) {
            sMessageListener.onSysMsgReceived(uiSysMessage);
        }
    }
}
