/*
 * Holds one mutable ChatTarget in a static field shared process-wide.
 */
package com.zalmevel.app.imkit.utils;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * im的一些静态变量
 */
public class ImKitConstants {

    public static ChatTarget mTempChatTarget;

}
