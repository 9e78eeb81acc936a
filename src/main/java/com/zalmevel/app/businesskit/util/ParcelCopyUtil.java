package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a (copied) message into a plain text message with a given text, and keeps the messages
 * that were turned into to-dos so a page can read them back by id.
 */
public class ParcelCopyUtil {

    private static final ParcelCopyUtil INSTANCE = new ParcelCopyUtil();

    private final Map<String, UIMessage> todoMessages = new HashMap<>();

    public static ParcelCopyUtil getIntance() {
        return INSTANCE;
    }

    public synchronized void saveTodoMessage(String id, UIMessage message) {
        if (id != null && message != null) {
            todoMessages.put(id, message);
        }
    }

    public synchronized UIMessage getTodoCacheMessage(String id) {
        return id == null ? null : todoMessages.get(id);
    }

    /**
     * The message as a text message (type 1) holding txt; keepAt keeps its @-mentions, keepReply
     * its quoted reply. Rich and picture-text parts and a partial selection are dropped.
     */
    public static UIMessage tranformMsgTxt(UIMessage message, String txt, boolean keepAt, boolean keepReply) {
        if (message == null) {
            return null;
        }
        message.messageType = 1;
        message.content = txt == null ? "" : txt;
        message.styleContent = null;
        message.selectString = null;
        message.txtImgMessageList = null;
        if (!keepAt) {
            message.atLinkList = null;
        }
        if (!keepReply) {
            message.replyMessage = null;
        }
        return message;
    }
}
