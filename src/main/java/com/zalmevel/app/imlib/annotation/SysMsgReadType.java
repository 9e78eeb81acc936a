/*
 * Lint-checked int codes for a system message's read state, with REGARDLESS 0, READ 1 and UNREAD
 * 2, so unread is not encoded as 0.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 系统消息 是否已阅
 */
@IntDef({
  SysMsgReadType.REGARDLESS,
  SysMsgReadType.READ,
  SysMsgReadType.UNREAD
})
@Retention(RetentionPolicy.SOURCE)
public @interface SysMsgReadType {
    /**
     * 无需关注
     */
    int REGARDLESS = 0;

    /**
     * 已读
     */
    int READ = 1;

    /**
     * 未读
     */
    int UNREAD = 2;
}
