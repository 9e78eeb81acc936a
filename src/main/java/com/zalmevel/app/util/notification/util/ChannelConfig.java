/*
 * Subclasses the utilcode channel config so callers pass app-level configs to
 * AppNotificationUtils, and supplies one shared default channel.
 */
package com.zalmevel.app.util.notification.util;

import com.blankj.utilcode.util.NotificationUtils;

/**
 * A notification channel: id, name and importance.
 */
public class ChannelConfig extends NotificationUtils.ChannelConfig {

    /**
     * Used by every notification that names no channel; its id and name are the literal strings
     * given here.
     */
    public static final ChannelConfig DEFAULT_CHANNEL_CONFIG =
            new ChannelConfig("DEFAULT_CHANNEL_ID", "DEFAULT_CHANNEL_NAME", NotificationUtils.IMPORTANCE_DEFAULT);

    public ChannelConfig(String id, CharSequence name, int importance) {
        super(id, name, importance);
    }
}
