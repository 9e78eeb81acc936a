/*
 * Annotation type holding int codes 0, 1 and 2 that separate group-chat token requests.
 */
package com.zalmevel.app.imlib.model;

public @interface RequestTokenType {
    /**
     * 二维码群聊
     */
    int TOKEN_GROUP_QR = 0;
    /**
     * 链接群聊
     */
    int TOKEN_GROUP_LINKE = 1;
    /**
     * 某人失效的群聊
     */
    int TOKEN_GROUP_INVILIDATE = 2;
}
