package com.zalmevel.app.util.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Chinese text to pinyin (without tone marks), through ICU's Han-Latin transliteration.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    private static String toPinyin(char c) {
        if (c < 0x80) return String.valueOf(c);
        try {
            return transliterator().transliterate(String.valueOf(c)).trim();
        } catch (Throwable e) {
            return String.valueOf(c);
        }
    }

    /** The whole pinyin of the text, syllables run together ("zhangsan"). */
    public static String getPingYin(String text) {
        if (TextUtils.isEmpty(text)) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(toPinyin(c));
        }
        return sb.toString();
    }

    /** The first letter of each character's pinyin ("zs"); other characters are kept. */
    public static String converterToFirstSpell2(String text) {
        if (TextUtils.isEmpty(text)) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String p = toPinyin(c);
            if (!p.isEmpty()) sb.append(p.charAt(0));
        }
        return sb.toString();
    }
}
