package com.zalmevel.app.imlib.domain;

/**
 * 合并转发结果
 **/

public class CombineForwardResult {
    //key
    public String messageId;
    //MESSAGE 对象
    public UIMessage message;


    // 需要创建会话 会话param
    public ChatTarget chatTarget;
}
