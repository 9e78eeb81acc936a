/*
 * Turns a UIMessage into an integer view type and turns that type back into a newly built message
 * view. Every value that getMessageType can return has a matching case in getMessageView. The type
 * depends on the message kind, on whether the logged-in user sent it, and for text and text-image
 * messages on extra checks; for the logged-in user's own messages the LEFT_ constants are chosen.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

public class MessageViewType {

    /**
     * The constants must stay distinct, since both switches rely on them. The values need not
     * follow declaration order: CENTER_TXT_IMG is -18 and RIGHT_TXT_IMG is -19.
     */
    private static final int LEFT_SIMPLE_TEXT = -1;
    private static final int RIGHT_SIMPLE_TEXT = -2;

    private static final int LEFT_TEXT = -3; //包含其他 消息类型
    private static final int RIGHT_TEXT = -4;
    private static final int LEFT_IMAGE = -5;
    private static final int RIGHT_IMAGE = -6;
    private static final int LEFT_VIDEO = -7;
    private static final int RIGHT_VIDEO = -8;
    private static final int LEFT_VOICE = -9;
    private static final int RIGHT_VOICE = -10;
    private static final int LEFT_FILE = -11;
    private static final int RIGHT_FILE = -12;
    private static final int LEFT_ENTITY = -13;
    private static final int RIGHT_ENTITY = -14;
    private static final int LEFT_LOCATION = -15;
    private static final int RIGHT_LOCATION = -16;
    private static final int LEFT_TXT_IMG = -17;
    private static final int RIGHT_TXT_IMG = -19;
    private static final int CENTER_TXT_IMG = -18;
    private static final int LEFT_AV_CALL = -20;
    private static final int RIGHT_AV_CALL = -21;
    private static final int LEFT_CHAT_RECORD = -22;
    private static final int RIGHT_CHAT_RECORD = -23;

    //灰色消息 与样式相关的放在下面
    private static final int REVOKE = -24;
    private static final int SHAKE = -25;
    private static final int NOTIFICATION = -26;
    private static final int LEFT_GROUP_SHARE = -27;
    private static final int RIGHT_GROUP_SHARE = -28;
    private static final int LEFT_EXPRESSION = -29;
    private static final int RIGHT_EXPRESSION = -30;
    private static final int LEFT_DING = -31;
    private static final int RIGHT_DING = -32;
    private static final int LEFT_NOTICE = -33;
    private static final int RIGHT_NOTICE = -34;
    private static final int LEFT_GROUP_SOLITAIRE = -35;
    private static final int RIGHT_GROUP_SOLITAIRE = -36;
    private static final int ADD_ONE = -37;
    private static final int LEFT_RICH_TEXT = -38;
    private static final int RIGHT_RICH_TEXT = -39;

    /**
     * Checks message.messageType in one switch. Kinds without their own view, and unsupported
     * text-image messages, fall through to the simple text types.
     */
    public static int getMessageType(UIMessage message) {
        // message.sender must be non-null, since it is read before any other check.
        boolean mine = message.sender.isLoginUser();

        switch (message.messageType) {
            case UIMessageType.TYPE_TXT:
                // A tf value of "1" or "3" in msgO gives the ding types. This is checked first, so
                // a ding that is also a reply or a link still gets a ding view; a null msgO skips
                // the check.
                if (message.message != null && message.message.getMsgO() != null
                        && ("1".equals(message.message.getMsgO().getTf()) ||
                        "3".equals(message.message.getMsgO().getTf()))) {
                    return mine ? LEFT_DING : RIGHT_DING;
                }
                // Replies and messages that pureUrl accepts get the full text view; plain text
                // gets the simple one.
                if (message.replyMessage != null || TextMessageView.pureUrl(
                        message.content)) {//回复 或 link 消息
                    return mine ? LEFT_TEXT : RIGHT_TEXT;
                }
                return mine ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
            case UIMessageType.TYPE_IMG:
                return mine ? LEFT_IMAGE : RIGHT_IMAGE;
            case UIMessageType.TYPE_VOICE:
                return mine ? LEFT_VOICE : RIGHT_VOICE;
            case UIMessageType.TYPE_FILE:
                return mine ? LEFT_FILE : RIGHT_FILE;
            case UIMessageType.TYPE_LOCATION:
                return mine ? LEFT_LOCATION : RIGHT_LOCATION;
            case UIMessageType.TYPE_MEDIA:
                return mine ? LEFT_VIDEO : RIGHT_VIDEO;
            case UIMessageType.TYPE_ENTITY:
                return mine ? LEFT_ENTITY : RIGHT_ENTITY;
            case UIMessageType.TYPE_REVOKE:
                return REVOKE;
            case UIMessageType.TYPE_SHAKE:
                return SHAKE;
            case UIMessageType.TYPE_TXT_IMG:
                if (TextImageMessageView.supported(message)) {
                    // Centred text-image messages ignore the sender and always use CENTER_TXT_IMG.
                    if (message.txtImgCenterHorizontal) {
                        return CENTER_TXT_IMG;
                    }
                    return mine ? LEFT_TXT_IMG : RIGHT_TXT_IMG;
                }
                // An unsupported text-image message leaves the switch and becomes simple text
                // below.
                break;
            // Audio and video calls share one pair of types.
            case UIMessageType.TYPE_AUDIO_CALL:
            case UIMessageType.TYPE_VIDEO_CALL:
                return mine ? LEFT_AV_CALL : RIGHT_AV_CALL;
            case UIMessageType.TYPE_SESSION_INNER_NOTIFICATION:
                return NOTIFICATION;
            case UIMessageType.TYPE_CHAT_RECORD:
                return mine ? LEFT_CHAT_RECORD : RIGHT_CHAT_RECORD;
            case UIMessageType.TYPE_NOTICE:
                return mine ? LEFT_NOTICE : RIGHT_NOTICE;
            case UIMessageType.TYPE_EXPRESSION:
                return mine ? LEFT_EXPRESSION : RIGHT_EXPRESSION;
            case UIMessageType.TYPE_GROUP_SHARE:
                return mine ? LEFT_GROUP_SHARE : RIGHT_GROUP_SHARE;
            case UIMessageType.TYPE_GROUP_SOLITAIRE:
                return mine ? LEFT_GROUP_SOLITAIRE : RIGHT_GROUP_SOLITAIRE;
            case UIMessageType.TYPE_ADD_ONE:
                return ADD_ONE;
            case UIMessageType.TYPE_RICH_TXT:
                return mine ? LEFT_RICH_TEXT : RIGHT_RICH_TEXT;
            default:
                break;
        }

        // Reached for unknown kinds and unsupported text-image messages, which are drawn as simple
        // text.
        return mine ? LEFT_SIMPLE_TEXT : RIGHT_SIMPLE_TEXT;
    }

    /**
     * Builds a new view on each call. It returns null for any int that is not one of the
     * constants, so callers must handle a null result.
     */
    public static View getMessageView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case LEFT_SIMPLE_TEXT:
                // The third argument separates the simple text view (true) from the full one
                // (false).
                return new TextMessageView(context, false, true);
            case RIGHT_SIMPLE_TEXT:
                return new TextMessageView(context, true, true);
            case LEFT_TEXT:
                return new TextMessageView(context, false, false);
            case RIGHT_TEXT:
                return new TextMessageView(context, true, false);
            case LEFT_IMAGE:
                return new ImageMessageView(context, false);
            case RIGHT_IMAGE:
                return new ImageMessageView(context, true);
            case LEFT_VIDEO:
                return new VideoMessageView(context, false);
            case RIGHT_VIDEO:
                return new VideoMessageView(context, true);
            case LEFT_VOICE:
                return new VoiceMessageView(context, false);
            case RIGHT_VOICE:
                return new VoiceMessageView(context, true);
            case LEFT_FILE:
                return new FileMessageView(context, false);
            case RIGHT_FILE:
                return new FileMessageView(context, true);
            case LEFT_ENTITY:
                return new EntityMessageView(context, false);
            case RIGHT_ENTITY:
                return new EntityMessageView(context, true);
            case LEFT_LOCATION:
                return new LocationMessageView(context, false);
            case RIGHT_LOCATION:
                return new LocationMessageView(context, true);
            // Revoked, shake and notification messages share one gray text view with no sender
            // side.
            case REVOKE:
            case SHAKE:
            case NOTIFICATION:
                return new GrayTextMessageView(context);
            case LEFT_TXT_IMG:
                // Passes 1, 2 or 3 for left, right or centred layout.
                return new TextImageMessageView(context, 1);
            case RIGHT_TXT_IMG:
                return new TextImageMessageView(context, 2);
            case CENTER_TXT_IMG:
                return new TextImageMessageView(context, 3);
            case LEFT_AV_CALL:
                return new AvCallMessageView(context, false);
            case RIGHT_AV_CALL:
                return new AvCallMessageView(context, true);
            case LEFT_CHAT_RECORD:
                return new ChatRecordMessageView(context, false);
            case RIGHT_CHAT_RECORD:
                return new ChatRecordMessageView(context, true);
            case LEFT_GROUP_SHARE:
                return new GroupShareMessageView(context, false);
            case RIGHT_GROUP_SHARE:
                return new GroupShareMessageView(context, true);
            case LEFT_NOTICE:
                return new NoticeMessageView(context, false);
            case RIGHT_NOTICE:
                return new NoticeMessageView(context, true);
            case LEFT_EXPRESSION:
                return new ExpressionMessageView(context, false);
            case RIGHT_EXPRESSION:
                return new ExpressionMessageView(context, true);
            case LEFT_DING:
                return new DingMessageView(context, false);
            case RIGHT_DING:
                return new DingMessageView(context, true);
            case LEFT_GROUP_SOLITAIRE:
                return new GroupSolitaireMessageView(context, false);
            case RIGHT_GROUP_SOLITAIRE:
                return new GroupSolitaireMessageView(context, true);
            case ADD_ONE:
                return new QuickReplyMessageView(context);
            case LEFT_RICH_TEXT:
                return new RichTextMessageView(context, false);
            case RIGHT_RICH_TEXT:
                return new RichTextMessageView(context, true);
            default:
                break;
        }
        return null;
    }

    /**
     * True only for reply or link text. Ding text matches its own branch first and plain text
     * becomes a simple type, so both give false: a plain "hello" yields LEFT_SIMPLE_TEXT or
     * RIGHT_SIMPLE_TEXT, so false.
     */
    public boolean isTxtNotDing(UIMessage message) {
        int type = getMessageType(message);
        return type == LEFT_TEXT || type == RIGHT_TEXT;
    }

}
