package com.zalmevel.app.imkit.widget.chat.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 内容的布局对齐方式
 *
 * @param LEFT 左边
 * @param RIGHT 右边
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ContentGravity {
    /**
     * Source-only annotation, so these values exist only as compile-time ints.
     */
    int LEFT = 1;
    int RIGHT = 2;
    // 居中
    int CENTER = 3;
}
