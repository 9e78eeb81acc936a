/*
 * Lists the modules a usage record can belong to, each with a string resource for its label and a
 * drawable for its icon; singleChat and chatGroup share one icon.
 */
package com.zalmevel.app.businesskit.module.me.model;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.domain.ImEntity;

public enum UsageRecordType {
    link(R.string.link, R.drawable.ic_usage_record_link),
    singleChat(R.string.nav_customer_chat, R.drawable.ic_usage_record_chat),
    chatGroup(R.string.chat_group_foot, R.drawable.ic_usage_record_chat),
    unknown(R.string.app_unknown, ImEntity.unknown.img);
    public final int name;
    public final int icon;

    UsageRecordType(int name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Maps a stored name back to its constant; null or a name with no matching constant gives
     * unknown instead of an exception, e.g. "link" gives link and "foo" gives unknown.
     */
    public static UsageRecordType from(String name) {
        try {
            return UsageRecordType.valueOf(name);
        } catch (Exception e) {
            return unknown;
        }
    }
}
