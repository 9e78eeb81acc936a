/*
 * Source-retained IntDef annotation that lets lint accept only WITHDRAW_HISTORY_USER_MSG (0) or
 * WITHDRAW_HISTORY_MSG (1) where it is applied.
 */
package com.zalmevel.app.imlib.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({WithdrawHistoryType.WITHDRAW_HISTORY_USER_MSG, WithdrawHistoryType.WITHDRAW_HISTORY_MSG})
@Retention(RetentionPolicy.SOURCE)
public @interface WithdrawHistoryType {

    int WITHDRAW_HISTORY_USER_MSG = 0;
    int WITHDRAW_HISTORY_MSG = 1;
}
