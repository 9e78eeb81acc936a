/*
 * Passes outgoing chat messages to ChatService and hands incoming ones to the user layer's
 * receiveMessage.
 */
package com.prirozo.conference.common.impl;

import com.prirozo.conference.chat.ChatCommom;
import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.MessageBean;

public class ChatCommomImpl implements ChatCommom {


    @Override
    public void chatSendMsg(MessageBean messageBean) {
        ChatService.getInstance().chat_Send_ChatMsg(messageBean);
    }

    /**
     * Casts the factory's user common to UserCommonImpl, so another registered implementation
     * raises ClassCastException.
     */
    @Override
    public void onChatReceiveMsg(MessageBean messageBean) {
        ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).receiveMessage(messageBean);

    }
}
