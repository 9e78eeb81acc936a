/*
 * Declares one callback for a click on a message's read status.
 */
package com.zalmevel.app.imkit.listener;

import com.zalmevel.app.imlib.model.ReadStatus;

public interface MsgReadStatusBehaviorListener {
    void onReadStatusClick(ReadStatus readStatus);
}
