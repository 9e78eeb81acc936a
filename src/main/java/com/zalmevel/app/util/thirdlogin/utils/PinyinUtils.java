package com.zalmevel.app.util.thirdlogin.utils;

/**
 * Pinyin of Chinese text (see com.zalmevel.app.util.utils.PinyinUtils).
 */
public class PinyinUtils {
    public static String getPingYin(String text) {
        return com.zalmevel.app.util.utils.PinyinUtils.getPingYin(text);
    }
}
