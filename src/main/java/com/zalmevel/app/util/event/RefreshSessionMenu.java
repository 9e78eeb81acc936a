package com.zalmevel.app.util.event;

/**
 * EventBus event: the conversation list's menu settings changed and must be reloaded.
 */
public class RefreshSessionMenu {
}
