/*
 * Keeps one process-wide list of open preview screens and calls each of them with the revoked
 * message id. A screen registers while it is open and unregisters when it closes.
 */
package com.zalmevel.app.util.callback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open preview screens that a message was revoked, so they can close.
 */
public class MessagePreViewRevokeManager {

    private static final MessagePreViewRevokeManager INSTANCE = new MessagePreViewRevokeManager();
    /**
     * The copy-on-write list lets notifyPreviewRevoke loop over a snapshot, so a listener can
     * unregister itself inside onPreviewRevoke without breaking the loop.
     */
    private final CopyOnWriteArrayList<OnMessagePreviewRevokeListener> listeners = new CopyOnWriteArrayList<>();

    public static MessagePreViewRevokeManager getInstance() {
        return INSTANCE;
    }

    public void registerPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        // Null is ignored, and addIfAbsent keeps one entry per listener, so registering twice
        // still gives one call per revoke.
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void unregisterPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        listeners.remove(listener);
    }

    public void notifyPreviewRevoke(String messageId) {
        for (OnMessagePreviewRevokeListener listener : listeners) {
            listener.onPreviewRevoke(messageId);
        }
    }
}
