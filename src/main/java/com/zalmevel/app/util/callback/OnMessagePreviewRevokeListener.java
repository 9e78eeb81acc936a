package com.zalmevel.app.util.callback;

import androidx.annotation.NonNull;

/**
 * A screen previewing a message, told when that message is revoked.
 */
public interface OnMessagePreviewRevokeListener {
    void onPreviewRevoke(@NonNull String messageId);
}
