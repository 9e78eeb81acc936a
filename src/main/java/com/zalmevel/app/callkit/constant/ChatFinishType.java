/*
 * IntDef of reasons a call ends: normal finish, busy, refused by the other side, cancelled by
 * self, handled by another client, or invitation timeout, numbered 1 to 6.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ChatFinishType.TYPE_NORMAL_FINISH, ChatFinishType.TYPE_BUSY_FINISH, ChatFinishType.TYPE_REFUSE_FINISH, ChatFinishType.TYPE_CANCEL_FINISH, ChatFinishType.TYPE_OTHER_CLIENT_HANDLED_FINISH, ChatFinishType.TYPE_INVITATION_TIME_OUT})
public @interface ChatFinishType {
    int TYPE_NORMAL_FINISH = 1;
    int TYPE_BUSY_FINISH = 2;
    /**
     * 对方拒绝
     */
    int TYPE_REFUSE_FINISH = 3;
    /**
     * 自己取消
     */
    int TYPE_CANCEL_FINISH = 4;
    int TYPE_OTHER_CLIENT_HANDLED_FINISH = 5;

    /**
     * 邀请时超时
     */
    int TYPE_INVITATION_TIME_OUT = 6;
}
