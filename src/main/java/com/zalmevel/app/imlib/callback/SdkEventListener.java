/*
 * Listener for SDK lifecycle events: database, cached conversations, i18n data and service
 * connection. Each method is empty, so subclasses override only what they need.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.List;

public class SdkEventListener {
    public void onDatabasePrepared() {
    }

    public void onConversationCached(List<ConversationItem> list) {
    }

    public void onI18nPrepared() {
    }

    public void onServiceConnected() {
    }
}
