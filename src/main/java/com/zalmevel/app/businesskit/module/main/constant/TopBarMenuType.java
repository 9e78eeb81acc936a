/*
 * Maps top-bar menu entries to integer codes: built-in actions use -1 to -4 and link uses 1.
 * fromType scans TYPE_LIST and returns null for any code not listed.
 */
package com.zalmevel.app.businesskit.module.main.constant;

import java.util.Arrays;
import java.util.List;

public enum TopBarMenuType {
    /**
     * 发起聊天
     */
    create_chat(-1),

    /**
     * 扫码
     */
    scan(-2),

    /**
     * 消息配置
     */
    message_config(-3),

    /**
     * 设置
     */
    setting(-4),
    /**
     * 链接
     */
    link(1);

    public final int type;

    public static final List<TopBarMenuType> TYPE_LIST = Arrays.asList(
            create_chat,
            scan,
            message_config,
            setting,
            link
    );

    TopBarMenuType(int type) {
        this.type = type;
    }

    public static TopBarMenuType fromType(int type) {
        for (TopBarMenuType topBarMenuType : TYPE_LIST) {
            if (topBarMenuType.type == type) {
                return topBarMenuType;
            }
        }
        // No match, for example code 0, yields null, so callers must handle it.
        return null;
    }


}
