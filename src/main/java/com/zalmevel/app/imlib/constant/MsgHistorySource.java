/*
 * Source-retained ints naming where a message history comes from: 0 for single chat, 1 for group
 * chat, 2 for a third party.
 */
package com.zalmevel.app.imlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgHistorySource {
    int FROM_SINGLE_CHAT = 0;

    int FROM_GROUP_CHAT = 1;

    int FROM_THIRD_PARTY = 2;
}
