/*
 * Holds string keys, each naming one aspect of a message view, such as file progress, read status,
 * highlight or translation, to pass as an update payload.
 */
package com.zalmevel.app.imkit.widget.chat.constant;

public class MessageViewPayload {

    public static final String FILE_PROGRESS = "FILE_PROGRESS";
    public static final String READ_STATUS = "READ_STATUS";
    public static final String FAILED_MSG = "FAILED_MSG";
    public static final String HIGHLIGHT = "HIGHLIGHT";
    public static final String TOUCHABLE = "TOUCHABLE";
    public static final String SHOW_TIME = "SHOW_TIME";
    public static final String CHECK_STATUS = "CHECK_STATUS";
    public static final String TRANSLATION = "TRANSLATION";

}
