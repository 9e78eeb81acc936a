package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

/**
 * Turns a text with emoji (characters or "[1f600]" tags) into a spannable for a text view, the
 * emoji drawn at the given pixel size.
 */
public class MoonUtils {

    public static SpannableString makeSpannableStringTags(Context context, String text, int emojiSizePx, int flag) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        String replaced = EmojiUtils.replaceEmojiTags(text);
        SpannableString ss = new SpannableString(replaced);
        if (emojiSizePx <= 0) {
            return ss;
        }
        int i = 0;
        while (i < replaced.length()) {
            int cp = replaced.codePointAt(i);
            int len = Character.charCount(cp);
            if (EmojiUtils.isEmojiCodePoint(cp) && cp != 0x200D && cp != 0xFE0F) {
                ss.setSpan(new AbsoluteSizeSpan(emojiSizePx), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += len;
        }
        return ss;
    }
}
