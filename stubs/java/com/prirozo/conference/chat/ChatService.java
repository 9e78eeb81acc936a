package com.prirozo.conference.chat;

import com.prirozo.conference.domain.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's chat channel (JNI, libAndroidAdapter.so). Messages sent are kept
 * in the order sent (the stand-in meeting has no other attendee to deliver them to); a message
 * from another attendee is delivered with deliver(), which hands it on as the engine does.
 */
public class ChatService {

    private static ChatService instance;

    private final List<MessageBean> sent = new ArrayList<>();

    public static synchronized ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    public synchronized void chat_Send_ChatMsg(MessageBean messageBean) {
        sent.add(messageBean);
    }

    public synchronized List<MessageBean> getSent() {
        return new ArrayList<>(sent);
    }

    /** A message arriving from the meeting. */
    public void deliver(ChatCommom receiver, MessageBean messageBean) {
        receiver.onChatReceiveMsg(messageBean);
    }
}
