package com.prirozo.conference.chat;

import com.prirozo.conference.domain.MessageBean;

/** Operations of the conference SDK component; ChatCommomImpl implements them. */
public interface ChatCommom {
    void chatSendMsg(MessageBean messageBean);

    void onChatReceiveMsg(MessageBean messageBean);

}

