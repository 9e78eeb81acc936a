/*
 * Gets forward targets for a source chat target and passes the list to a Provider callback.
 */
package com.zalmevel.app.imkit.provider;

import com.zalmevel.app.imlib.domain.ChatTarget;

import java.util.List;

/**
 * 获取聊天转发的会话目标
 */
public interface ForwardChatTargetProvider {

    void getForwardChatTarget(ChatTarget srcTarget, Provider<List<ChatTarget>> provider);
}
