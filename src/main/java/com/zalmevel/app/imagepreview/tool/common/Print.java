/*
 * Splits a message into 2000-character log chunks, using a fixed tag when tag is empty and logging
 * an error for a null or empty msg.
 */
package com.zalmevel.app.imagepreview.tool.common;

import android.text.TextUtils;
import android.util.Log;

/**
 * 控制台输出工具
 */
public class Print {

    public static void d(String tag, String msg) {// 信息太长,分段打印
        if (TextUtils.isEmpty(tag)) {
            tag = "shinichi.cc";
        }
        if (msg == null || "".equals(msg)) {
            Log.e(tag, "msg == null");
            return;
        }

        final int chunkSize = 2000;
        int start = 0;
        int end = chunkSize;
        int size = msg.length();
        // 最多打印100段，最后一段使用原始tag
        for (int i = 0; i < 100; i++) {
            if (size <= end) {
                Log.d(tag, msg.substring(start, size));
                return;
            }
            Log.d(tag + i, msg.substring(start, end));
            start = end;
            end += chunkSize;
        }
    }
}
