package com.zalmevel.app.imkit.emoji;

import android.os.Parcel;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji keys and text. An emoji key is its code point(s) in hex, joined by '_' for sequences
 * (e.g. "1f600", "1f1e8_1f1f3"); the text of messages holds the emoji characters themselves.
 */
public class EmojiUtils {

    /** the tag form "[1f600]" some older messages and pages hold */
    private static final Pattern TAG = Pattern.compile("\\[([0-9a-fA-F]{4,6}(?:_[0-9a-fA-F]{4,6})*)\\]");

    /**
     * The emoji characters of a key; a key that is not hex (already an emoji) is returned as is.
     */
    public static String getEmojiHex(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String[] parts = key.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            try {
                sb.appendCodePoint(Integer.parseInt(part, 16));
            } catch (IllegalArgumentException e) {
                return key;
            }
        }
        return sb.toString();
    }

    /**
     * The key of an emoji text: its code points in hex joined by '_'.
     */
    public static String getEmojiKey(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < emoji.length()) {
            int cp = emoji.codePointAt(i);
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(Integer.toHexString(cp).toLowerCase(Locale.ROOT));
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * Replaces emoji tags ("[1f600]") in a text by the emoji characters.
     */
    public static String replaceEmojiTags(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher m = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(getEmojiHex(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3
                || (cp >= 0xE0020 && cp <= 0xE007F)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x3030 || cp == 0x303D;
    }

    /**
     * True when the text (ignoring blanks) is made of emoji characters only.
     */
    public static boolean isAllEmoji(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return false;
        }
        int i = 0;
        boolean any = false;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (!Character.isWhitespace(cp)) {
                if (!isEmojiCodePoint(cp)) {
                    return false;
                }
                any = true;
            }
            i += Character.charCount(cp);
        }
        return any;
    }

    /**
     * A text message whose selected part (or whole text when nothing is selected) is emoji only:
     * such a selection is not followed or turned into a to-do.
     */
    public static boolean isAllEmojiSelectText(UIMessage message) {
        if (message == null || message.messageType != UIMessageType.TYPE_TXT) {
            return false;
        }
        String text = !TextUtils.isEmpty(message.selectString) ? message.selectString : message.content;
        return isAllEmoji(text);
    }

    /**
     * The message as handed to pages through the JS API: emoji tags of its text (and selected
     * text) become emoji characters. With copy, a copy is changed and returned, else the message
     * itself.
     */
    public static UIMessage emojiDataTransformForJsapi(UIMessage message, boolean copy) {
        if (message == null) {
            return null;
        }
        UIMessage target = message;
        if (copy) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable(message, 0);
                parcel.setDataPosition(0);
                UIMessage copied = parcel.readParcelable(UIMessage.class.getClassLoader());
                if (copied != null) {
                    target = copied;
                }
            } catch (Exception e) {
                target = message;
            } finally {
                parcel.recycle();
            }
        }
        target.content = replaceEmojiTags(target.content);
        target.selectString = replaceEmojiTags(target.selectString);
        return target;
    }
}
