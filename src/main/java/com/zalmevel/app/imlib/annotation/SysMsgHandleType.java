/*
 * Lint-checked int codes for the handling state used when fetching system messages: REGARDLESS 0,
 * UNHANDLED 1 and HANDLED 2.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取系统消息类型
 */
@IntDef({
  SysMsgHandleType.REGARDLESS,
  SysMsgHandleType.UNHANDLED,
  SysMsgHandleType.HANDLED
})
@Retention(RetentionPolicy.SOURCE)
public @interface SysMsgHandleType {
  /**
   * 无需关注
   */
  int REGARDLESS = 0;
  /**
   * 未处理
   */
  int UNHANDLED = 1;
  /**
   * 处理过的
   */
  int HANDLED = 2;
}
