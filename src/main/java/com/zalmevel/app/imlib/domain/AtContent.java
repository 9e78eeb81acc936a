/*
 * Holds message text that contains @ mentions, together with the AtLink list that locates each
 * mention inside that text.
 */
package com.zalmevel.app.imlib.domain;

import java.util.List;

/**
 * description 当串连接消息中存在@信息时，接收到的消息内容是AtContent实体类的json串
 */

public class AtContent {
    /**
     * content 带@信息的消息内容
     */
    public String content;
    /**
     * atLinkList content内对应的@信息列表
     */
    public List<AtLink> atLinkList;

    /**
     * Stores the caller's list reference, not a copy.
     */
    public AtContent(String content, List<AtLink> atLinkList) {
        this.content = content;
        this.atLinkList = atLinkList;
    }
}
