/*
 * Shared constants for the drawing feature: board type identifiers, available pen sizes and a
 * bitmap path key.
 */
package com.zalmevel.app.handwrite.constants;

public class HandWriteConstants {

    // 画板类型
    public static final String BOARD_TYPE_WHITEBOARD = "BOARD_TYPE_WHITEBOARD";
    public static final String BOARD_TYPE_HAND_WRITE = "BOARD_TYPE_HAND_WRITE";

    // 画笔尺寸
    public static final int[] PEN_SIZES = {11, 14, 17, 21, 24, 27};

    // 图片路径
    public static final String BITMAP_PATH = "bitmap_path";
}
