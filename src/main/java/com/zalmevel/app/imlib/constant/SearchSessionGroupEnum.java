/*
 * Maps raw type codes to search result groups, each group holding a string resource id in name and
 * its own type value.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.imlib.R;

public enum SearchSessionGroupEnum {
    contact(R.string.et_app_contact_title, 20),
    group(R.string.et_app_group_title, 10),
    system(R.string.et_system, 1),
    single_chat(R.string.et_private_chat, 64),
    group_chat(R.string.et_group_chat, 128),
    unknown(R.string.et_empty, -1);

    public final int name;
    public final int type;

    SearchSessionGroupEnum(int name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Matches the argument against case labels, not against the type field: 1, 2, 3 and 7 give
     * contact; 5, 6, 10 and 11 give group; 4 gives system, 8 single_chat and 9 group_chat;
     * anything else gives unknown. So 8 returns single_chat, whose type is 64.
     */
    public static SearchSessionGroupEnum getSearchSessionGroupEnum(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 7:
                return contact;
            case 4:
                return system;
            case 5:
            case 6:
            case 10:
            case 11:
                return group;
            case 8:
                return single_chat;
            case 9:
                return group_chat;
            default:
                return unknown;
        }
    }
}
