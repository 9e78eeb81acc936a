/*
 * Integer ids for system message groups: 1 and 2 for the two apply kinds, and the rest spread over
 * 101 to 116, with 111, 113 and 114 unused.
 */
package com.zalmevel.app.imlib.constant;

public interface SystemMsgGroupId {

    int FRIEND_APPLY = 1;
    int GROUP_APPLY = 2;
    int UNREAD_ITEM = 106;
    int UNREAD_BLOG = 112;
    int NEW_COLLEAGUE = 105;
    int JOIN_APPLY = 102;
    int SHARE_APPLY = 103;
    int TOOK_APPLY= 104;
    int FLLOWING_APPLY = 101;
    int NEW_COMPLETE_ITEM = 107;
    int NEW_AT_FEEDBACK = 109;
    int NEW_FEEDBACK = 108;
    int REMIND = 110;
    int REPLY_MY_FEEDBACK = 116;
    int UNBIND_APPLY = 115;
}
